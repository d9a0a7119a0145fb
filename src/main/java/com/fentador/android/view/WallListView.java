/*
 * Scrolling list of wall messages. setup stores the user icon, installs an empty list and the
 * inner adapter; refresh swaps in a new list and notifies the adapter, which reads rows straight
 * from the current list. Each row is an ItemView with a header of username (with icon) and time
 * above the message text. Rows are recycled through convertView and rebound by index, and cleanup
 * drops both references.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvovex.lib.comm.wall.model.WallMessage;
import com.elvovex.lib.comm.wall.model.WallMessageList;

public class WallListView extends ListView {
	
	/**
	 * Read when each ItemView is built, so setup must run before any row is created.
	 */
	private Bitmap userIcon;

	/**
	 * Read live by the adapter on every getCount and row bind, so it must not be replaced without
	 * notifying the adapter.
	 */
	private WallMessageList messages;

	public WallListView(Context context) {
		super(context);
	}

	public WallListView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}
	
	void setup(Bitmap userIcon) {
		this.userIcon = userIcon;

		// data & adapter
		messages = new WallMessageList();
		// Starting with an empty list makes getCount return 0 until the first refresh.
		setAdapter(new ListAdapter(getContext()));

		// disable selector
		setSelector(new ColorDrawable(Color.BLACK));
	}

	/**
	 * Keeps the caller's list by reference, so WallManagerView can add a message at index 0 and
	 * call this to show it first.
	 */
	void refresh(WallMessageList messages) {
		this.messages = messages;

		// adapter
		ListAdapter adapter = (ListAdapter)getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	void cleanup() {
		this.messages = null;
		this.userIcon = null;
	}

	private class ListAdapter extends BaseAdapter {
		
		private Context context;
		
		public ListAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			// Returns the position, not the message; code needing the message must index messages
			// itself.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WallListView.ItemView itemView;
			// Every convertView handed back here was made by this adapter, so the cast to ItemView
			// holds.
			if (convertView == null) {
				itemView = new ItemView(context);
			} else {
				itemView = (WallListView.ItemView)convertView;
			}

			// Always rebinds, because a recycled row still shows the message it had before.
			itemView.setIndex(position);
			return itemView;
		}

	}

	private class ItemView extends LinearLayout {

		private TextView userView;
		private TextView timeView;
		private TextView textView;
		
		public ItemView(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			// Rows inside a ListView need AbsListView.LayoutParams, not the parent LinearLayout
			// kind.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			setBackgroundColor(Color.BLACK);
			
			// head
			LinearLayout headPanel = new LinearLayout(context);
			headPanel.setOrientation(LinearLayout.HORIZONTAL);
			headPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			addView(headPanel);

			// user info
			userView = new TextView(context);
			// Width 0 with weight 1 gives the username all remaining width and keeps the time at
			// its natural width on the right.
			userView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			// The icon is captured when the row is built; rows made earlier keep their drawable
			// even if setup runs again.
			BitmapDrawable userIconDrawable = new BitmapDrawable(userIcon);
			userView.setCompoundDrawablesWithIntrinsicBounds(userIconDrawable, null, null, null);
			userView.setTextSize(10);
			userView.setTextColor(0xffe0e0e0);
			headPanel.addView(userView);

			// time
			timeView = new TextView(context);
			timeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			timeView.setTextSize(10);
			timeView.setTextColor(0xffe0e0e0);
			headPanel.addView(timeView);
			
			// text
			textView = new TextView(context);
			textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setTextSize(12);
			textView.setTextColor(0xfff0f0f0);
			addView(textView);
		}

		public void setIndex(int index) {
			// get message at index
			WallMessage wallMessage = messages.get(index);

			// set info
			userView.setText((wallMessage.getAccount() != null) ? " " + wallMessage.getAccount().getUsername() : " <unknown>");
			// Formatted in local time as abbreviated month, day, year and 24-hour time.
			timeView.setText(wallMessage.getDateTime().formatLocal("MMM d, yyyy 'at' HH:mm"));
			textView.setText(wallMessage.getText());
		}

	}

}
