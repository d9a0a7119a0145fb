/*
 * Coordinates asset storage with related services. Creating an asset also sets up its vote and
 * download count, and deleting one clears its wall messages, votes and count. Fetching an archive
 * increments its download count. Create and update run inside TransactionManager's UberTransaction
 * and give the AssetEngine an AssetStore backed by the adapters held here. Info, page and size
 * reads are passed straight to the AssetAdapter.
 */
package com.elvovex.lib.data.asset.control;

import com.elvovex.lib.base.db.TransactionManager;
import com.elvovex.lib.base.db.UberTransaction;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.cash.product.control.ProductAdapter;
import com.elvovex.lib.comm.vote.control.VoteAdapter;
import com.elvovex.lib.comm.vote.control.VoteException;
import com.elvovex.lib.comm.wall.control.WallAdapter;
import com.elvovex.lib.comm.wall.control.WallException;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetEngine;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.asset.model.AssetStore;
import com.elvovex.lib.data.count.control.CountAdapter;
import com.elvovex.lib.data.count.control.CountException;
import com.elvovex.lib.data.count.model.Count;
import com.elvovex.lib.disp.record.control.RecordAdapter;
import com.elvovex.lib.role.user.control.UserAdapter;
import com.elvovex.lib.role.user.control.UserNotifier;

import java.io.IOException;

public class AssetLogic {

	private UserAdapter userAdapter;	
	private ProductAdapter productAdapter;
	private RecordAdapter recordAdapter;
	private WallAdapter wallAdapter;
	private VoteAdapter voteAdapter;
	private CountAdapter countAdapter;
	private AssetAdapter adapter;
	private UserNotifier userNotifier;
	private AssetEngine engine;

	
		
	public AssetLogic(UserAdapter userAdapter, UserNotifier userNotifier, ProductAdapter productAdapter,
			RecordAdapter recordAdapter,
			WallAdapter wallAdapter, VoteAdapter voteAdapter, CountAdapter countAdapter, AssetAdapter adapter,
			AssetEngine engine) {
		this.userAdapter = userAdapter;
		this.productAdapter = productAdapter;
		this.recordAdapter = recordAdapter;
		this.wallAdapter = wallAdapter;
		this.voteAdapter = voteAdapter;
		this.countAdapter = countAdapter;
		this.adapter = adapter;
		this.userNotifier = userNotifier;
		this.engine = engine;
	}
	
	
	
	/**
	 * Gives the engine four of this logic's adapters through AssetStore, asking the logic on each
	 * call rather than copying them.
	 */
	static class AssetStoreImpl implements AssetStore {
		private AssetLogic logic; 
		
		public AssetStoreImpl(AssetLogic logic) {
			this.logic = logic;
		}
		
		public UserAdapter getUserAdapter() throws IOException {
			return logic.getUserAdapter();
		}

		public UserNotifier getUserNotifier() throws IOException {
			return logic.getUserNotifier();
		}

		public ProductAdapter getProductAdapter() throws IOException {
			return logic.getProductAdapter();
		}

		public RecordAdapter getRecordAdapter() throws IOException {
			return logic.getRecordAdapter();
		}
	}

	
	
	/**
	 * Builds a new wrapper on each call; it holds only the logic reference.
	 */
	private AssetStore getStore() {
		return new AssetStoreImpl(this);
	}

	
	/**
	 * The engine runs before the asset is stored, and then a vote and a Count are created under
	 * the same id, all between begin and commit.
	 */
	public void createAsset(AssetInfo info,  AssetArchive archive) throws AssetException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();
		
		try {
			// start transaction
			ut.begin();

			// process
			engine.create(getStore(), info, archive);
			adapter.createAsset(info, archive);
			voteAdapter.create(info.getId());
			countAdapter.createCount(new Count(info.getId()));
			
			// end transaction
			ut.commit();			
			
		} catch (AssetException e) {
			// An AssetException rolls back and is rethrown to the caller.
			ut.rollback();
			throw e;
			
		} catch (Exception e) {
			// Any other exception, IOException included, goes to rollback(e) and is not rethrown
			// here, so whether the caller sees it depends on that method.
			ut.rollback(e);
		}	
	}
	
	
	/**
	 * Reads the stored info and archive before overwriting so the engine gets both old and new.
	 * The old info is fetched by the info's id and the old archive by the archive's id, so both
	 * are expected to name the same asset.
	 */
	public void updateAsset(AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		UberTransaction ut = TransactionManager.getUberTransaction();

		try {
			// start transaction
			ut.begin();
			
			// keep old asset
			AssetInfo oldInfo = adapter.getInfo(info.getId());
			AssetArchive oldArchive = adapter.getArchive(archive.getId());
			
			// let the engine process the old and the new asset
			engine.update(getStore(), oldInfo, oldArchive, info, archive);
			adapter.updateAsset(info, archive);
			
			// end transaction
			ut.commit();
			
		} catch (AssetException e) {
			// rollback transaction
			ut.rollback();
			
			// rethrow the error
			throw e;
			
		} catch (Exception e) {
			// rollback transaction
			ut.rollback(e);
		}
	}

	
	/**
	 * Removes the stored asset first, then its wall messages, votes and count, outside any
	 * transaction. Each wall, vote or count exception is wrapped in an AssetException, and a
	 * failure stops the remaining steps, leaving earlier deletions in place.
	 */
	public void deleteAsset(long id) throws AssetException, IOException {
		adapter.deleteAsset(id);

		// clear all wall messages for the asset as well		
		try {
			wallAdapter.clearMessages(id);
		} catch (WallException e) {
			throw new AssetException(e);
		}

		// delete the voting for this asset as well		
		try {
			voteAdapter.delete(id);
		} catch (VoteException e) {
			throw new AssetException(e);
		}

		// delete the asset download count for the asset as well
		try {
			countAdapter.deleteCount(id);
		} catch (CountException e) {
			throw new AssetException(e);
		}
	}


	/**
	 * Counts a download only when an archive is found, keyed by the archive's own id; a
	 * CountException is rethrown as an IOException with it as the cause.
	 */
	public AssetArchive getArchive(long id) throws IOException {	
		AssetArchive archive = adapter.getArchive(id);

		// register download count
		if (archive != null) {
			try {
				countAdapter.incCount(archive.getId());
			} catch (CountException e) {
				// initCause returns Throwable, hence the cast back to IOException.
				throw (IOException) (new IOException().initCause(e));
			}
		}
		
		return archive;		
	}


	/**
	 * Works like the id lookup, but finds the archive by name; the count is still keyed by the id
	 * held in the found archive.
	 */
	public AssetArchive getArchive(String name) throws IOException {
		AssetArchive archive = adapter.getArchive(name);

		// register download count
		if (archive != null) {
			try {
				countAdapter.incCount(archive.getId());
			} catch (CountException e) {
				throw (IOException) (new IOException().initCause(e));
			}
		}
		
		return archive;		
	}

	
	public AssetInfo getInfo(long id) throws IOException {
		return adapter.getInfo(id);		
	}


	public AssetInfo getInfo(String name) throws IOException {
		return adapter.getInfo(name);		
	}

	
	public AssetInfoList getInfoList(LongList ids) throws IOException {
		// get asset information only
		return adapter.getInfoList(ids);
	}
	
	
	public AssetInfoList getInfoList(AssetFilter filter, long start, long limit) throws IOException {
		// get asset information list
		return adapter.getInfoList(filter, start, limit);
	}


	public long getInfoSize(AssetFilter filter) throws IOException {
		// get asset information count
		return adapter.getInfoSize(filter);
	}

	
	public AssetInfoList getInfoList(long start, long limit) throws IOException {
		// get asset information list
		return adapter.getInfoList(start, limit);
	}


	public long getInfoSize() throws IOException {
		// get asset information count
		return adapter.getInfoSize();
	}

	
	/**
	 * These getters back AssetStoreImpl, through which the engine reaches the adapters.
	 */
	public UserAdapter getUserAdapter() throws IOException {
		return userAdapter;
	}


	public UserNotifier getUserNotifier() throws IOException {
		return userNotifier;
	}


	public ProductAdapter getProductAdapter() throws IOException {
		return productAdapter;
	}


	public RecordAdapter getRecordAdapter() throws IOException {
		return recordAdapter;
	}

}
