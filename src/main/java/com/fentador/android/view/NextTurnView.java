/*
 * Shows the time left until the next turn, kept current by a low-priority background thread that
 * posts an update to the UI thread every 900 ms. setup must run first: it loads both icons and
 * creates the Handler, and starts the thread only when the world setup has a next-turn date,
 * otherwise it hides the view. Each update reads the date again, turns red under fifteen minutes,
 * blinks once past zero and plays a sound when zero is crossed. cleanup clears the thread field,
 * which ends the loop.
 */
package com.fentador.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fentador.core.control.Director;
import com.fentador.core.control.Texter;
import com.android.vending.licensing.R;
import com.elvovex.lib.base.type.DateTime;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Screen title (top left) with next turn countdown.
 *
 */
public class NextTurnView extends TextView implements Runnable {

	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	private Director director;
	private SoundPlayer soundPlayer;
	private Drawable indicatorTime;
	private Drawable indicatorTimeLimit;
	private Drawable currentIndicator;
	private Handler handler;
	/**
	 * Volatile so the loop in run sees cleanup setting it to null; the loop keeps going only while
	 * this still names the running thread.
	 */
	private volatile Thread thread;
	/**
	 * Time left seen on the previous tick; it starts at 0, so no sound plays if the first tick
	 * already finds the time up.
	 */
	private long lastTimeLeft;
	
    public NextTurnView(Context context) {
        super(context);
    }

    public NextTurnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NextTurnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	public void setup(Director director, SoundPlayer soundPlayer) {
		this.director = director;
		this.soundPlayer = soundPlayer;
		
		// create resources
		indicatorTime = getResources().getDrawable(R.drawable.indicator_time);
		indicatorTimeLimit = getResources().getDrawable(R.drawable.indicator_time_limit);
		
		// create thread to update the time left
		handler = new Handler();
		
		if (director.getWorld().getSetup().getNextTurn() != null) {
			// next turn is timed, thus start the countdown thread
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			
			// need to display next turn info
			this.setVisibility(VISIBLE);
		} else {
			// do not need to display next turn info
			this.setVisibility(GONE);
		}
	}

	public void run() {
		// posted to the handler, thus runs on the UI thread
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					final DateTime nextTurnDate = director.getWorld().getSetup().getNextTurn();
					if (nextTurnDate != null) {
						// Negative once the turn time has passed; the limit below is 900000 ms, so
						// anything under fifteen minutes, overdue included, counts as the final
						// countdown.
						long timeLeft = nextTurnDate.getTimestamp() - director.getTime();
						
						// check for final count down
						boolean timeLimit = timeLeft < (15*60*1000);
						
						// set text color
						NextTurnView.this.setTextColor(timeLimit ? Color.RED : Color.BLACK);
						
						// set text 
						NextTurnView.this.setText(Texter.timeLeftText(timeLeft));
						
						// set proper indicator
						Drawable indicator = (timeLimit) ? indicatorTimeLimit : indicatorTime;
						if (currentIndicator != indicator) {
							NextTurnView.this.setCompoundDrawablesWithIntrinsicBounds(indicator, null, null, null);
							currentIndicator = indicator;
						}
						
						// blink if negative
						if (timeLeft < 0) {
							// Parity of whole seconds overdue picks visibility: -2500 ms gives 2,
							// visible; -3500 ms gives 3, invisible, so the view blinks once per
							// second.
							int value = (int)(-timeLeft / 1000 % 2);
							NextTurnView.this.setVisibility((value == 0) ? View.VISIBLE : View.INVISIBLE);
						} else if (NextTurnView.this.getVisibility() != View.VISIBLE) {
							NextTurnView.this.setVisibility(View.VISIBLE);
						}
						
						// play notification when time runs out
						if ((lastTimeLeft > 0) && (timeLeft <= 0)) {
							// Plays only on the tick where time goes from positive to zero or
							// below.
							soundPlayer.playAudio(R.raw.audio_time_notify);
						}
						
						// keep time
						lastTimeLeft = timeLeft;
						
						NextTurnView.this.invalidate();
					} else {
						if (NextTurnView.this.getVisibility() != View.INVISIBLE) NextTurnView.this.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "Error updating time left.", e);
				}
			}
		};
		
		// will check every 0.9s
		Thread running = Thread.currentThread();
		// The local copy keeps posting to the same handler even if cleanup nulls the field before
		// the loop sees the thread change.
		final Handler handler = this.handler;
		while (thread == running) {
			handler.post(runnable);
			try {
				// Just under a second, so each second of the countdown and each blink phase gets
				// at least one tick.
				Thread.sleep(900);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Error during sleep.", e);
			}
		}
	}
	
	public void cleanup() {
		this.thread = null;
		
		this.indicatorTime.setCallback(null);
		this.indicatorTime = null;
		this.indicatorTimeLimit.setCallback(null);
		this.indicatorTimeLimit = null;
		this.currentIndicator = null;
		this.director = null;
		this.soundPlayer = null;
		this.handler = null;
	}
	
}
