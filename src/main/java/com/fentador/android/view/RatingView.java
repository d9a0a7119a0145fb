package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentador.core.control.Texter;
import com.elvovex.lib.data.score.model.Rating;

/**
 * Shows a player's rating as text.
 */
public class RatingView extends TextView {

	public RatingView(Context context) {
		super(context);
	}

	public RatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The rating must not be null, because its value is read before any formatting.
	 */
	public void setRating(Rating rating) {
		setText(Texter.ratingText(rating.getRating()));
	}

}
