/*
 * Shows a list of mail messages as custom-drawn rows, one per message, and uses its own
 * single-selection mechanism in place of the list selector. setup must run before anything that
 * touches the adapter, because it decodes the three icons and installs the adapter; setMessageList
 * then supplies the data. A row tap, or a call to setSelectedPosition, stores the index in the
 * adapter, redraws the rows and reports the message at that index to the OnMailListener, which
 * gets null for an index below zero. Rows are recycled, and each row reads its message back
 * through getMail when drawn, so rows and selection follow the current list.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.vending.licensing.R;
import com.elvovex.lib.comm.mail.model.MailMessage;
import com.elvovex.lib.comm.mail.model.MailMessageList;
import com.elvovex.lib.role.user.model.Account;

public class MailListView extends ListView {
	
	/**
	 * Receives the message on every selection change. The adapter calls it without a null check,
	 * so it must be set before any selection is made.
	 */
	private OnMailListener listener;

	private MailMessageList messages;
	/**
	 * True draws rows as received mail, with the sender and a new or read icon. False draws them
	 * as sent mail, with the recipient and the out icon.
	 */
	private boolean inbox;
	/**
	 * Decoded once in setup and shared by every row's onDraw.
	 */
	private Bitmap mailInNew, mailInOld, mailOut;
	
	public MailListView(Context context) {
		super(context);
	}
	
	public MailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Icons are decoded before the adapter is installed, because rows draw with them as soon as
	 * the adapter has data.
	 */
	public void setup(boolean inbox) {
		this.inbox = inbox;
		this.mailInNew = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mail_in_new);
		this.mailInOld = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mail_in_old);
		this.mailOut = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.mail_out);
		
		final ListAdapter listAdapter = new ListAdapter(getContext());
        setAdapter(listAdapter);
        
        // set up onClickListener
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Taps go through the adapter so the highlighted row and the listener callback
				// stay in step.
				listAdapter.setSelectedPosition(position);
			}
        });
        
        // make sure item nor list can have focus (it eats the else focusable button clicks)
        setItemsCanFocus(false);
        
        // no selector drawn as we use our own selection mechanism
        setSelector(new ColorDrawable(0));
	}
	
	public MailMessageList getMessageList() {
		return messages;
	}

	/**
	 * Replaces the list but leaves the selection index unchanged. MailManagerView resets the
	 * selection right after calling this.
	 */
	public void setMessageList(MailMessageList messages) {
		this.messages = messages;

		// redraw
		((ListAdapter)getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Redraws after changes made inside the current list object, such as a removal or a changed
	 * read flag.
	 */
	void refresh() {
		// redraw
		((ListAdapter)getAdapter()).notifyDataSetChanged();
	}
	
	public MailMessage getMail(int index) {
		// Any negative index, such as the -1 that means no selection, gives null. Other indexes go
		// straight to the list.
		return index < 0? null : messages.get(index);
	}
	
	public MailMessage getSelectedMail() {
		return getMail(getSelectedPosition());
	}
	
	public void setSelectedPosition(int selectedPosition) {
		((ListAdapter)getAdapter()).setSelectedPosition(selectedPosition);
	}
	
	public int getSelectedPosition() {
		return ((ListAdapter)getAdapter()).getSelectedPosition();
	}
	
	public OnMailListener getOnMailListener() {
		return listener;
	}
	
	public void setOnMailListener(OnMailListener listener) {
		this.listener = listener;
	}
	
	private class ListAdapter extends BaseAdapter {
		
		private Context context;
		/**
		 * -1 means nothing is selected. getView compares each row position with this value to
		 * choose the highlight.
		 */
		private int selectedPosition = -1;
		
		public ListAdapter(Context context) {
			this.context = context;
		}
		
		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
			// Redraws the rows so the old highlight clears and the new one shows.
			notifyDataSetChanged();
			
			// callback
			MailMessage message = MailListView.this.getMail(selectedPosition);
			// Fires even when the index is unchanged, and for -1 the listener receives null.
			listener.onMail(message);
		}
		
		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public int getCount() {
			// Before setMessageList, or after cleanup, there are zero rows, so no row asks for a
			// message.
			return MailListView.this.messages == null? 0 : messages.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are identified by position only; the message itself is fetched through
			// getMail.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// Recycled views are always ItemViews, since this adapter is the only one that creates
			// rows.
			if (convertView == null) {
				// create a new one
				itemView = new ItemView(context);
				// Rows are made unfocusable so taps reach the list's item click handler and the
				// focusable buttons next to the list keep their clicks.
				itemView.setFocusable(false);
				itemView.setFocusableInTouchMode(false);
			} else {
				itemView = (ItemView)convertView;
			}
			
			// A recycled row keeps its old index and highlight until here, so both are reset on
			// every bind.
			itemView.setIndex(position);
			itemView.setSelectedPosition(position == selectedPosition);
			
			// return the view
			return itemView;
		}
		
    }
	
	/**
	 * One list row drawn straight onto the canvas: icon, name, a truncated subject and a
	 * right-aligned date, all on one text line.
	 */
	private class ItemView extends View {
		
		private int index;
		private boolean selectedPosition; 
		
		public ItemView(Context context) {
			super(context);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			// The adapter turns focus off again right after it creates each row.
			setFocusable(true);
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
		
		public void setSelectedPosition(boolean selectedPosition) {
			this.selectedPosition = selectedPosition;
		}
		
		@Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Width and height follow the same rule: an exact spec is used as given, otherwise a
			// default is used, capped by any AT_MOST limit.
			setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		}

		private int measureWidth(int measureSpec) {
			int result = 0;
			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);

			if (specMode == MeasureSpec.EXACTLY) {
				// we were told how big to be
				result = specSize;
			} else {
				// default size
				result = 280;
				// Example: AT_MOST 200 gives min(280, 200) = 200, while UNSPECIFIED keeps 280.
				if (specMode == MeasureSpec.AT_MOST) {
					// respect AT_MOST value if that was what is called for by measureSpec
					result = Math.min(result, specSize);
				}
			}

			return result;
		}

		private int measureHeight(int measureSpec) {
			int result = 0;

			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);

			if (specMode == MeasureSpec.EXACTLY) {
				// we were told how big to be
				result = specSize;
			} else {
				// default size
				result = 16;

				// Example: AT_MOST 10 gives 10, while UNSPECIFIED keeps the default row height of
				// 16 px.
				if (specMode == MeasureSpec.AT_MOST) {
					// respect AT_MOST value if that was what is called for by measureSpec
					result = Math.min(result, specSize);
				}
			}

			return result;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			// background
			canvas.drawColor(selectedPosition? 0xFF575757 : 0xFF202020);
			
			// get message to draw
			MailMessage message = MailListView.this.getMail(index);
			
			// height & width settings
			final int width = getWidth();
			final int DATETIME_WIDTH = 6;
			final int Y_OFF = 13;
			final int SENDER_OFF = 25;
			// The subject column starts one third of the way across plus 10 px, e.g. 310 for a
			// width of 900. The date is right-aligned 6 px in from the right edge.
			final int SUBJECT_OFF = width * 1 / 3 + 10;
			final int DATETIME_OFF = width - DATETIME_WIDTH;
			
			Paint p = new Paint();
			p.setTextSize(12);
			p.setAntiAlias(true); 
			p.setColor(0xFFD0D0D0);
			
			// new/read & out icon
			Bitmap b;
			// Received mail shows the new or read icon; sent mail always uses the out icon.
			if (inbox) {
				b = !message.isRead()? mailInNew : mailInOld;
			} else {
				b = mailOut;
			}
			canvas.drawBitmap(b, 0, 3, null);
			
			// sender/recipient
			Account a;
			if (inbox) {
				a = message.getSender();
			} else {
				a = message.getRecipient();
			}
			// A missing account draws an empty name.
			String name = a != null? a.getUsername() : "";
			canvas.drawText(name, SENDER_OFF + 3, Y_OFF, p);
			
			// subject (truncated)
			String subject = message.getSubject();
			final int SUBJECT_CHARS = 15;
			// Example: a 20-character subject keeps its first 15 characters; shorter subjects are
			// drawn whole.
			subject = subject.length() > SUBJECT_CHARS? subject.substring(0, SUBJECT_CHARS) : subject;
			canvas.drawText(subject, SUBJECT_OFF, Y_OFF, p);
			
			// date/time
			p.setTextAlign(Paint.Align.RIGHT);
			String s = message.getDateTime().formatLocal("MMM d, H:mm");
			canvas.drawText(s, DATETIME_OFF, Y_OFF, p);
			p.setTextAlign(Paint.Align.LEFT);
		}
		
	}
	
	public void cleanup() {
		// Drops the list so getCount reports zero; the adapter is not notified here.
		messages = null;
	}

	/**
	 * Selection callback; the message is null when nothing is selected.
	 */
	public interface OnMailListener {
		public void onMail(MailMessage message);
	}

}
