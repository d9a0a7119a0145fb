/*
 * Text view that stores a turn number and shows it after the turn label.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.vending.licensing.R;

public class TurnTextView extends TextView {

	private int turn;

	public TurnTextView(Context context) {
		super(context);
	}

	public TurnTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TurnTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
	}

	public int getTurn() {
		return turn;
	}

	public void setTurn(int turn) {
		this.turn = turn;
		
		// Shows the absolute value, so a turn of -3 displays as 3 while getTurn still returns -3.
		setText(getResources().getString(R.string.label_turn) + ": " + Math.abs(turn));

		invalidate();
	}
	
}
