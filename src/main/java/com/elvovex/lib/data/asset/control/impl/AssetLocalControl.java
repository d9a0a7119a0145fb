/*
 * Puts a permission layer in front of AssetLogic. Create and update require a valid logon whose
 * account equals the info's owner, and update also checks that the stored asset belongs to that
 * account. Delete requires the logon to pass the validator against the configured restrictions.
 * Archive and info reads pass straight to the logic without using the logon. The monitor variants
 * report 0.0 before the logic call and 1.0 after it, and the shorter overloads pass a null
 * monitor, which skips progress.
 */
package com.elvovex.lib.data.asset.control.impl;

import com.elvovex.lib.base.io.IOMonitor;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.list.LongList;
import com.elvovex.lib.data.asset.control.AssetControl;
import com.elvovex.lib.data.asset.control.AssetException;
import com.elvovex.lib.data.asset.control.AssetLogic;
import com.elvovex.lib.data.asset.model.AssetArchive;
import com.elvovex.lib.data.asset.model.AssetFilter;
import com.elvovex.lib.data.asset.model.AssetInfo;
import com.elvovex.lib.data.asset.model.AssetInfoList;
import com.elvovex.lib.role.user.control.UserValidator;
import com.elvovex.lib.role.user.model.Logon;

import java.io.IOException;

/**
 * The AssetLocalControl class checks the logon's permissions and passes asset
 * creation, update, deletion and lookups on to the asset logic.
 */
public class AssetLocalControl implements AssetControl {

	// required validator, restrictions for deleting, and logic control
	private UserValidator validator;
	/**
	 * Used only by deleteAsset, as the extra argument to the validator.
	 */
	private BitGroup restrictions;
	private AssetLogic logic;

	public AssetLocalControl(UserValidator validator, BitGroup restrictions, AssetLogic logic) {
		this.validator = validator;
		this.restrictions = restrictions;
		this.logic = logic;
	}
	
	@Override
	public void createAsset(Logon logon, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		// A null monitor means no progress is reported; permission checks still apply.
		createAsset(logon, info, archive, null);
	}
	
	@Override
	public void updateAsset(Logon logon, AssetInfo info, AssetArchive archive) throws AssetException, IOException {
		updateAsset(logon, info, archive, null);
	}
	
	/**
	 * The || short-circuits, so logon.getAccount() is called only for a logon the validator
	 * accepts. Progress starts only after the checks pass, so a rejected request reports nothing.
	 */
	@Override
	public void createAsset(Logon logon, AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		// validate logon and ownership
		if (!validator.valid(logon) || !logon.getAccount().equals(info.getOwner())) {
			throw new AssetException("error.NoPermissionToCreateAsset[i18n]: No permission to create asset.");
		}
		// note: validate done already (and throw appropriate exception)
		if (monitor != null) {
			monitor.handle(0.0d);
		}
		logic.createAsset(info, archive);
		if (monitor != null) {
			// Completion is reported only if the logic returns normally; an exception leaves the
			// monitor at 0.0.
			monitor.handle(1.0d);
		}
	}
	
	@Override
	public void updateAsset(Logon logon, AssetInfo info, AssetArchive archive, IOMonitor monitor) throws AssetException, IOException {
		// validate logon and ownership
		if (!validator.valid(logon) || !logon.getAccount().equals(info.getOwner())) {
			throw new AssetException("error.NoPermissionToUpdateAsset[i18n]: No permission to update asset.");
		}
		// validate ownership of the stored asset
		AssetInfo stored = logic.getInfo(info.getId());
		// The owner in the submitted info comes from the caller, so the stored record is checked
		// as well. A missing asset, an asset with no owner, or a different owner id is rejected
		// with the same message as the first check.
		if ((stored == null) || (stored.getOwner() == null) || (stored.getOwner().getId() != logon.getAccount().getId())) {
			throw new AssetException("error.NoPermissionToUpdateAsset[i18n]: No permission to update asset.");
		}
		// note: validate done already (and throw appropriate exception)
		if (monitor != null) {
			monitor.handle(0.0d);
		}
		logic.updateAsset(info, archive);
		if (monitor != null) {
			monitor.handle(1.0d);
		}
	}
	
	@Override
	public void deleteAsset(Logon logon, long id) throws AssetException, IOException {
		// validate logon against the restrictions
		if (!validator.valid(logon, restrictions)) {
			// Delete checks only the logon against the restrictions, not which account owns the
			// asset.
			throw new AssetException("error.NoPermissionToDeleteAsset[i18n]: No permission to delete asset.");
		}
		// note: validate done already (and throw appropriate exception)
		logic.deleteAsset(id);
	}
	
	@Override
	public AssetArchive getArchive(Logon logon, long id) throws IOException {
		// Delegates with a null monitor, so no progress is reported.
		return getArchive(logon, id, null);
	}

	@Override
	public AssetArchive getArchive(Logon logon, String name) throws IOException {
		return getArchive(logon, name, null);
	}

	@Override
	public AssetArchive getArchive(Logon logon, long id, IOMonitor monitor) throws IOException {
		// report progress while reading the asset archive
		if (monitor != null) {
			// The logon is not used; the monitor brackets the logic read with 0.0 and 1.0.
			monitor.handle(0.0d);
		}
		AssetArchive archive = logic.getArchive(id);
		if (monitor != null) {
			monitor.handle(1.0d);
		}
		return archive;
	}

	@Override
	public AssetArchive getArchive(Logon logon, String name, IOMonitor monitor) throws IOException {
		// report progress while reading the asset archive
		if (monitor != null) {
			monitor.handle(0.0d);
		}
		AssetArchive archive = logic.getArchive(name);
		if (monitor != null) {
			monitor.handle(1.0d);
		}
		return archive;
	}

	@Override
	public AssetInfo getInfo(Logon logon, long id) throws IOException {
		// The logon is not checked; lookups go straight to the logic.
		return logic.getInfo(id);
	}

	@Override
	public AssetInfo getInfo(Logon logon, String name) throws IOException {
		return logic.getInfo(name);
	}
	
	@Override
	public AssetInfoList getInfoList(Logon logon, LongList ids) throws IOException {
		return logic.getInfoList(ids);
	}

	@Override
	public AssetInfoList getInfoList(Logon logon, AssetFilter filter, long start, long limit) throws IOException {
		return logic.getInfoList(filter, start, limit);		
	}

	@Override
	public long getInfoSize(Logon logon, AssetFilter filter) throws IOException {
		return logic.getInfoSize(filter);
	}

	@Override
	public AssetInfoList getInfoList(Logon logon, long start, long limit) throws IOException {
		return logic.getInfoList(start, limit);
	}

	@Override
	public long getInfoSize(Logon logon) throws IOException {
		// Returns the total count from the logic, with no filter and no permission check.
		return logic.getInfoSize();
	}
	
}
