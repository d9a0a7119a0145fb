/*
 * Typed list of Clan objects with no behaviour beyond ArrayList.
 */
package com.elvovex.lib.role.clan.model;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ClanList extends ArrayList<Clan> {

}
