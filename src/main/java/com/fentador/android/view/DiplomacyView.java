/*
 * Custom-drawn panel that lists the current entity's diplomatic relations, as taken from the
 * Director. Entries are grouped under six headings, and each row shows a flag, the entity name,
 * its title and username, and the duration. setup must run before measuring or drawing, because
 * both read the director. onMeasure derives the natural height from the number of entities in the
 * diplomacy, and onDraw lays out rows on an 18-pixel pitch. When the director has no entity,
 * nothing is drawn and the natural height is 0.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentador.core.control.Director;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Relation;
import com.android.vending.licensing.R;
import com.elvovex.lib.text.translate.Translator;

/** Entity Relations. */
public class DiplomacyView extends View {
	
	private Director director;
	private FlagResource flagResource;
	
    public DiplomacyView(Context context) {
        super(context);
    }

    public DiplomacyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
	public void setup(Director director, FlagResource flagResource) {
		this.director = director;
		this.flagResource = flagResource;
		
        // With the drawing cache disabled, each frame is drawn again from the director's current
        // state.
        this.setDrawingCacheEnabled(false);
        this.setWillNotCacheDrawing(true);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    private int measureWidth(int measureSpec) {
    	int result = 0;
    	int specMode = MeasureSpec.getMode(measureSpec);
    	int specSize = MeasureSpec.getSize(measureSpec);
    
    	if (specMode == MeasureSpec.EXACTLY) {
    		// we must use this exact measure
    		result = specSize;
    	} else {
    		// size by our own
    		result = 280;

    		// respect AT_MOST value if that was what is called for by measureSpec
    		if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
    	}
    
    	return result;
    }
    
    private int measureHeight(int measureSpec) {
    	int result = 0;
    	int specMode = MeasureSpec.getMode(measureSpec);
    	int specSize = MeasureSpec.getSize(measureSpec);
    
    	if (specMode == MeasureSpec.EXACTLY) {
    		// we must use this exact measure
    		result = specSize;
    	} else {
    		// size by our own
    		result = 0;
    		// 30 pixels for the title, plus a fixed 240 and 20, plus 18 per entity in the
    		// diplomacy; for example, 4 entities give 30+240+20+72 = 362 pixels before any AT_MOST
    		// clamp.
    		if (director.getEntity() != null) result = (16+14) + 240 + 20 + 18*director.getEntity().getDiplomacy().getEntities().size(); 
    		
    		// respect AT_MOST value if that was what is called for by measureSpec
    		if (specMode == MeasureSpec.AT_MOST) result = Math.min(result, specSize);
    	}
    
    	return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	Entity entity = director.getEntity();
    	
    	if (entity != null) {
			int width  = getWidth();
			
			// run through all possible relations
			int line   = 11;     // next line
			int x_rel  = 0;      // relation name
			int x_flag = 21;     // flag
			// The name column starts at three fifths of the width minus 10, so a 280-pixel width
			// puts it at 158; durations are right-aligned to 6 pixels from the right edge.
			int x_name = 3*width/5-10; // name and title
			int x_turn = width-6;	   // turns
			
			// title
			Paint paint = new Paint();
			paint.setTextSize(12);
			paint.setAntiAlias(true);
			paint.setColor(0xFFFFFFFF);
			canvas.drawText(getContext().getString(R.string.label_relation), x_rel, line, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(getContext().getString(R.string.label_duration), x_turn, line, paint);
			paint.setTextAlign(Paint.Align.LEFT);
			// The rule sits 4 pixels below the title baseline, and the first heading baseline is
			// 18 pixels below the rule.
			line += 4;
			canvas.drawLine(0, line, width, line, paint);
			line += 18;
			
			// setup the list of relations
			Relation[] relations = new Relation[] {
				Relation.VASSAL_MASTER,
				Relation.VASSAL_SLAVE,
				Relation.ALLIANCE,
				Relation.AT_PEACE,
				Relation.AT_WAR,
				Relation.CEASE_FIRE
			};
			
			// setup relation strings
			int[] relationStrings = new int[] {
				R.string.label_liege,
				R.string.label_vassals,
				R.string.label_alliances,
				R.string.label_at_peace,
				R.string.label_at_war,
				R.string.label_cease_fires
			};
			
			paint.setColor(0xFFD0D0D0);
			for (int i = 0; i < relations.length; i++) {
				Relation relation = relations[i];
				
				// draw headline
				paint.setUnderlineText(true);
				// Underline and the brighter colour apply only to the heading; they are reset so
				// entries draw plain in grey.
				paint.setColor(0xFFF7F7F7);
				canvas.drawText(getContext().getString(relationStrings[i]), x_rel, line, paint);
				paint.setColor(0xFFD0D0D0);
				paint.setUnderlineText(false);
				line += 18;
				
				// draw the occurances of this relation
				EntityList entities = entity.getDiplomacy().getEntitiesForRelation(relation);
				if (entities.size() > 0) {
					// entity entry
					for (int j = 0; j < entities.size(); j++) {
						Entity e = entities.get(j);
						int value = entity.getDiplomacy().getDuration(e);
						
						String name = e.getName();
						String username = "";
						// Entities without an account show no title or username, leaving only a
						// space in that column.
						if (e.getAccount() != null) username = e.getAccount().getUsername();
						
						String title = "";
						if (e.getAccount() != null) title = Translator.getString(e.getTitle(null));
						
						// draw flag
						Bitmap flag = flagResource.getFlag(name);
						// The flag's top is drawn at baseline minus 11 so it lines up with the
						// 12-pixel text; the name starts 18 pixels to its right.
						canvas.drawBitmap(flag, x_flag, line-11, null);
						canvas.drawText(name, x_flag+18, line, paint);
						canvas.drawText(title + " " + username, x_name, line, paint);
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(String.valueOf(value), x_turn, line, paint);
						paint.setTextAlign(Paint.Align.LEFT);
						line += 18;
					}
				} else {
					// "none"
					canvas.drawText(getContext().getString(R.string.label_none), x_flag, line, paint);
					// An empty relation still takes one 18-pixel row for the "none" label.
					line += 18;
				}
				
				// Adds a 2-pixel gap between relation groups.
				line += 2;
			}
    	}
    }
}
