package com.elvovex.lib.comm.vote.model;

import java.util.ArrayList;

/**
 * List of vote cards.
 *
 */
public class VoteList extends ArrayList<Vote> {

}
