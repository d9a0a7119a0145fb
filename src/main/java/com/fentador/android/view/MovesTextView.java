/*
 * A text view that keeps a move count and shows it as text built by Texter.movesText, with one
 * leading space. setMoves updates the stored count and the displayed text together.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentador.core.control.Texter;

public class MovesTextView extends TextView {
	
	private int moves;

	public MovesTextView(Context context) {
		super(context);
	}
	
	public MovesTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MovesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	public int getMoves() {
		return moves;
	}

	public void setMoves(int moves) {
		this.moves = moves;
		setText(" " + Texter.movesText(moves));
		invalidate();
	}
	
}
