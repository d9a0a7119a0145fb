/*
 * A panel that puts a title and text into its two child text views and shows itself, or hides
 * itself when either string is null; setup and cleanup do nothing.
 */
package com.fentador.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.licensing.R;

public class InformationView extends LinearLayout {
	
	public InformationView(Context context) {
		super(context);
	}

	public InformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup() {
		// nothing at the moment...
	}

	public void cleanup() {
		// nothing at the moment...
	}

	public void display(String title, String text) {
		// Passing null for either argument hides the panel, and the labels keep their previous
		// text.
		if ((title != null) && (text != null)) {
			TextView infoTitle = (TextView) findViewById(R.id.game_view_info_title);
			infoTitle.setText(title);
			TextView infoText = (TextView) findViewById(R.id.game_view_info_text);
			infoText.setText(text);
			
			// show info
			setVisibility(View.VISIBLE);
		} else {
			// reset info
			setVisibility(View.GONE);
		}
	}

}
