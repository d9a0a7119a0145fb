/*
 * TextView that shows an amount of money as text from Texter.moneyText. It has the three standard
 * constructors, so it can be built in code or inflated from XML.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentador.core.control.Texter;

public class MoneyTextView extends TextView {
	
	public MoneyTextView(Context context) {
		super(context);
	}
	
	public MoneyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MoneyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}
	
	public void setMoney(long money) {
		// The leading space separates the text from whatever is drawn beside it in the layout.
		setText(" " + Texter.moneyText(money));
		invalidate();
	}
	
}
