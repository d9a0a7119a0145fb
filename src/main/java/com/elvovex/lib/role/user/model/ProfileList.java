package com.elvovex.lib.role.user.model;

import java.util.ArrayList;

/**
 * Profiles, in the order of the accounts they were read for.
 */
@SuppressWarnings("serial")
public class ProfileList extends ArrayList<Profile> {

}
