/*
 * Implements AssetAdapter on top of an AssetDao and an AccountDao. Create, update, delete, archive
 * reads and size queries go straight to the asset DAO. Info reads then replace each owner, of
 * which only the id is used, with the full account loaded from the account DAO. Single lookups
 * fetch one account each; list lookups go through complete, which loads all owners in one batch,
 * and the id-list lookup also reorders the results to match the request.
 */
package com.elvovex.lib.data.asset.control.impl;

import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.control.AssetAdapter;
import com.elvovex.lib.data.asset.control.AssetException;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.data.asset.store.AssetDao;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.role.user.model.AccountList;
import com.elvovex.lib.role.user.store.AccountDao;

import java.io.IOException;

/**
 * The AssetLocalAdapter class creates, updates, and deletes assets and reads
 * their information through the local asset and account DAOs.
 */
public final class AssetLocalAdapter implements AssetAdapter {

	// required DAOs
	private AccountDao accountDao;
	/**
	 * Supplies archives, info records and counts; the account DAO is used only to fill in owners.
	 */
	private AssetDao assetDao;
	
	public AssetLocalAdapter(AccountDao accountDao, AssetDao assetDao) {
		this.accountDao = accountDao;
		this.assetDao = assetDao;
	}
	
	@Override
	public void createAsset(AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		// just call to create the asset
		assetDao.create(info, archive);
	}
	
	@Override
	public void updateAsset(AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		// just call to update the asset
		assetDao.update(info, archive);		
	}
	
	@Override
	public void deleteAsset(long id) throws AssetException, IOException {
		// just call to delete the asset
		assetDao.delete(id);		
	}
	
	@Override
	public AssetArchive getArchive(long id) throws IOException {
		// just return the archive object
		return assetDao.data(id);
	}
	
	@Override
	public AssetArchive getArchive(String name) throws IOException {
		// just return the archive object
		return assetDao.data(name);
	}
	
	@Override
	public AssetInfo getInfo(long id) throws IOException {
		// return the info object with its owner account loaded
		AssetInfo info = assetDao.info(id);
		if (info != null) {
			// The owner's id is used to load the full account, and that account replaces the owner
			// in the returned info.
			info.setOwner(accountDao.get(info.getOwner().getId()));
		}
		return info;
	}
	
	@Override
	public AssetInfo getInfo(String name) throws IOException {
		// return the info object with its owner account loaded
		AssetInfo info = assetDao.info(name);
		if (info != null) {
			info.setOwner(accountDao.get(info.getOwner().getId()));
		}
		return info;
	}
	
	@Override
	public AssetInfoList getInfoList(LongList ids) throws IOException {
		// load the info objects
		AssetInfoList list = complete(assetDao.list(ids));
		// bring the result in the same order as the request (need to do as exact as possible!)
		AssetInfoList newList = new AssetInfoList();
		// The result has exactly one entry per requested id, in request order. For example, ids
		// [7, 3, 9] with the DAO returning infos for 3 and 7 give [info7, info3, null], and a
		// repeated id yields the same info twice.
		for (int i = 0; i < ids.size(); i++) {
			long id = ids.get(i);
			// find id in list
			AssetInfo info = null; // null for all not found
			// The scan has no break, so if the DAO returned two infos with the same id, the later
			// one wins.
			for (int k = 0; k < list.size(); k++) {
				if (list.get(k).getId() == id) {
					info = list.get(k);
				}
			}
			newList.add(info);
		}
		return newList;
	}	
	
	@Override
	public AssetInfoList getInfoList(AssetFilter filter, long start, long limit) throws IOException {
		// just return the info objects
		return complete(assetDao.list(filter, start, limit));
	}

	@Override
	public long getInfoSize(AssetFilter filter) throws IOException {
		// A count needs no owner completion, so it comes straight from the DAO.
		return assetDao.size(filter);
	}

	@Override
	public AssetInfoList getInfoList(long start, long limit) throws IOException {
		// just return the info objects
		return complete(assetDao.list(start, limit));
	}

	@Override
	public long getInfoSize() throws IOException {
		return assetDao.size();
	}
	
	// complete the info list (render them complete, ie owner is an account etc.)
	private AssetInfoList complete(AssetInfoList infos) throws IOException {
		// create a list of ids of all account
		LongList ids = new LongList();
		// The first pass collects owner ids and skips infos with no owner; duplicate ids are
		// passed through as they are.
		for (int i = 0; i < infos.size(); i++) {
			AssetInfo info = infos.get(i);
			if (info.getOwner() != null) {
				ids.add(info.getOwner().getId());
			}
		}
		
		// load accounts
		AccountList accounts = accountDao.list(ids);
		
		// complete information
		for (int i = 0; i < infos.size(); i++) {
			AssetInfo info = infos.get(i);
			if (info.getOwner() != null) {
				long id = info.getOwner().getId();
				// find id in list
				Account account = null; // null for all not found
				// This is a linear search where the last match wins; an owner whose account the
				// DAO did not return is set to null.
				for (int k = 0; k < accounts.size(); k++) {
					if (accounts.get(k).getId() == id) {
						account = accounts.get(k);
					}
				}
				// The infos are changed in place, and the list returned is the same object that
				// was passed in.
				info.setOwner(account);
			}
		}
		
		// all done
		return infos;
	}
	
}
