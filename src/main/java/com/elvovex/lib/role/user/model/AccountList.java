package com.elvovex.lib.role.user.model;

import java.util.ArrayList;

/**
 * A plain list of accounts; contains and remove go by account id.
 */
@SuppressWarnings("serial")
public class AccountList extends ArrayList<Account> {

}
