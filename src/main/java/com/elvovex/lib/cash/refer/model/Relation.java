package com.elvovex.lib.cash.refer.model;

/**
 * A referral relation between a referrer and a referee (see ReferAdapter). Referral is unfinished
 * in this library: nothing reads or writes a relation's fields yet.
 */
public class Relation {

}
