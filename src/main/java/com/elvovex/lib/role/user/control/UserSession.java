/*
 * Single accessor through which the managers read the shared logon.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.role.user.model.Logon;

/**
 * Hands the current logon to the client managers; null while nobody is logged in.
 */
public interface UserSession {

	public Logon getLogon();

}
