/*
 * Draws a table of rankings paired index by index with ratings: a header row, a rule, then one row
 * per entry with rank, username, rating text and number of competitions. display stores both lists
 * and triggers a relayout and repaint, while onDraw draws nothing unless both lists are set and
 * have equal size. setup must be called to install touch handling. That handling maps a touch's y
 * position to a row, highlights the row while it is pressed and, on release, passes that row's
 * account to the OnUserListener. cleanup drops both lists, so the view draws nothing afterwards.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fentador.core.control.Texter;
import com.android.vending.licensing.R;
import com.elvovex.lib.data.score.model.Ranking;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;

public class RankingsView extends View {

	/**
	 * Header band height in pixels; together with HEIGHT_ROW it drives the row count, the top
	 * margin and the mapping from touch position to row, so the offsets hard-coded in onDraw
	 * follow the same layout.
	 */
	private final int HEIGHT_HEADER = 24;
	private final int HEIGHT_ROW = 20;

	// user listener
	private OnUserListener listener;

	/**
	 * Index of the row being pressed, or -1; onDraw reads it to draw the highlight and ACTION_UP
	 * reads it to pick the account.
	 */
	private int selected = -1;

	// list of rankings
	private RankingList rankings;
	private RatingList ratings;
	
	public RankingsView(Context context) {
		super(context);
	}

	public RankingsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 

	public void setup() {

		// highlights the touched row and reports its account when released
		OnTouchListener listener = new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// want a selection when the user starts touching
					RankingList rankings = RankingsView.this.rankings;
					OnUserListener listener = RankingsView.this.listener;

					// A row is only selected when a listener exists and both lists are present
					// with matching sizes, which is the same condition onDraw needs to show any
					// rows.
					if (listener != null && rankings != null && ratings != null && rankings.size() == ratings.size()) {
						int y = Math.round(event.getY());
						// Example: a height of 100 gives 3 rows and a top margin of 8, so rows
						// begin at y 32; a touch at y 75 gives (75 - 32) / 20 = 2, the third row.
						int index = (y - (getMarginTop() + HEIGHT_HEADER)) / HEIGHT_ROW;

						if (index >= 0 && index < rankings.size()) {
							selected = index;
						} else {
							selected = -1;
						}
					}

					invalidate(); // repaint
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// notify the listener about the selected account when the user lifts their finger
					if (selected != -1 && event.getAction() == MotionEvent.ACTION_UP) {
						RankingsView.this.listener.onUser(rankings.get(selected).getAccount());
					}

					selected = -1;
					invalidate(); // repaint
				}

				// Returning true consumes ACTION_DOWN, which is what makes the view receive the
				// later ACTION_UP or ACTION_CANCEL.
				return true;
			}

		};

		setOnTouchListener(listener);
	}

	public void cleanup() {
		this.rankings = null;
		this.ratings = null;
	}

	public void display(RankingList rankings, RatingList ratings) {
		this.rankings = rankings;
		this.ratings = ratings;
		
		requestLayout();
		invalidate();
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
				// respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// we were told how big to be
			result = specSize;
		} else {
			// default height
			result = 100;
			if (specMode == MeasureSpec.AT_MOST) {
				// respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	public int getNumberOfRows() {
		// see how many we can fit into view
		return (getHeight() - HEIGHT_HEADER) / HEIGHT_ROW;
	}

	private int getMarginTop() {
		int height = getHeight();
		int rows = getNumberOfRows();

		// Centres the header plus the whole rows vertically: a height of 100 with 3 rows leaves
		// 100 - 60 - 24 = 16 spare pixels, 8 of them above.
		return (height - rows * HEIGHT_ROW - HEIGHT_HEADER) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		RankingList rankings = this.rankings;
		RatingList ratings = this.ratings;
		
		if (rankings == null || ratings == null || rankings.size() != ratings.size()) {
			return;
		}

		// draw the rankings
		int w = getWidth();
		// The header baseline sits 11 px below the margin, the rule is drawn 4 px lower and the
		// first row baseline lies 20 px after that.
		int y = getMarginTop() + 11;
		int x0 = 0;
		int x1 = 45;
		// Columns: rank at the left edge, username at 45, rating at three fifths of the width (168
		// for a 280-wide view), games right-aligned 6 px from the right edge.
		int x2 = w * 3/5;
		int x3 = w - 6;
		
		Paint paint = new Paint();
		paint.setTextSize(12);
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);

		// headers
		canvas.drawText(getContext().getString(R.string.label_player), x1, y, paint);
		canvas.drawText(getContext().getString(R.string.label_rating), x2, y, paint);
		// Alignment stays RIGHT until the row loop, which resets it to LEFT for each row before
		// drawing the left-hand columns.
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(getContext().getString(R.string.label_games), x3, y, paint);

		y += 4;
		canvas.drawLine(0, y, w, y, paint);
		y += 20;
		paint.setColor(0xFFD0D0D0);

		for (int i=0; i < rankings.size(); i++) {
			Ranking ranking = rankings.get(i);
			Account account = ranking.getAccount();
			long rank = ranking.getRank();
			// Rating and competitions come from the ratings entry at the same index as the
			// ranking, which is why both lists must have equal size.
			double rating = ratings.get(i).getRating(); 
			int competitions = ratings.get(i).getCompetitions();

			// check if highlight is needed
			if (selected == i) {
				// draw highlight square
				paint.setColor(0xFF08B1EF);
				// The highlight spans the full width from 14 px above the text baseline to 6 px
				// below it, one row height.
				canvas.drawRect(0, y-14, getWidth(), y-14+20, paint);
				// back to normal color
				paint.setColor(0xFFD0D0D0);
			}
					
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(rank + ".", x0, y, paint);
			canvas.drawText(account.getUsername(), x1, y, paint);
			canvas.drawText(Texter.ratingText(rating), x2, y, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(String.valueOf(competitions), x3, y, paint);
			
			y += HEIGHT_ROW;
		}
	}

	public OnUserListener getOnUserListener() {
		return listener;
	}

	public void setOnUserListener(OnUserListener listener) {
		this.listener = listener;
	}

	//
	// user listener stuff
	//
	public interface OnUserListener {
		
		void onUser(Account account);
		
	}
	
}
