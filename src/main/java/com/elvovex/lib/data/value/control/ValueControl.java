package com.elvovex.lib.data.value.control;

import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * Operations on qualities and merits that take the caller's logon with each call, so permission
 * can be decided per call.
 */
public interface ValueControl {
	
	/**
	 * Creates an quality with new unique id.
	 * @param logon the logon information
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case there already is such an quality or if the user has no such role (e.g. no permission).
	 */
	public void createQuality(Logon logon, Quality quality) throws ValueException, IOException;

	/**
	 * Updates an quality.
	 * @param logon the logon information
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case the quality is unknown or there is no permission
	 */
	public void updateQuality(Logon logon, Quality quality) throws ValueException, IOException;
	
	/**
	 * Removes the given quality.
	 * @param logon the logon information
	 * @param quality the quality
	 * @throws ValueException in case the quality could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeQuality(Logon logon, Quality quality) throws ValueException, IOException;

	/**
	 * Returns the list of qualities.
	 * @param logon the logon information
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list or empty if none
	 * @throws IOException in case of a problem
	 */
	public QualityList getQualityList(Logon logon, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of qualities available.
	 * @param logon the logon information
	 * @return the number of qualities in this space
	 * @throws IOException in case of a problem
	 */
	public long getQualitySize(Logon logon) throws IOException;
	
	
	/**
	 * Creates a merit.
	 * @param logon the logon information
	 * @param grant the merit
	 * @throws IOException in case of a problem
	 */
	public void createMerit(Logon logon, Merit grant) throws ValueException, IOException;

	/**
	 * Updates a merit.
	 * @param logon the logon information
	 * @param grant the merit
	 * @throws IOException in case of a problem
	 */
	public void updateMerit(Logon logon, Merit grant) throws ValueException, IOException;
	
	/**
	 * Removes the merit.
	 * @param logon the logon information
	 * @param grant the merit
	 * @throws ValueException in case the merit could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeMerit(Logon logon, Merit grant) throws ValueException, IOException;

	/**
	 * Returns the list of merit for the grantee.
	 * @param logon the logon information
	 * @param account the grantee
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list of merits for the grantee or empty
	 * @throws IOException in case of a problem
	 */
	public MeritList getMeritList(Logon logon, Account account, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of merit for the grantee.
	 * @param logon the logon information
	 * @param account the grantee
	 * @return the number of merit for the grantee
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Logon logon, Account account) throws IOException;
	
	/**
	 * Returns the list of merit for the quality.
	 * @param logon the logon information
	 * @param quality the quality
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list of merit for the quality or empty if none
	 * @throws IOException in case of a problem
	 */
	public MeritList getMeritList(Logon logon, Quality quality, long start, long limit) throws IOException;
	
	/**
	 * Returns the size of the merit list for the quality.
	 * @param logon the logon information
	 * @param quality the quality
	 * @return the number of merit for the quality
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Logon logon, Quality quality) throws IOException;
	
}
