/*
 * Shows the lobby chat of the app-wide coordinator in a chat view and keeps the title updated with
 * a count that the view reports. The view gets the chat manager and lobby channel once in
 * onCreate, starts on each resume and stops on each pause. The screen finishes itself if start-up
 * has not run or no coordinator exists.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fentador.android.control.Settings;
import com.fentador.android.view.ChatManagerView;
import com.elvovex.lib.comm.chat.control.ChatManager;
import com.elvovex.lib.comm.chat.model.ChatChannel;

public class MultiChatActivity extends Activity {


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set full-screen & title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Settings.isFullScreen(this)) {
		     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		          WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// setup interface
		setContentView(R.layout.activity_multi_chat);

		final TextView titleText = (TextView) this.findViewById(R.id.title_text);
		
		// get services
    	MainApp myApp = (MainApp) getApplicationContext();
    	// Without a coordinator there is no chat to show, so the screen closes before the view is
    	// set up.
    	if (myApp.getCoordinator() == null) {
    		finish();
    		return;
    	}
    	ChatManager chatManager = myApp.getCoordinator().getChatManager();
    	ChatChannel channel = myApp.getCoordinator().getChatChannelForLobby();

    	((ChatManagerView) this.findViewById(R.id.chat_panel)).setup(chatManager, channel); 
    	((ChatManagerView) this.findViewById(R.id.chat_panel)).setOnChatListener(new ChatManagerView.OnChatListener() {
    		public void onChat(int count) {
    			// A count of 3 gives the chat title followed by " (3)".
    			titleText.setText(MultiChatActivity.this.getResources().getString(R.string.title_chat) + " (" + count + ")");
    		}
    	});
	}
    

	@Override
	protected void onResume() {
		super.onResume();
		
		// A process in which Configuration.initialize has not run has no valid marker, so the
		// screen closes instead of starting the chat.
		if (!((MainApp) getApplicationContext()).isValid()) {
			finish();
		} else {
			((ChatManagerView) this.findViewById(R.id.chat_panel)).start(); 
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		((ChatManagerView) this.findViewById(R.id.chat_panel)).stop();
	}

    public void onClickBack(View view) {
        finish();
    }

}
