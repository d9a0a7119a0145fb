/*
 * Holds optional criteria for counting and listing assets, passed to the DAO's size and list
 * queries and carried over the wire by AssetFilterIO. A field left null puts no limit on that
 * aspect, so a new filter with nothing set matches every asset and applies no sort.
 */
package com.elvovex.lib.data.asset.model;

import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.role.user.model.Account;

/**
 * The filter for assets.
 */
public class AssetFilter {

	/** Owner of assets. If not set (default), will discover all assets. If set, will filter those for the specific owner only. */
	private Account owner;
	
	/** Enabled assets. If not set (default), will discover all assets. If set, will filter those corresponding to the given enabled state. */
	private Boolean enabled;
	
	/** If set (superset of the mask), will allow assets that provide this or any less set. */
	private BitGroup conditionSet;
	
	/** If set, will filter for these subsets. Is a mask of the superset. */
	private BitGroup conditionMask;
	
	/** Sorting. Default: null (no sorting). */
	private AssetSort sort;

	public Account getOwner() {
		return owner;
	}

	public void setOwner(Account owner) {
		this.owner = owner;
	}

	/**
	 * Boxed so that null can mean "either state"; AssetFilterIO writes a presence flag before the
	 * value so that this third state survives transfer.
	 */
	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public BitGroup getConditionSet() {
		return conditionSet;
	}

	public void setConditionSet(BitGroup conditionSet) {
		this.conditionSet = conditionSet;
	}

	public BitGroup getConditionMask() {
		return conditionMask;
	}

	public void setConditionMask(BitGroup conditionMask) {
		this.conditionMask = conditionMask;
	}

	public AssetSort getSort() {
		return sort;
	}

	/**
	 * Null keeps the default of no sorting.
	 */
	public void setSort(AssetSort sort) {
		this.sort = sort;
	}

}
