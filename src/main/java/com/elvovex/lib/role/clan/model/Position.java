/*
 * OWNER has ordinal 0 and ADMIN has 1, so an ascending sort by ordinal lists owners first.
 */
package com.elvovex.lib.role.clan.model;

/**
 * The position of a clan member above plain membership (plain members have none). The ordinal is
 * stored and sent, and members are listed by it, so the highest position comes first.
 */
public enum Position {

	OWNER,

	ADMIN;

}
