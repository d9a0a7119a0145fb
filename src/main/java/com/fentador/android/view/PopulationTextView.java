/*
 * Shows a population count formatted by Texter with a leading space; getPopulation returns the
 * last value passed to setPopulation, or 0 before any call.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fentador.core.control.Texter;

public class PopulationTextView extends TextView {

	private int population;
	
    public PopulationTextView(Context context) {
        super(context);
    }

    public PopulationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public PopulationTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public int getPopulation() {
		return population;
	}

	public void setPopulation(int population) {
		this.population = population;
		
		// The text is rebuilt on every set, even when the value is unchanged.
		this.setText(" " + Texter.populationText(population));
		
		invalidate();
	}
	
}
