/*
 * Shows a scrollable list of games that the user can pick to join, and reports the tapped Game
 * through a listener. setup() must run once before update(), because update() casts the installed
 * adapter in order to refresh it. Rows are built by the inner adapter from the GameList held in
 * the view: getCount and getView read that list through the outer instance, so replacing it with
 * update() and notifying the adapter is enough to redraw. Each row is an ItemView whose fixed
 * child widgets are refilled for a position on every getView call.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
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

/**
 * The list starts with an empty GameList, so it shows zero rows until update() supplies games.
 */
public class JoinListView extends ListView {

	public interface OnGameListener {
		public void onGame(Game game);
	}

	/**
	 * Must be set before the first row tap, because the click handler calls it without a null
	 * check.
	 */
	private OnGameListener listener;

	/**
	 * Replaced, not copied, by update(); getGame and getGameCount read whichever list was assigned
	 * last.
	 */
	private GameList games = new GameList();
	
	public JoinListView(Context context) {
		super(context);
	}

	public JoinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Installs the adapter, the tap handler and the selector. Calling update() before this fails,
	 * because getAdapter() is still null at that point.
	 */
	public void setup() {
		// set the list adapter
		setAdapter(new ListAdapter(getContext()));
		
		// set a click listener
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The row position maps straight to the list index, because the adapter's getCount
				// equals games.size().
				listener.onGame(getGame(position));
			}
		});
		
		// Keeps focus off the row's child views, so a tap selects the row and reaches onItemClick.
		setItemsCanFocus(false);
		
		// set the selector color
		setSelector(new PaintDrawable(0xFF08B1EF));
	}

	/**
	 * Only the reference changes. notifyDataSetChanged makes the ListView ask the adapter again
	 * for its count and rows, which now read the new list.
	 */
	public void update(GameList games) {
		this.games = games;
		
		// *refresh* the list!
		((ListAdapter) getAdapter()).notifyDataSetChanged();
	}
	
	public Game getGame(int index) {
		return this.games.get(index);
	}
	
	public int getGameCount() {
		return this.games.size();
	}
	
	public OnGameListener getOnGameListener() {
		return this.listener;
	}
	
	public void setOnGameListener(OnGameListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Two horizontal rows inside a vertical panel. The top row holds icons, name, map, turn,
	 * status and a filler; the bottom row holds type, turn time, players and a filler. Widths are
	 * fixed pixel sizes except for the weighted name and type views.
	 */
	private class ItemView extends LinearLayout {

		private ImageView privateIcon;
		private ImageView ratedIcon;
		private TextView nameView;
		private TextView mapView;
		private TextView turnView;
		private TextView statusView;
		private TextView typeView;
		private TextView turnTimeView;
		private TextView playersView;
		
		public ItemView(Context context) {
			super(context);
			
			// format the panel size/layout
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			
			// top header panel
			LinearLayout headPanel = new LinearLayout(context);
			headPanel.setOrientation(LinearLayout.HORIZONTAL);
			headPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addView(headPanel);
			
			// private icon
			this.privateIcon = new ImageView(context);
			this.privateIcon.setLayoutParams(new LinearLayout.LayoutParams(14, 16));
			this.privateIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_private));
			headPanel.addView(this.privateIcon);
			
			// rated icon
			this.ratedIcon = new ImageView(context);
			this.ratedIcon.setLayoutParams(new LinearLayout.LayoutParams(14, 16));
			this.ratedIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_rated));
			headPanel.addView(this.ratedIcon);
			
			// left top name of game / map
			this.nameView = new TextView(context);
			// Width 0 with weight 1 makes the name take whatever the fixed siblings leave. In the
			// top row those are 14 + 14 + 80 + 30 + 50 + 8 = 196 pixels when both icons are
			// visible; a GONE icon gives its 14 back to the name.
			this.nameView.setLayoutParams(new LinearLayout.LayoutParams(0, 18, 1f));
			this.nameView.setTextSize(12f);
			this.nameView.setTextColor(0xFFD0D0D0);
			headPanel.addView(this.nameView);
			
			this.mapView = new TextView(context);
			this.mapView.setLayoutParams(new LinearLayout.LayoutParams(80, 18));
			this.mapView.setTextSize(12f);
			this.mapView.setTextColor(0xFFD0D0D0);
			headPanel.addView(this.mapView);
			
			// middle turn number of game
			this.turnView = new TextView(context);
			this.turnView.setLayoutParams(new LinearLayout.LayoutParams(30, 18));
			this.turnView.setTextSize(12f);
			this.turnView.setTextColor(0xFFD0D0D0);
			headPanel.addView(this.turnView);
			
			// right top status of game
			this.statusView = new TextView(context);
			this.statusView.setLayoutParams(new LinearLayout.LayoutParams(50, 18));
			this.statusView.setTextSize(12f);
			this.statusView.setGravity(Gravity.RIGHT);
			headPanel.addView(this.statusView);
			
			// An 8-pixel blank view keeps the right-aligned status text off the edge. The bottom
			// row ends with the same filler, so both rows align.
			View viewFill = new View(context);
			viewFill.setLayoutParams(new LinearLayout.LayoutParams(8, 18));
			headPanel.addView(viewFill);
			
			
			// lower left type of game
			LinearLayout bodyPanel = new LinearLayout(context);
			bodyPanel.setOrientation(LinearLayout.HORIZONTAL);
			bodyPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addView(bodyPanel);

			this.typeView = new TextView(context);
			this.typeView.setLayoutParams(new LinearLayout.LayoutParams(0, 18, 1f));
			this.typeView.setTextSize(12f);
			this.typeView.setTextColor(0xFFD0D0D0);
			bodyPanel.addView(this.typeView);
			
			// lower center turn duration
			this.turnTimeView = new TextView(context);
			this.turnTimeView.setLayoutParams(new LinearLayout.LayoutParams(80, 18));
			this.turnTimeView.setTextSize(12f);
			this.turnTimeView.setTextColor(0xFFD0D0D0);
			bodyPanel.addView(this.turnTimeView);
			
			// lower right number of players
			this.playersView = new TextView(context);
			this.playersView.setLayoutParams(new LinearLayout.LayoutParams(80, 18));
			this.playersView.setTextSize(12f);
			this.playersView.setTextColor(0xFFD0D0D0);
			this.playersView.setGravity(Gravity.RIGHT);
			bodyPanel.addView(this.playersView);
			
			viewFill = new View(context);
			viewFill.setLayoutParams(new LinearLayout.LayoutParams(8, 18));
			bodyPanel.addView(viewFill);
		}
		
		/**
		 * Refills every child for a row, including visibility and status colour, because getView
		 * may hand in a view last used for a different game and anything left unset would keep
		 * that game's state.
		 */
		public void setIndex(int index) {// set the contents of the view
			Game game = getGame(index);
			this.nameView.setText(game.getName());
			this.mapView.setText(game.getScenario());
			
			// GONE collapses the icon so the name shifts left, unlike the INVISIBLE turn view
			// below.
			this.privateIcon.setVisibility(game.isPassword() ? VISIBLE : GONE);
			this.ratedIcon.setVisibility(game.getCondition().isOn(GameUtil.CONDITION_BIT_RATED) ? VISIBLE : GONE);
			
			int turn = GameUtil.getTurn(game);
			// A turn of 0 shows the setup label in red; any other value shows the started label in
			// green and a turn text such as "T12" for turn 12.
			if (turn == 0) {
				this.statusView.setText(getResources().getString(R.string.label_status_setup));
				this.statusView.setTextColor(0xFFD07070);

				// INVISIBLE keeps the 30-pixel slot, so the status column stays in the same place
				// for games in setup and games under way.
				this.turnView.setVisibility(View.INVISIBLE);
			} else {
				this.statusView.setText(getResources().getString(R.string.label_status_started));
				this.statusView.setTextColor(0xFF70D070);
				this.turnView.setText("T" + turn);

				this.turnView.setVisibility(View.VISIBLE);
			}
			
			this.typeView.setText(game.getObjective());
			this.turnTimeView.setText(Texter.turnTimeText(GameUtil.getTurnTime(game)));
			// Builds text like "Players: 3/8": the label from resources, then game.getPlayers(),
			// then GameUtil.getPlayers(game).
			this.playersView.setText(getResources().getString(R.string.label_players) + ": " + game.getPlayers() + "/" + GameUtil.getPlayers(game));
		}
	}

	private class ListAdapter extends BaseAdapter {

		private Context context;
		
		public ListAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return JoinListView.this.getGameCount();
		}

		/**
		 * Returns the position itself, not the Game; callers obtain the game through
		 * getGame(position), as the click handler does.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given. The cast relies on this adapter having produced every row
		 * view, which holds because it only ever returns ItemView instances.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView div;

			// avoid creating a new view all the time
			if (convertView == null) {
				div = new ItemView(context);
			} else {
				div = (ItemView) convertView;
			}
			
			// set the position index (for a game)
			div.setIndex(position);

			return div;
		}
		
	}
}
