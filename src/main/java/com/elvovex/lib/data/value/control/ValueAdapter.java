package com.elvovex.lib.data.value.control;

import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Storage-level operations on qualities and merits with no logon argument; ValueLogic wraps each
 * change in a transaction.
 */
public interface ValueAdapter {

	/**
	 * Creates a quality with new unique id.
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case there already is such a quality.
	 */
	public void createQuality(Quality quality) throws ValueException, IOException;

	/**
	 * Updates a quality.
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 */
	public void updateQuality(Quality quality) throws ValueException, IOException;
	
	/**
	 * Removes the given quality.
	 * @param quality the quality
	 * @throws ValueException in case the quality could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeQuality(Quality quality) throws ValueException, IOException;

	/**
	 * Returns the quality by id or null if none.
	 * @return the quality or null
	 * @throws IOException in case of a problem
	 */
	public Quality getQuality(long id) throws IOException;
	
	/**
	 * Returns the quality by name or null if none.
	 * @return the quality or null
	 * @throws IOException in case of a problem
	 */
	public Quality getQuality(String name) throws IOException;
	
	/**
	 * Returns the list of qualities.
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list or empty if none
	 * @throws IOException in case of a problem
	 */
	public QualityList getQualityList(long start, long limit) throws IOException;
	
	/**
	 * Returns the number of qualities available.
	 * @return the number of qualities in this space
	 * @throws IOException in case of a problem
	 */
	public long getQualitySize() throws IOException;
	
	
	/**
	 * Creates an merit.
	 * @param merit the merit
	 * @throws IOException in case of a problem
	 */
	public void createMerit(Merit merit) throws ValueException, IOException;

	/**
	 * Updates an merit.
	 * @param merit the merit
	 * @throws IOException in case of a problem
	 */
	public void updateMerit(Merit merit) throws ValueException, IOException;
	
	/**
	 * Removes the merit.
	 * @param merit the merit
	 * @throws ValueException in case the merit could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeMerit(Merit merit) throws ValueException, IOException;

	/**
	 * Returns the merit for the grantee and quality or null.
	 * @param quality the quality
	 * @param account the grantee
	 * @return the merit or null
	 * @throws IOException in case of a problem
	 */
	public Merit getMerit(Account account, Quality quality) throws IOException;
	
	/**
	 * Returns the list of merit for the grantee.
	 * @param account the grantee
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list of merits for the grantee or empty
	 * @throws IOException in case of a problem
	 */
	public MeritList getMeritList(Account account, long start, long limit) throws IOException;
	
	/**
	 * Returns the number of merit for the grantee.
	 * @param account the grantee
	 * @return the number of merit for the grantee
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Account account) throws IOException;
	
	/**
	 * Returns the list of merit for the quality.
	 * @param quality the quality
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list of merit for the quality or empty if none
	 * @throws IOException in case of a problem
	 */
	public MeritList getMeritList(Quality quality, long start, long limit) throws IOException;
	
	/**
	 * Returns the size of the merit list for the quality.
	 * @param quality the quality
	 * @return the number of merit for the quality
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Quality quality) throws IOException;
	
}
