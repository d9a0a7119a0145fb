/*
 * Gives a caller one entry point for assets, votes, counts and walls, passing the logon of the
 * UserSession it was given to the matching control on each call. The logon is read from the
 * session each time a method runs, not stored, so a later logon or logout takes effect on the next
 * call. The ranked listings work in two steps: they fetch a page of votes or counts, collect their
 * asset ids in that order, then resolve those ids into asset info through the asset control. The
 * other methods forward directly, and the AssetFinder methods are marked with @Override.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.io.IOMonitor;
import com.elvovex.lib.base.type.list.IntList;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.comm.vote.control.VoteControl;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.vote.model.Vote;
import com.elvovex.lib.comm.vote.model.VoteList;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.count.control.CountControl;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.data.count.model.CountList;
import com.elvovex.lib.role.user.control.UserSession;
import com.elvovex.lib.role.user.model.Account;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manager for assets to facilitate the simplifying of logon data of assets.
 * 
 */
public class AssetManager implements AssetFinder {

	/**
	 * One logger shared by all instances; it is used only when an existence check fails on I/O.
	 */
	private static Logger logger = Logger.getLogger("com.elvovex.lib");
	
	/**
	 * These controls are set once by the constructor and never replaced.
	 */
	private AssetControl control;
	private UserSession session; 
	private WallControl wallControl;
	private VoteControl voteControl;
	private CountControl countControl;
	
	public AssetManager(AssetControl control, UserSession session, WallControl wallControl, VoteControl voteControl, CountControl countControl) {
		this.control = control;
		this.session = session;
		this.wallControl = wallControl;
		this.voteControl = voteControl;
		this.countControl = countControl;
	}
	
	/**
	 * Returns null when the session has no logon, so callers below may pass a null account on to
	 * the vote control.
	 */
	public Account getAccount() {
		return session.getLogon() != null ? session.getLogon().getAccount() : null;
	}

	/**
	 * Builds a new WallManager on each call, bound to this session and to the asset's id.
	 */
	public WallManager getWallManager(AssetInfo asset) {
		return new WallManager(wallControl, session, asset.getId());
	}

	public void setChoice(AssetInfo asset, int choice) throws VoteException, IOException {
		voteControl.setChoice(session.getLogon(), getAccount(), asset.getId(), choice);
	}

	public int getChoice(AssetInfo asset) throws IOException {
		return voteControl.getChoice(session.getLogon(), getAccount(), asset.getId());
	}
	
	/**
	 * Without an account no vote request is made, and the result is filled locally instead.
	 */
	public IntList getChoiceList(AssetInfoList assets) throws IOException {
		if (getAccount() != null) {
			// Ids are collected in the same order as the assets, so the returned choices line up
			// with them by index.
			LongList ids = new LongList();
			for (int i = 0; i < assets.size(); i++) {
				ids.add(assets.get(i).getId());
			}
			
			return voteControl.getChoiceList(session.getLogon(), getAccount(), ids);
			
		} else {
			// Adds one -1 for each asset so the list still matches the assets by index; for three
			// assets and no logon this gives [-1, -1, -1].
			IntList list = new IntList();
			for (int i = 0; i < assets.size(); i++) {
				list.add(-1);
			}
			return list;
		}
	}

	public Vote getVote(AssetInfo asset) throws IOException {
		return voteControl.getVote(session.getLogon(), asset.getId());
	}
	
	/**
	 * Ids are collected in asset order before one batch request.
	 */
	public VoteList getVoteList(AssetInfoList assets) throws IOException {
		LongList ids = new LongList();
		for (int i = 0; i < assets.size(); i++) {
			ids.add(assets.get(i).getId());
		}

		return voteControl.getVoteList(session.getLogon(), ids);
	}

	/** Returns a list of assets loaded in order of votes.*/
	public AssetInfoList getInfoListByVotes(long start, long limit) throws IOException {
		// Asks the vote control for a ranked page of votes, using start and limit.
		VoteList votes = voteControl.getVoteList(session.getLogon(), start, limit);
		LongList ids = new LongList();
		for (int i = 0; i < votes.size(); i++) {
			ids.add(votes.get(i).getId());
		}
		
		// Ids are passed in vote order, so the result follows the votes only as long as
		// getInfoList keeps the order of the ids it is given.
		return control.getInfoList(session.getLogon(), ids);
	}

	public Count getCount(AssetInfo asset) throws IOException {
		return countControl.getCount(session.getLogon(), asset.getId());
	}
	
	public CountList getCountList(AssetInfoList assets) throws IOException {
		LongList ids = new LongList();
		for (int i = 0; i < assets.size(); i++) {
			ids.add(assets.get(i).getId());
		}

		return countControl.getCountList(session.getLogon(), ids);
	}

	/** Returns a list of assets loaded in order of counts.*/
	public AssetInfoList getInfoListByCounts(long start, long limit) throws IOException {
		// Same two steps as the vote ranking, but the page of ids comes from the count control.
		CountList counts = countControl.getCountList(session.getLogon(), start, limit);
		LongList ids = new LongList();
		for (int i = 0; i < counts.size(); i++) {
			ids.add(counts.get(i).getId());
		}
		
		return control.getInfoList(session.getLogon(), ids);
	}

	/** Creates a new asset. **/
	@Override
	public void createAsset(AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		// With AssetClientControl behind this manager, the new id is written back into both info
		// and archive.
		control.createAsset(session.getLogon(), info, archive);
	}
	
	/** Updates an existing asset. **/
	@Override
	public void updateAsset(AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		control.updateAsset(session.getLogon(), info, archive);
	}

	/** Creates a new asset. **/
	public void createAsset(AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		control.createAsset(session.getLogon(), info, archive, monitor);
	}
	
	/** Updates an existing asset. **/
	public void updateAsset(AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		control.updateAsset(session.getLogon(), info, archive, monitor);
	}

	/** Deletes an existing asset. **/
	@Override
	public void deleteAsset(long id) throws AssetException, IOException {
		control.deleteAsset(session.getLogon(), id);
	}
	
	/** Returns true if the given asset exists. **/
	@Override
	public boolean existsAsset(long id) {
		// Stays false when the lookup throws, so an I/O failure looks the same as a missing asset.
		boolean exists = false;
		try {
			// An asset counts as existing when getInfo returns a non-null info for its id.
			exists = control.getInfo(session.getLogon(), id) != null;
			
		} catch (IOException e) {
			// The failure is only logged, not rethrown, so the method returns normally.
			logger.log(Level.WARNING, "Cannot retrieve asset: " + (e != null ? e.getMessage() : ""));
		}
		return exists;
	}
	
	/** Returns an asset archive with its unique ID. **/
	@Override
	public AssetArchive getArchive(long id) throws IOException {
		return control.getArchive(session.getLogon(), id);
	}
	
	/** Returns an asset archive with its unique name. **/
	public AssetArchive getArchive(String name) throws IOException {
		return control.getArchive(session.getLogon(), name);
	}
	
	/** Returns an asset archive with its unique ID. **/
	public AssetArchive getArchive(long id, IOMonitor monitor) throws IOException {
		return control.getArchive(session.getLogon(), id, monitor);
	}
	
	/** Returns an asset archive with its unique name. **/
	public AssetArchive getArchive(String name, IOMonitor monitor) throws IOException {
		return control.getArchive(session.getLogon(), name, monitor);
	}
	
	/** Returns an asset info with its unique ID. **/
	@Override
	public AssetInfo getInfo(long id) throws IOException {
		return control.getInfo(session.getLogon(), id);
	}
	
	/** Returns an asset info with its unique name. **/
	public AssetInfo getInfo(String name) throws IOException {
		return control.getInfo(session.getLogon(), name);
	}
	
	/** Returns a list of asset info entries. **/
	@Override
	public AssetInfoList getInfoList(LongList ids) throws IOException {
		return control.getInfoList(session.getLogon(), ids);
	}

	/** Returns a list of asset info entries. **/
	public AssetInfoList getInfoList(AssetFilter filter, long start, long limit) throws IOException {
		return control.getInfoList(session.getLogon(), filter, start, limit);
	}

	/** Returns the size of asset info entries. **/
	public long getInfoSize(AssetFilter filter) throws IOException {
		return control.getInfoSize(session.getLogon(), filter);
	}

	/**
	 * Unfiltered page of asset info; getInfoSize below gives the matching total.
	 */
	@Override
	public AssetInfoList getInfoList(long start, long limit) throws IOException {
		return control.getInfoList(session.getLogon(), start, limit);
	}

	@Override
	public long getInfoSize() throws IOException {
		return control.getInfoSize(session.getLogon());
	}
	
}
