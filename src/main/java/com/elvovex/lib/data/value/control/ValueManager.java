package com.elvovex.lib.data.value.control;

import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Client-side facade that adds the session's logon to each call on the control.
 */
public class ValueManager {
	
	private ValueControl control;
	/**
	 * The logon is fetched from this session on every call, so a changed logon takes effect on the
	 * next call.
	 */
	private UserSession session;
	
	public ValueManager(ValueControl control, UserSession session) {
		this.control = control;
		this.session = session;
	}
	
	/**
	 * Creates an quality with new unique id.
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case there already is such an quality or if the user has no such role (e.g. no permission).
	 */
	public void createQuality(Quality quality) throws ValueException, IOException {
		// Permission errors come back from the control as ValueException; nothing is checked here.
		control.createQuality(session.getLogon(), quality);
	}

	/**
	 * Updates an quality.
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case the quality is unknown or there is no permission
	 */
	public void updateQuality(Quality quality) throws ValueException, IOException {
		control.updateQuality(session.getLogon(), quality);
	}
	
	/**
	 * Removes the given quality.
	 * @param quality the quality
	 * @throws ValueException in case the quality could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeQuality(Quality quality) throws ValueException, IOException {
		control.removeQuality(session.getLogon(), quality);
	}

	/**
	 * Returns the list of qualities.
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list or empty if none
	 * @throws IOException in case of a problem
	 */
	public QualityList getQualityList(long start, long limit) throws IOException {
		// No local checks on start or limit; they go to the control unchanged.
		return control.getQualityList(session.getLogon(), start, limit);
	}
	
	/**
	 * Returns the number of qualities available.
	 * @return the number of qualities in this space
	 * @throws IOException in case of a problem
	 */
	public long getQualitySize() throws IOException {
		return control.getQualitySize(session.getLogon());
	}
	

	/**
	 * Creates a merit.
	 * @param grant the merit
	 * @throws IOException in case of a problem
	 */
	public void createMerit(Merit grant) throws ValueException, IOException {
		control.createMerit(session.getLogon(), grant);
	}

	/**
	 * Updates a merit.
	 * @param grant the merit
	 * @throws IOException in case of a problem
	 */
	public void updateMerit(Merit grant) throws ValueException, IOException {
		control.updateMerit(session.getLogon(), grant);
	}
	
	/**
	 * Removes the merit.
	 * @param grant the merit
	 * @throws ValueException in case the merit could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeMerit(Merit grant) throws ValueException, IOException {
		control.removeMerit(session.getLogon(), grant);
	}

	/**
	 * Returns the list of merit for the grantee.
	 * @param account the grantee
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list of merits for the grantee or empty
	 * @throws IOException in case of a problem
	 */
	public MeritList getMeritList(Account account, long start, long limit) throws IOException {
		return control.getMeritList(session.getLogon(), account, start, limit);
	}
	
	/**
	 * Returns the number of merit for the grantee.
	 * @param account the grantee
	 * @return the number of merit for the grantee
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Account account) throws IOException {
		return control.getMeritSize(session.getLogon(), account);
	}
	
	/**
	 * Returns the list of merit for the quality.
	 * @param quality the quality
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list of merit for the quality or empty if none
	 * @throws IOException in case of a problem
	 */
	public MeritList getMeritList(Quality quality, long start, long limit) throws IOException {
		return control.getMeritList(session.getLogon(), quality, start, limit);
	}
	
	/**
	 * Returns the size of the merit list for the quality.
	 * @param quality the quality
	 * @return the number of merit for the quality
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Quality quality) throws IOException {
		return control.getMeritSize(session.getLogon(), quality);
	}
	
}
