package com.elvovex.lib.play.meta.control.impl;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.play.meta.control.MetaControl;
import com.elvovex.lib.play.meta.control.MetaLogic;
import com.elvovex.lib.role.user.control.UserValidator;

import java.io.IOException;

/**
 * The local control communicates directly with the local back end
 * logic.
 */
public class MetaLocalControl implements MetaControl {

	/**
	 * Validator and restrictions are stored but not used by the methods here.
	 */
	private UserValidator validator;
	private BitGroup restrictions;

	private MetaLogic logic;

	public MetaLocalControl(UserValidator validator, BitGroup restrictions, MetaLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		
		this.logic = logic;
	}

	/** {@inheritDoc} */
	@Override
	public long getTime() throws IOException {
		// Time is delegated straight to the logic.
		return logic.getTime();
	}
	
	/** {@inheritDoc} */
	@Override
	public Version getVersion() throws IOException {
		// TODO: validate session/authentication and make sure we have a right to do this ....!!!!
		return logic.getVersion();
	}

}
