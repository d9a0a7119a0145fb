package com.elvovex.lib.role.user.model;

import java.util.ArrayList;

/**
 * Contacts, in the order of the accounts they were read for.
 */
@SuppressWarnings("serial")
public class ContactList extends ArrayList<Contact> {

}
