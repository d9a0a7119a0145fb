/*
 * Shows a settings screen with four checkboxes (full screen, audio, music, confirm end of turn),
 * each set from Settings and saved back to Settings as soon as it is toggled. Only the full-screen
 * toggle also shows a dialog, because this screen, like the lobby, applies that flag only in
 * onCreate.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.fentador.android.control.Settings;

public class OptionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_option);
		
	    // get ui elements
	    CheckBox fullScreenCheckbox = (CheckBox)findViewById(R.id.settings_full_screen);
	    CheckBox playAudioCheckbox = (CheckBox)findViewById(R.id.settings_play_audio);
	    CheckBox playMusicCheckbox = (CheckBox)findViewById(R.id.settings_play_music);
	    CheckBox confirmEndTurnCheckbox = (CheckBox)findViewById(R.id.settings_confirm_end_turn);

	    // set the preferences
        fullScreenCheckbox.setChecked(Settings.isFullScreen(this));
        fullScreenCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// update settings
				Settings.setFullScreen(OptionActivity.this, isChecked);
				
				// inform the user
				new AlertDialog.Builder(OptionActivity.this)
					.setTitle(R.string.title_full_screen)
					.setMessage(R.string.text_full_screen)
					.setPositiveButton(R.string.button_ok_text, new DialogInterface.OnClickListener()  {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// nothing
						}
					})
					.show();
			}
        });
        playAudioCheckbox.setChecked(Settings.isPlayAudio(this));
        playAudioCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// update settings
				Settings.setPlayAudio(OptionActivity.this, isChecked);
			}
        });
        playMusicCheckbox.setChecked(Settings.isPlayMusic(this));
        playMusicCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// update settings
				Settings.setPlayMusic(OptionActivity.this, isChecked);
			}
        });
        confirmEndTurnCheckbox.setChecked(Settings.isConfirmEndTurn(this));
        confirmEndTurnCheckbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// update settings
				Settings.setConfirmEndTurn(OptionActivity.this, isChecked);
			}
        });
	}

	public void onClickBack(View view) {
		finish();
	}
}
