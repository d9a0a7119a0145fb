/*
 * Shows the user's games as one list made of three game lists read back to back: playing first,
 * then ready, then eliminated. A row index is mapped to a list by subtracting the sizes of the
 * lists before it. The inner adapter hands out ItemView rows, which fetch their game and status
 * through getGame and getStatus. setup must run first, because it installs the adapter that update
 * and startup cast and it creates the Handler bound to the calling thread. startup launches a
 * low-priority thread that posts invalidateViews about every 900 ms so countdowns stay current,
 * and cleanup ends that thread by clearing the thread field.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentador.core.control.GameUtil;
import com.fentador.core.control.Texter;
import com.android.vending.licensing.R;
import com.elvovex.lib.play.game.model.Game;
import com.elvovex.lib.play.game.model.GameList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class GameListView extends ListView implements Runnable {
	
	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	/**
	 * Receives the game behind a tapped row; it must be set with setOnGameListener before any row
	 * is tapped, because the click handler calls it directly.
	 */
	public static interface OnGameListener {
		
		void onGame(Game game);
		
	}
	
	/**
	 * Row status codes that getStatus derives from a row position; ItemView picks the status label
	 * and colour from them.
	 */
	private static final int STATUS_PLAYING = 1;
	private static final int STATUS_READY = 2;
	private static final int STATUS_ELIMINATED = 3;

	// game data
	private long timeDifference = 0;
	/**
	 * The lists start empty so that count, status and row lookups work before the first update.
	 */
	private GameList gamesPlaying = new GameList();
	private GameList gamesReady = new GameList();
	private GameList gamesEliminated = new GameList();
	
	// for periodic refresh
	private Handler handler;
	/**
	 * The refresh loop runs only while this field still points at its own thread; volatile makes
	 * the null or new thread written by cleanup or startup visible to the loop.
	 */
	private volatile Thread thread;
	
	// listener
	private OnGameListener listener;
	
	public GameListView(Context context) {
		super(context);
	}

	public GameListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called once before update or startup, which cast getAdapter to ListAdapter, and
	 * before startup because the refresh loop posts through the handler created here.
	 */
	public void setup() {
		setAdapter(new ListAdapter(getContext()));
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The tapped position is turned into a game with the same index mapping the rows
				// are drawn with.
				GameListView.this.listener.onGame(GameListView.this.getGame(position));
			}
		});

		setItemsCanFocus(false);
		setSelector(new PaintDrawable(0xFF08B1EF));
		
		// for refresh thread
		handler = new Handler();
	}
	
	/**
	 * Keeps the given lists themselves, not copies, and then redraws; if any list is null,
	 * getGameCount reports zero and no row is drawn.
	 */
	public void update(long timeDifference, GameList playing, GameList ready, GameList eliminated) {
		// set game data
		this.timeDifference = timeDifference;
		gamesPlaying = playing;
		gamesReady = ready;
		gamesEliminated = eliminated;
		
		// notify adapter
		((ListAdapter)getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Example: with 2 playing, 3 ready and 1 eliminated, index 1 is playing.get(1), index 4 is
	 * ready.get(2) and index 5 is eliminated.get(0).
	 */
	public Game getGame(int index) {
		if (index < gamesPlaying.size()) return gamesPlaying.get(index);
		else if (index < gamesPlaying.size()+gamesReady.size()) return gamesReady.get(index-gamesPlaying.size());
		else return gamesEliminated.get(index-gamesPlaying.size()-gamesReady.size());
	}
	
	/**
	 * Returns 0 when any list is null, which update can leave behind.
	 */
	public int getGameCount() {
		if ((gamesPlaying != null) && (gamesReady != null) && (gamesEliminated != null)) {
			return gamesPlaying.size() + gamesReady.size() + gamesEliminated.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Uses the same boundaries as getGame, so with 2 playing and 3 ready, indexes 0 and 1 are
	 * playing, 2 to 4 are ready, and any later index is eliminated.
	 */
	public int getStatus(int index) {
		if (index < gamesPlaying.size()) return STATUS_PLAYING;
		else if (index < gamesPlaying.size()+gamesReady.size()) return STATUS_READY;
		else return STATUS_ELIMINATED;
	}
	
	/**
	 * Clears the data and starts a new refresh thread; an earlier thread's loop then sees that the
	 * field no longer holds it and stops after its current sleep.
	 */
	public void startup() {
		// initialize game lists
		timeDifference = 0;
		gamesPlaying = new GameList();
		gamesReady = new GameList();
		gamesEliminated = new GameList();
		
		// update list
		((ListAdapter)getAdapter()).notifyDataSetChanged();
		
		// start refresh thread
		thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	@Override
	public void run() {
		// invalidate once in a while so the times are always displayed correct
		Runnable invalidator = new Runnable() {
			@Override
			public void run() {
				// Runs on the handler's thread and makes the list rebind each visible row through
				// getView, which recomputes its time text.
				invalidateViews();
			}
		};
		
		Thread currThread = Thread.currentThread(); 
		// The loop exits once cleanup sets the field to null or startup replaces it.
		while(thread == currThread) {
			// invalidate views for refresh
			handler.post(invalidator);
			
			// sleep a while
			try { Thread.sleep(900); } catch (InterruptedException e) {
				// An interrupt is only logged, and the loop continues until the thread field
				// changes; the 900 ms pause refreshes countdowns about once a second.
				logger.log(Level.WARNING, "Threading problem.", e);
			};
		}
	}

	/**
	 * Does not interrupt the thread, so the loop may post one more refresh and ends within about
	 * 900 ms.
	 */
	public void cleanup() {
		// stop refresh thread
		thread = null;
	}
	
	public OnGameListener getOnGameListener() {
		return listener;
	}
	
	public void setOnGameListener(OnGameListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The count comes from getGameCount, and both item and id are just the position, since rows
	 * fetch their own game through setIndex.
	 */
	private class ListAdapter extends BaseAdapter {

		private Context context;
		
		public ListAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return getGameCount();
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// get (and reuse) view
			ItemView itemView;
			// Reuses a recycled row when one is given; the cast holds because this adapter only
			// ever creates ItemView rows.
			if (view == null) {
				itemView = new ItemView(context);
			} else {
				itemView = (ItemView) view;
			}

			// set index
			itemView.setIndex(index);
			
			// return the view
			return itemView;
		}
		
	}
	
	/**
	 * One row: a horizontal panel holding the rated icon, name, status, turn and time, with fixed
	 * pixel sizes, and the name takes the width left over.
	 */
	private class ItemView extends LinearLayout {

		private ImageView ratedIcon;
		private TextView nameView;
		private TextView statusView;
		private TextView turnView;
		private TextView timeView;
		
		public ItemView(Context context) {
			super(context);
	 	
	 		setOrientation(LinearLayout.VERTICAL);
	 		
	 		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	 		
	 		// game information
	 		LinearLayout infoPanel = new LinearLayout(context);
	 		infoPanel.setOrientation(LinearLayout.HORIZONTAL);
	 		infoPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	 		addView(infoPanel);
	 		
			ratedIcon = new ImageView(context);
	 		ratedIcon.setLayoutParams(new LinearLayout.LayoutParams(14,16));
	 		ratedIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_rated));
	        infoPanel.addView(ratedIcon);
			
			nameView = new TextView(context);
			// A width of 0 with weight 1 lets the name fill the space that the fixed-width views
			// leave.
			nameView.setLayoutParams(new LinearLayout.LayoutParams(0, 18, 1));
			nameView.setTextSize(12.0f);
			nameView.setTextColor(0xFFD0D0D0);
	        infoPanel.addView(nameView);
	        
	        statusView = new TextView(context);
	        statusView.setLayoutParams(new LinearLayout.LayoutParams(50, 18));
	        statusView.setTextSize(12.0f);
	        infoPanel.addView(statusView);

			turnView = new TextView(context);
			turnView.setLayoutParams(new LinearLayout.LayoutParams(30, 18));
			turnView.setTextSize(12.0f);
			turnView.setTextColor(0xFFD0D0D0);
	        infoPanel.addView(turnView);

			timeView = new TextView(context);
			timeView.setLayoutParams(new LinearLayout.LayoutParams(80, 18));
			timeView.setGravity(Gravity.RIGHT);
			timeView.setTextSize(12.0f);
	        infoPanel.addView(timeView);
	        
	        View rightPadding = new View(context);
	        rightPadding.setLayoutParams(new LinearLayout.LayoutParams(8,18));
	        infoPanel.addView(rightPadding);
		}

		/**
		 * Rebinds this row to the game at index; it is called from getView, including after each
		 * periodic invalidate, so the time text is recomputed every time.
		 */
		public void setIndex(int index) {
			Game game = getGame(index);
			
			// set game name
			nameView.setText(game.getName());
			
			// set rated icon
			ratedIcon.setVisibility(game.getCondition().isOn(GameUtil.CONDITION_BIT_RATED)?View.VISIBLE:View.GONE);
			
			// new game (setup)?
			int turn = GameUtil.getTurn(game);
			// Turn 0 means setup: status and turn are hidden, and the time column shows the setup
			// label.
			if (turn == 0) {
				statusView.setVisibility(View.GONE);
				turnView.setVisibility(View.GONE);
				timeView.setText(getResources().getString(R.string.label_status_setup));
				timeView.setTextColor(0xFFD0D0D0);
			} else {
				// playing, ready or eliminated (dead)?
				int status = getStatus(index);
				if (status == GameListView.STATUS_PLAYING) {
					statusView.setText(getResources().getString(R.string.label_status_play));
					statusView.setTextColor(0xFFD07070);
				} else if (status == GameListView.STATUS_READY) {
					statusView.setText(getResources().getString(R.string.label_status_done));
					statusView.setTextColor(0xFF70D070);
				} else if (status == GameListView.STATUS_ELIMINATED) {
					statusView.setText(getResources().getString(R.string.label_status_dead));
					statusView.setTextColor(0xFFD0D0D0);
				}
				statusView.setVisibility(View.VISIBLE);
				
				// show turn
				turnView.setText("T" + GameUtil.getTurn(game));
				turnView.setVisibility(View.VISIBLE);
				
				// next turn in? / updating / command -> time left calculations
				if (game.getCondition().isOn(GameUtil.CONDITION_BIT_ENDED)) {
					timeView.setText(getResources().getString(R.string.label_status_ended));
					timeView.setTextColor(0xFFD0D0D0);
				} else {
					// Next-turn timestamp minus the local clock shifted by timeDifference; for
					// example, timestamp 1,000,000, now 990,000 and a difference of 4,000 leave
					// 6,000 ms.
					long timeLeft = GameUtil.getNextTurn(game).getTimestamp() - (System.currentTimeMillis()+timeDifference);
					if (timeLeft >= 0) {
						timeView.setText(Texter.timeLeftText(timeLeft));
						// 1000*60*15 is 15 minutes, or 900,000 ms; any time below that is shown in
						// red unless the player is eliminated.
						if ((status != GameListView.STATUS_ELIMINATED) && (timeLeft < 1000*60*15)) timeView.setTextColor(0xFFD07070);
						else timeView.setTextColor(0xFFD0D0D0);
					} else {
						// A deadline already passed shows the updating label in red instead of a
						// countdown.
						timeView.setText(getResources().getString(R.string.label_updating));
						timeView.setTextColor(0xFFD07070);
					}
				}
			}
		}
	
	}

}
