package com.elvovex.lib.data.asset.model;

import java.util.ArrayList;

/**
 * A strongly typed asset name object list.
 */
public class AssetNameList extends ArrayList<AssetName> {

}
