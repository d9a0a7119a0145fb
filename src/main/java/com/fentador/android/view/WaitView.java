/*
 * Overlay that counts down to the next turn. display with a time starts a low-priority background
 * thread that posts a label refresh through a Handler about every 900 ms, and display with null
 * stops the loop and hides the view. The refresh shows the remaining time via Texter, or an
 * updating message in red once the time has passed. setup toggles the early-updates label and
 * makes the overlay swallow all touches.
 */
package com.fentador.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentador.core.control.Texter;
import com.android.vending.licensing.R;
import com.elvovex.lib.base.type.DateTime;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WaitView extends LinearLayout implements Runnable {

    private static Logger logger = Logger.getLogger("com.fentador.android");

    private DateTime nextTurn;

    /**
     * volatile so the background loop sees changes made by display; a running loop continues only
     * while this field still refers to its own thread.
     */
    private volatile Thread thread;
	/**
	 * Created in display on the calling thread, so display must be called on a thread with a
	 * Looper, and refreshes run on that thread.
	 */
	private Handler handler;

	public WaitView(Context context) {
		super(context);
	}

	public WaitView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public void setup(boolean updateEarly) {
		// label
		TextView textView = (TextView)findViewById(R.id.label_early_updates);
		textView.setVisibility(updateEarly ? View.VISIBLE : View.GONE);

		// set touch sink so any clicks on the layout below have no effect
		setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes every touch event, so nothing underneath receives it.
				return true;
			}
		});
	}

	/**
	 * A second non-null call starts a new thread and replaces the field, so the older loop ends at
	 * its next check.
	 */
	public void display(DateTime nextTurn) {
        this.nextTurn = nextTurn;
        if (nextTurn != null) {
            // start updater...
            handler = new Handler();
            thread = new Thread(this);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            setVisibility(View.VISIBLE);
        } else {
            // disable updater
            thread = null;
            setVisibility(View.GONE);
        }
    }

    public void run() {
        final TextView nextTurnView = (TextView)findViewById(R.id.label_time_left);
        Runnable updateView = new Runnable() {
            public void run() {
                // Read once into a local so a concurrent display(null) cannot change it between
                // the null check and its use.
                DateTime d = nextTurn;
                if (d != null) {
                    // how much is left?
                    long timeLeft = d.getTimestamp() - System.currentTimeMillis();
                    if (timeLeft >= 0) {
                        // still time left
                        nextTurnView.setText(Texter.timeLeftText(timeLeft));
                        nextTurnView.setTextColor(0xfff0f0f0);
                    } else {
                        // turn is being updated
                        nextTurnView.setText(getResources().getString(R.string.label_updating));
                        nextTurnView.setTextColor(0xffd07070);
                    }
                }
            }
        };

        Thread myThread = Thread.currentThread();
        // Ends once display replaces or clears thread, which can take up to one 900 ms sleep to
        // notice.
        while (thread == myThread) {
            handler.post(updateView);
            try {
                Thread.sleep(900);
            } catch (InterruptedException e) {
                logger.log(Level.WARNING, "Threading problem.", e);
            }
        }
    }
	
}
