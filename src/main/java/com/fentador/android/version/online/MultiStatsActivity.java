/*
 * Pages through a score manager's ranking list, fetching ratings for the accounts on each page and
 * handing both to a RankingsView. The page size is the number of rows the view reports, and start
 * is the offset of the first row requested. Loading happens whenever the window gains focus and
 * after each prev or next click. On an IOException a dialog offers a retry, and the failed flag
 * stops that dialog's dismissal from starting another load. Tapping a user in the list opens a
 * UserDialog for that account.
 */
package com.fentador.android.version.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fentador.android.control.Settings;
import com.fentador.android.view.RankingsView;
import com.fentador.android.view.UserDialog;
import com.elvovex.lib.data.score.control.ScoreManager;
import com.elvovex.lib.data.score.model.RankingList;
import com.elvovex.lib.data.score.model.RatingList;
import com.elvovex.lib.role.user.model.Account;
import com.elvovex.lib.text.translate.Translator;

import java.io.IOException;

public class MultiStatsActivity extends Activity implements RankingsView.OnUserListener {

	private long scoreId;
	
	/**
	 * Offset of the first row to request; the prev button clamps it so it never drops below 0.
	 */
	private long start = 0;
	
	private RankingsView rankingsView;
	
	private Button prevButton;
	private Button nextButton;
	
	// Set while a failed load's error dialog holds the focus: its buttons decide whether to reload.
	private boolean failed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (Settings.isFullScreen(this)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		setContentView(R.layout.activity_multi_stats);
		
		scoreId = getIntent().getLongExtra(MultiMenuActivity.class.getPackage().getName() + ".Manager", 0);
		
		rankingsView = (RankingsView)findViewById(R.id.ranking_list);
		rankingsView.setup();
		rankingsView.setOnUserListener(this);
		
		prevButton = (Button)findViewById(R.id.button_prev);
		nextButton = (Button)findViewById(R.id.button_next);
		
		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page, clamped at 0, e.g. 10 rows with start 5 gives -5, which
				// becomes 0.
				start -= rankingsView.getNumberOfRows();
				if (start < 0) {
					start = 0;
				}
				updateRankings();
			}
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward one page without an upper bound; the manager's result decides what
				// the page then contains.
				start += rankingsView.getNumberOfRows();
				updateRankings();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Rankings load here, not in onCreate, because the row count depends on the view's
		// laid-out height; this also reloads each time focus comes back, except from the error dialog.
		if (hasFocus && failed) {
			failed = false;
		} else if (hasFocus) {
			updateRankings();
		}
	}
	
	private void updateRankings() {
		// Depends on the view's laid-out size, which is why this runs only once the window has
		// focus.
		int numRows = rankingsView.getNumberOfRows();
		
	    try {
	    	// get score manager
	    	MainApp app = (MainApp) getApplicationContext();
			ScoreManager manager = app.getCoordinator().getScoreManager(scoreId);
	
			RankingList rankings = manager.getRankingList(start, numRows);
			// Ratings are requested only for the accounts on the current page.
			RatingList ratings = manager.getRatingList(rankings.getAccounts());
			rankingsView.display(rankings, ratings);
			
		    // Prev is hidden on the first page; next is never hidden here.
		    prevButton.setVisibility(start > 0 ? View.VISIBLE : View.INVISIBLE);
		}
	    catch (IOException e) {
			// Set before showing the dialog so that focus returning after the dialog is dismissed
			// clears the flag instead of reloading. Retry calls updateRankings directly, and a
			// second failure shows a new dialog.
			failed = true;
			new AlertDialog.Builder(this)
			.setTitle(R.string.error_title)
			.setMessage(Translator.getString(e.getMessage()))
			.setPositiveButton(R.string.button_retry_text, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					updateRankings();
				}
			})
			.setNegativeButton(R.string.button_cancel_text, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// cancel, nothing to do
				}
			})
			.show();
		}
	}
	
	@Override
	public void onUser(Account account) {
		UserDialog.display(this, account);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// make sure we're still logged in
		MainApp mainApp = (MainApp) getApplicationContext();
		if (!mainApp.isValid()) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the listener reference to this activity and releases the view's resources once
		// the screen is destroyed.
		rankingsView.setOnUserListener(null);
		rankingsView.cleanup();
		rankingsView = null;
	}
	
	public void onClickBack(View v) {
		finish();
	}
	
}
