/*
 * Loads one PNG flag bitmap per entity name from the app assets into a map keyed by that name,
 * looks flags up by entity or by name, and releases them all in recycle, after which the map is
 * empty and each lookup returns null.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlagResource {
	
	private Map<String, Bitmap> flags = new HashMap<String, Bitmap>();
	
	public FlagResource(Context context, EntityList entities) throws IOException {
		for (int i = 0; i < entities.size(); i++) {
			load(context, entities.get(i).getName());
		}
	}
	
	public FlagResource(Context context, List<String> entityNames) throws IOException {
		// load all flags for the game
		for (int i = 0; i < entityNames.size(); i++) {
			load(context, entityNames.get(i));
		}
	}
	
	private void load(Context context, String entityName) throws IOException {
		// The name is lower-cased with the default locale and each whitespace character becomes an
		// underscore, so "New Zealand" becomes flag_new_zealand.png.
		String fileName = "flag_" + entityName.toLowerCase().replaceAll("\\s","_") + ".png";
		Bitmap flag = BitmapFactory.decodeStream(context.getAssets().open(fileName));
		// Keyed by the name as given, not the file name; a repeated name replaces the earlier
		// bitmap.
		flags.put(entityName, flag);
	}
	
	public Bitmap getFlag(Entity entity) {
		return flags.get(entity.getName());
	}

	public Bitmap getFlag(String entityName) {
		return flags.get(entityName);
	}
	
	public void recycle() {
		// delete all loaded flags
		for (Map.Entry<String, Bitmap> entity : flags.entrySet()) {
	        Bitmap flag = entity.getValue();
	        flag.recycle();
	    }
		
		// delete map
		flags.clear();
	}

}
