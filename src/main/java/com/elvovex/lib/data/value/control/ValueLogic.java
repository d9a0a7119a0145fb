package com.elvovex.lib.data.value.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.data.value.model.Merit;
import com.elvovex.lib.data.value.model.MeritList;
import com.elvovex.lib.data.value.model.Quality;
import com.elvovex.lib.data.value.model.QualityList;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;

/**
 * Runs each change on the adapter inside a transaction; reads go straight to the adapter without
 * one.
 */
public class ValueLogic {

	/**
	 * Every call is delegated here; the adapter is set once in the constructor.
	 */
	private ValueAdapter adapter;
	
	public ValueLogic(ValueAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * Creates an quality with new unique id.
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case there already is such an quality.
	 */
	public void createQuality(Quality quality) throws ValueException, IOException {
		// All changes share this begin, commit and rollback pattern; keep it identical when adding
		// a method.
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.createQuality(quality);
			ut.commit();
		} catch (ValueException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Updates an quality.
	 * @param quality the quality
	 * @throws IOException in case of a problem
	 * @throws ValueException in case the quality could not be updated
	 */
	public void updateQuality(Quality quality) throws ValueException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateQuality(quality);
			ut.commit();
		} catch (ValueException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Removes the given quality.
	 * @param quality the quality
	 * @throws ValueException in case the quality could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeQuality(Quality quality) throws ValueException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeQuality(quality);
			ut.commit();
		} catch (ValueException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Returns the quality by id or null if none.
	 * @return the quality or null
	 * @throws IOException in case of a problem
	 */
	public Quality getQuality(long id) throws IOException {
		// Plain reads skip the transaction and return what the adapter returns, including null.
		return adapter.getQuality(id);
	}
	
	/**
	 * Returns the quality by name or null if none.
	 * @return the quality or null
	 * @throws IOException in case of a problem
	 */
	public Quality getQuality(String name) throws IOException {
		return adapter.getQuality(name);
	}
	
	/**
	 * Returns the list of qualities.
	 * @param start the start index offset (starting with 0)
	 * @param limit the maximum number of results to return
	 * @return the list or empty if none
	 * @throws IOException in case of a problem
	 */
	public QualityList getQualityList(long start, long limit) throws IOException {
		return adapter.getQualityList(start, limit);
	}
	
	/**
	 * Returns the number of qualities available.
	 * @return the number of qualities in this space
	 * @throws IOException in case of a problem
	 */
	public long getQualitySize() throws IOException {
		return adapter.getQualitySize();
	}
	

	/**
	 * Creates a merit.
	 * @param grant the merit
	 * @throws IOException in case of a problem
	 */
	public void createMerit(Merit grant) throws ValueException, IOException {
		// The same transaction pattern as for qualities applies to merits.
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.createMerit(grant);
			ut.commit();
		} catch (ValueException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Updates a merit.
	 * @param grant the merit
	 * @throws IOException in case of a problem
	 */
	public void updateMerit(Merit grant) throws ValueException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.updateMerit(grant);
			ut.commit();
		} catch (ValueException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}
	
	/**
	 * Removes the merit.
	 * @param grant the merit
	 * @throws ValueException in case the merit could not be removed
	 * @throws IOException in case of a problem
	 */
	public void removeMerit(Merit grant) throws ValueException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		try {
			ut.begin();
			adapter.removeMerit(grant);
			ut.commit();
		} catch (ValueException e) {
			ut.rollback();
			throw e;
		} catch (Exception e) {
			ut.rollback(e);
		}
	}

	/**
	 * Returns the merit for the grantee and quality or null.
	 * @param quality the quality
 	 * @param account the grantee
	 * @return the merit or null
	 * @throws IOException in case of a problem
	 */
	public Merit getMerit(Account account, Quality quality) throws IOException {
		return adapter.getMerit(account, quality);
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
		return adapter.getMeritList(account, start, limit);
	}
	
	/**
	 * Returns the number of merit for the grantee.
	 * @param account the grantee
	 * @return the number of merit for the grantee
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Account account) throws IOException {
		return adapter.getMeritSize(account);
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
		return adapter.getMeritList(quality, start, limit);
	}
	
	/**
	 * Returns the size of the merit list for the quality.
	 * @param quality the quality
	 * @return the number of merit for the quality
	 * @throws IOException in case of a problem
	 */
	public long getMeritSize(Quality quality) throws IOException {
		return adapter.getMeritSize(quality);
	}
	
}
