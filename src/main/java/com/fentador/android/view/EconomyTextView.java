/*
 * TextView that stores an integer economy value and shows it as text formatted by Texter, with a
 * leading space. setEconomy stores the value and refreshes the text in one step, so getEconomy
 * returns the value last set through it.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentador.core.control.Texter;

/** Provides a text view showing an amount in a readable format. */
public class EconomyTextView extends TextView {
	
	private int economy;
	
    public EconomyTextView(Context context) {
        super(context);
    }

    public EconomyTextView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
	public EconomyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
	public int getEconomy() {
		return economy;
	}

	public void setEconomy(int economy) {
		this.economy = economy;
		setText(" " + Texter.economyText(economy));
		invalidate();
	}
}
