package com.elvovex.lib.data.asset.model;

import java.util.ArrayList;

/**
 * A strongly typed asset info object list.
 */
public class AssetInfoList extends ArrayList<AssetInfo> {

}
