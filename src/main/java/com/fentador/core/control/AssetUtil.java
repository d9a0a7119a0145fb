/*
 * Packs three integers, map width, map height and province count, into an asset's parameter string
 * as "width;height;provinces" and reads them back by splitting on ";" and taking the field at
 * index 0, 1 or 2.
 */
package com.fentador.core.control;

import com.elvovex.lib.data.asset.model.AssetInfo;

public final class AssetUtil {

	private AssetUtil() {
		super();
	}

	public static int getMapWidth(AssetInfo asset) {
		String param = asset.getParameters();
		// A null parameter string or one with too few fields yields 0; a field that is not an
		// integer makes parseInt throw NumberFormatException.
		int value = 0;
		if (param != null) {
			String[] split = param.split(";");
			if (split.length >= 1) {
				value = Integer.parseInt(split[0]);
			}
		}
		return value;
	}

	public static void setMapWidth(AssetInfo asset, int value) {
		// Each setter rebuilds the whole string from the new value and the two current ones, so
		// fields after the third are dropped and absent ones are written as 0; for example "64;48"
		// with setProvinces(12) becomes "64;48;12".
		asset.setParameters(buildParameters(value, getMapHeight(asset), getProvinces(asset)));
	}

	public static int getMapHeight(AssetInfo asset) {
		String param = asset.getParameters();
		int value = 0;
		if (param != null) {
			String[] split = param.split(";");
			if (split.length >= 2) {
				value = Integer.parseInt(split[1]);
			}
		}
		return value;
	}

	public static void setMapHeight(AssetInfo asset, int value) {
		asset.setParameters(buildParameters(getMapWidth(asset), value, getProvinces(asset)));
	}

	public static int getProvinces(AssetInfo asset) {
		String param = asset.getParameters();
		int value = 0;
		if (param != null) {
			String[] split = param.split(";");
			if (split.length >= 3) {
				value = Integer.parseInt(split[2]);
			}
		}
		return value;
	}

	public static void setProvinces(AssetInfo asset, int value) {
		asset.setParameters(buildParameters(getMapWidth(asset), getMapHeight(asset), value));
	}

	public static String buildParameters(int width, int height, int provinces) {
		return width + ";" + height + ";" + provinces;
	}
	
}
