package com.elvovex.lib.role.user.model;

import com.elvovex.lib.exec.engine.model.Engine;
import com.elvovex.lib.role.user.control.UserException;

import java.io.IOException;

/**
 * Callbacks the user service invokes around account life-cycle events; every method may throw to
 * stop or report a failure.
 */
public interface UserEngine extends Engine {

	/* Initializes the user engine with the given arguments. */
	void init(String arguments) throws UserException, IOException;
	
	/* This gets called by the user service if a user logs in. */
	void login(UserStore store) throws UserException, IOException;

	/* This gets called by the user service if a user logs out. */
	void logout(UserStore store) throws UserException, IOException;
	
	/** This gets called by the user service before an account is made. */
	void create(UserStore store) throws UserException, IOException;
	
	/** This gets called by the user service before a sub-account is made. */
	void create(UserStore store, String username, Account master) throws UserException, IOException;

	/** This gets called by the user service if a new account is created. Not called with sub-accounts. */
	void create(UserStore store, String email, String custom) throws UserException, IOException;

	/** This gets called by the user service if a new account is created. Not called with sub-accounts. */
	void create(UserStore store, String username, String email, String custom, Reference reference) throws UserException, IOException;

	/** This gets called by the user service if a user account is updated. */
	void update(UserStore store) throws UserException, IOException;
	
	/** This gets called by the user service before a user account is updated. */
	void update(UserStore store, String custom) throws UserException, IOException;

	/** This gets called by the user service if a user is renamed. */
	void rename(UserStore store, String username) throws UserException, IOException;
	
}
