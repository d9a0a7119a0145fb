/*
 * Lists the current entity's notices newest first, each row drawn by a custom ItemView, and keeps
 * its own selection in the adapter instead of the ListView's. setup wires the adapter, the click
 * handling and a director listener. State, event-list, action and undo callbacks then redraw the
 * list and select the top row when there are notices. Every selection change redraws the rows and
 * passes the selected notice, or null, to the OnNoticeListener, so one must be set first. cleanup
 * unregisters from the director.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fentador.core.control.Director;
import com.fentador.core.model.action.Action;
import com.fentador.core.model.event.Event;
import com.fentador.core.model.event.EventList;
import com.fentador.core.model.player.Entity;
import com.fentador.core.model.talk.Notice;
import com.fentador.core.model.talk.NoticeList;

public class NoticeListView extends ListView implements Director.DirectorListener {

    private OnNoticeListener listener;
	private Director director;
	private ItemResource itemResource;
	private FlagResource flagResource;
	
    public NoticeListView(Context context) {
        super(context);
    }

    public NoticeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setup(Director director, ItemResource itemResource, FlagResource flagResource) {
		this.director = director;
		this.itemResource = itemResource;
		this.flagResource = flagResource;
		
        final ListAdapter listAdapter = new ListAdapter(getContext());
		this.setAdapter(listAdapter);
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                // Clicks go through the adapter so the highlight and the listener call stay in one
                // place.
                listAdapter.setSelectedPosition(position);
            }
        });
        this.setItemsCanFocus(false);
        // The built-in selector is hidden; the selected row shows through its own background
        // colour in ItemView.
        this.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        // we always listen for director changes
        director.addDirectorListener(this);
    }
  
	public void handleState(Director.State state) {
		// Other states leave the list as it is.
		if ((state == Director.State.INIT) || (state == Director.State.INPUT) || (state == Director.State.WAIT)) {
		    reDraw();
		}
	}
	
	/**
	 * Single events are ignored; only event lists, actions and undo trigger a redraw.
	 */
	public void handleEvent(Event event, boolean playerAction) {
	}

	public void handleEvents(EventList eventList) {
		this.reDraw();
	}
		
	public void handleAction(Action action) {
		this.reDraw();
	}

	public void handleActionUndo() {
		this.reDraw();
	}
	
	private void reDraw() {
		((ListAdapter)this.getAdapter()).notifyDataSetChanged();
		// When there are notices, the redraw also moves the selection back to the top row, which
		// notifies the listener.
		if (director.getEntity().getNoticeList().size() > 0) {
			this.setSelectedPosition(0);
		}
	}
	
	public Notice getNotice(int position) {
        if (position < 0) {
            return null;
        } else {
        	// newest notice comes first
        	NoticeList noticeList = director.getEntity().getNoticeList();
            // Maps a row to a list index: with 5 notices, row 0 reads index 4 and row 4 reads
            // index 0. A negative row, such as -1 for no selection, gives null.
            return noticeList.get(noticeList.size()-position-1); 
        }
	}

	public Notice getSelectedNotice() {
		return getNotice(this.getSelectedPosition());
	}
	
	public void setSelectedPosition(int position) {
		((ListAdapter)this.getAdapter()).setSelectedPosition(position);
	}
	
    public int getSelectedPosition() {
        return ((ListAdapter)this.getAdapter()).getSelectedPosition();
    }
    
    private class ListAdapter extends BaseAdapter {

        /**
         * -1 means no row is selected.
         */
        private int selectedPosition = -1;
        private Context context;

        public ListAdapter(Context context) {
            this.context = context;
        }
        
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            
            // Rebinds the rows so the highlight follows the new selection.
            this.notifyDataSetChanged(); // redraw list
            
            // notify the listener
            listener.onNotice(getNotice(selectedPosition));
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public int getCount() {
            return director.getEntity().getNoticeList().size();
        }

        public Object getItem(int position) {
            // The item is just its position; rows fetch their notice through getNotice.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView itemView;
            // Views are recycled, so the index and selection flag are set again on every call.
            if (convertView == null) {  // if it's not recycled, initialize some attributes
            	itemView = new ItemView(context);
            	itemView.setFocusable(false);
            	itemView.setFocusableInTouchMode(false);
            } else {
            	itemView = (ItemView)convertView;
            }
            itemView.setIndex(position);
            itemView.setSelectedPosition(position == selectedPosition);
            return itemView;
        }

    };
    
	private class ItemView extends View {

		private int index;
		private boolean selectedPosition;
		
		public ItemView(Context context) {
			super(context);
			// Rows fill the list width and size their height from onMeasure.
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			setFocusable(true);
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
		
		public void setSelectedPosition(boolean selected) {
			this.selectedPosition = selected;
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			 setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
		}
		
		private int measureWidth(int measureSpec) {
			int result = 0;
			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);
	 
			// EXACTLY takes the given size; otherwise the width is 280, cut to the limit under
			// AT_MOST: a limit of 200 gives 200, a limit of 320 gives 280.
			if (specMode == MeasureSpec.EXACTLY) {
				// we were told how big to be
				result = specSize;
			} else {
				// default width
				result = 280;
				if (specMode == MeasureSpec.AT_MOST) {
					// respect limit
					result = Math.min(result, specSize);
				}
			}
			return result;
		}
		
		private int measureHeight(int measureSpec) {
			int result = 0;
			int specMode = MeasureSpec.getMode(measureSpec);
			int specSize = MeasureSpec.getSize(measureSpec);
	 
			// Same rule as the width with a default of 16.
			if (specMode == MeasureSpec.EXACTLY) {
				// we were told how big to be
				result = specSize;
			} else {
				// default height
				result = 16;
				if (specMode == MeasureSpec.AT_MOST) {
					// respect limit
					result = Math.min(result, specSize);
				}
			}
			return result;
		}
		
        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(selectedPosition ? 0xFF575757 : 0xFF202020);
            
            Entity entity = director.getEntity();
            // Without an entity only the background is drawn.
            if (entity != null) {
            	Notice notice = getNotice(index);
                final int turn = notice.getTurn();
                // Identity check: a notice is incoming only when its recipient is the very entity
                // now playing.
                final boolean incoming = notice.getRecipient() == entity;
                
                final int leftIcon = 0;
                final int leftName = 25;
                final int rightName = getWidth() * 3 / 5;
                final int rightScore = getWidth() - 6;
                
                Paint paint = new Paint();
                paint.setTextSize(12);
                paint.setAntiAlias(true);
                paint.setColor(0xFFD0D0D0);
                
                // determine icon
                final Bitmap icon;
                if (incoming) {
                	// determine if new or old mail
                	icon = (turn >= director.getWorld().getTurn() - 1) ? itemResource.getMailInNew() : itemResource.getMailInOld();
                } else {
                	icon = itemResource.getMailOut();
                }
            	canvas.drawBitmap(icon, leftIcon, 3, null);
            	
            	// The row names the other party: the sender for incoming notices, the recipient
            	// for outgoing ones.
            	Entity other = incoming ? notice.getSender() : notice.getRecipient();
            	String leftText = other.getName();
            	String rightText = other.getAccount() != null ? other.getAccount().getUsername() : "";

            	// draw country & flag
            	Bitmap flag = flagResource.getFlag(leftText);
            	// The flag is looked up by that party's name and drawn at x 25.
            	canvas.drawBitmap(flag, leftName, 3, null);
            	
            	
            	
            	// The name starts at 43, right of the flag; the username starts at three fifths of
            	// the width, 168 for a 280 wide row.
            	canvas.drawText(leftText, leftName + 18, 13, paint);
            	canvas.drawText(rightText, rightName, 13, paint);
            	
            	paint.setTextAlign(Paint.Align.RIGHT);
            	// The turn is right-aligned 6 pixels from the edge and shown without its sign.
            	canvas.drawText(String.valueOf(Math.abs(turn)), rightScore, 13, paint);
            	paint.setTextAlign(Paint.Align.LEFT);
            }
        }
	};

	public interface OnNoticeListener {
		public void onNotice(Notice notice);
	};
	
	public OnNoticeListener getOnNoticeListener() {
		return listener;
	}
	
	public void setOnNoticeListener(OnNoticeListener listener) {
		this.listener = listener;
	}

	public void cleanup() {
		// Stops the director callbacks that would redraw this list.
		this.director.removeDirectorListener(this);
	}
}
