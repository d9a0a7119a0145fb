/*
 * TextView that labels an entity by its name, adding the team name in parentheses when there is a
 * team, and shows the entity's flag as a left compound drawable. A null entity shows the neutral
 * label and no icon. setup must supply the FlagResource before display is called with a non-null
 * entity, because the flag is looked up by the entity name.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentador.core.model.player.Entity;
import com.android.vending.licensing.R;

/** Text view showing an entity with name, team and flag. */
public class EntityTextView extends TextView {

	private FlagResource flagResource;
	
	public EntityTextView(Context context) {
        super(context);
    }

    public EntityTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
	public EntityTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setup(FlagResource flagResource) {
		this.flagResource = flagResource;
	}
	
	public void display(Entity entity) {
		if (entity != null) {
			// lookup entity team (if any)
			if (entity.getTeam() != null) {
				setText(entity.getName() + " (" + entity.getTeam().getName() + ")");
			} else {
				setText(entity.getName());
			}

			// set icon
			Bitmap entityIconBitmap = flagResource.getFlag(entity.getName());
			// A new drawable is built on each call, and its bounds are set because
			// setCompoundDrawables uses the bounds exactly as given.
			BitmapDrawable entityIconDrawable = new BitmapDrawable(entityIconBitmap);
			entityIconDrawable.setBounds(0, 0, entityIconDrawable.getIntrinsicWidth(), entityIconDrawable.getIntrinsicHeight());
			setCompoundDrawables(entityIconDrawable, null, null, null);
			setCompoundDrawablePadding(3);
		} else {
			setText(R.string.label_neutral);
			// Clearing the drawables removes any flag left over from an earlier entity.
			setCompoundDrawables(null, null, null, null);
		}

		invalidate();
	}
}
