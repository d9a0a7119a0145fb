/*
 * Two checks, each answering with a boolean and possibly throwing IOException; the second adds a
 * BitGroup of restrictions.
 */
package com.elvovex.lib.role.user.control;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Checks a logon, and optionally that its account holds one of the given admin permissions.
 */
public interface UserValidator {

	public boolean valid(Logon logon) throws IOException;

	public boolean valid(Logon logon, BitGroup restrictions) throws IOException;

}
