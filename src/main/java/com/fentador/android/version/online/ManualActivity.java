/*
 * Shows the manual, stored as an HTML string resource, in one text view with clickable links, and
 * closes on back.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentador.android.control.Settings;

public class ManualActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set full-screen & title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen follows the saved setting. The no-title feature and the flags are applied
		// before setContentView, as window features require.
		if (Settings.isFullScreen(this)) {
		     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// setup interface
		setContentView(R.layout.activity_manual);
		TextView myTextView = (TextView) this.findViewById(R.id.manual_text);
		myTextView.setText(Html.fromHtml(getString(R.string.app_manual)));
		myTextView.setMovementMethod(LinkMovementMethod.getInstance());
		
	}

	/**
	 * Finishing returns to the screen that opened the manual.
	 */
	public void onClickBack(View view) {
		finish();
	}
	
}
