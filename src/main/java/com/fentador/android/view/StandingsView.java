/*
 * Draws standings read from the director's world: a header, then either one row per team followed
 * by rows for each of that team's players, or one row per individual entity. Team rows show rank,
 * team name and points. Entity rows show a flag, name and account username, plus rank and points
 * in individual mode, and are greyed when the entity is no longer alive. In a rated game whose
 * goal is reached, a rounded rating change is added. setup must come before measuring or drawing,
 * since both read the director, and display shows the view and triggers a relayout so the height
 * follows the current list sizes.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.fentador.core.model.World;
import com.fentador.core.model.goal.EntityStanding;
import com.fentador.core.model.goal.EntityStandingList;
import com.fentador.core.model.goal.TeamStanding;
import com.fentador.core.model.goal.TeamStandingList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.player.EntityList;
import com.fentador.core.model.player.Team;
import com.android.vending.licensing.R;

public class StandingsView extends View {

	private Director director;
	private FlagResource flagResource;
		
	public StandingsView(Context context) {
		super(context);
	}

	public StandingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Director gameDirector, FlagResource flagResource) {
		this.director = gameDirector;
		this.flagResource = flagResource;

		// disable caching
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(true);
	}

	public void cleanup() {
		this.director = null;
		this.flagResource = null;
	}

	public void display(boolean visible) {
		// GONE, unlike INVISIBLE, removes the view from layout, so hidden standings take no space.
		setVisibility(visible ? VISIBLE : GONE);

		if (visible) {
			// Re-measuring is needed because measureHeight depends on how many entities and teams
			// the world holds.
			requestLayout();
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// we were told how big to be
			result = specSize;
		} else {
			// default width
			result = 280;
			if (specMode == MeasureSpec.AT_MOST) {
				// respect AT_MOST value
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		World world = this.director.getWorld();
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// we were told how big to be
			result = specSize;
		} else {
			if (world != null) {
				// calculate height of the standings list
				result = 30 + (world.getEntityList().size() + world.getTeamList().size()) * 20;
			} else {
				result = 0;
			}
			
			if (specMode == MeasureSpec.AT_MOST) {
				// respect AT_MOST value
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// sets up positions
		int w = getWidth();
		int y = 11;
		int x0 = 0;
		// Flags are drawn at x 21 and names 18 px to the right of that.
		int x1 = 21;
		int x2 = w * 3/5;
		int x3 = w - 6;
		// Rating changes are shown only for rated setups whose goal has been reached.
		boolean showChange = this.director.getWorld().getSetup().isRated() && this.director.getWorld().getGoal().isReached(); 

		// header
		Paint paint = new Paint();
		paint.setTextSize(12);
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);

		canvas.drawText(getContext().getString(R.string.label_empire), x1, y, paint);
		canvas.drawText(getContext().getString(R.string.label_ruler), x2, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(getContext().getString(R.string.label_points), x3, y, paint);

		y += 4;
		canvas.drawLine(0, y, w, y, paint);
		y += 18;

		World world = this.director.getWorld();
		if (world.getSetup().isTeamPlay()) {
			// team play
			TeamStandingList standings = world.getGoal().getTeamStandings();
			
			for (int i=0; i < standings.size(); i++) {
				TeamStanding teamStanding = standings.get(i);
				int rank = teamStanding.getRank();
				float points = teamStanding.getPoints();
				Team team = teamStanding.getTeam();
				// The colour is reset for each team row because the player loop below may have
				// left it grey.
				paint.setColor(0xFFD0D0D0);
				
				// rank
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(rank + ".", x0, y, paint);
				
				// team
				String team_name = team.getName();
				canvas.drawText(team_name, x1, y, paint);
				paint.setTextAlign(Paint.Align.RIGHT);
				
				// team points
				String str = Texter.pointsText(points);
				canvas.drawText(str, x3, y, paint);

				y += 20;

				// for all team players
				EntityList players = world.getEntities(team);
				for (int j=0; j < players.size(); j++) {
					Entity player = players.get(j);
					boolean playerAlive = player.isAlive();

					paint.setTextAlign(Paint.Align.LEFT);
					
					// player name (or empire names)
					if (!playerAlive) {
						// not alive: grey!
						paint.setColor(0xFF707070);
					} else {
						paint.setColor(0xFFD0D0D0);
					}
					
					String name = player.getName();
					// Entities without an account show an empty username and never get a rating
					// change.
					String username = player.getAccount() != null? player.getAccount().getUsername() : "";
					
					Bitmap flag = flagResource.getFlag(name);
					// Drawing at y - 11 puts the flag's top 11 px above the text baseline, level
					// with the 12 px text.
					canvas.drawBitmap(flag, x1, y -11, null);
					
					canvas.drawText(name, x1 + 18, y, paint);

					canvas.drawText(username, x2, y, paint);
					// rating change
					if (showChange && player.getAccount() != null) {
						paint.setTextAlign(Paint.Align.RIGHT);
						int change = (int) Math.round(player.getRatingOverallChange());
						// Example: a change of 12.4 rounds to 12 and prints "[+12]", while -5
						// prints "[-5]" and 0 prints "[0]".
						str = (change > 0 ? "[+" : "[") + change + "]";
						canvas.drawText(str, x3, y, paint);
					}
					
					y += 20;
				}
			}
		} else {
			// single player
			EntityStandingList individuals = world.getGoal().getEntityStandings();
			
			for (int i=0; i < individuals.size(); i++) {
				EntityStanding individual = individuals.get(i);
				Entity entity = individual.getEntity();

				int rank = individual.getRank();
				float points = individual.getPoints();
				boolean alive = entity.isAlive();
				paint.setColor(0xFFD0D0D0);
				
				// rank
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(rank + ".", x0, y, paint);
				
				// The rank keeps the normal colour; the grey for dead entities applies only from
				// the flag and name onward.
				if (!alive) {
					// not alive: grey!
					paint.setColor(0xFF707070);
				}

				String name = entity.getName();
				String username = entity.getAccount() != null? entity.getAccount().getUsername() : "";

				Bitmap flag = flagResource.getFlag(name);
				canvas.drawBitmap(flag, x1, y -11, null);
				
				canvas.drawText(name, x1 + 18, y, paint);
				
				canvas.drawText(username, x2, y, paint);

				// points
				paint.setTextAlign(Paint.Align.RIGHT);
				String str = Texter.pointsText(points);
				// rating change
				if (showChange && entity.getAccount() != null) {
					int change = (int) Math.round(entity.getRatingOverallChange());
					// In individual mode the change is appended to the points text in the same
					// right-aligned column, giving the points text followed by " [+12]".
					str += (change > 0) ? " [+" : " [";
					str += change + "]";
				}
				canvas.drawText(str, x3, y, paint);
				
				y += 20;
			}
		}		
	}

}
