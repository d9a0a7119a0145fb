package com.fentador.android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fentador.core.control.Director;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Indicator that flashes while there are new notices.
 *
 */
public class NoticeIndicatorView extends TextView implements Runnable {

	private static Logger logger = Logger.getLogger("com.fentador.android");
	
	private Director director;
	private Handler handler;
	private volatile Thread thread;
	
    public NoticeIndicatorView(Context context) {
        super(context);
    }

    public NoticeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public NoticeIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Call on the UI thread, because the Handler binds to the calling thread's looper.
     */
    public void setup(Director director) {
    	this.director = director;

    	handler = new Handler();
		// Polling starts only when messaging is enabled. Otherwise the indicator stays gone.
		if (!director.getWorld().getSetup().isNoMessaging()) {
			// messaging is enabled
			thread = new Thread(this);
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
			
			// need to display it
			this.setVisibility(VISIBLE);
		} else {
			// messaging is disabled, no need to display it
			this.setVisibility(GONE);
		}
	}

	public void run() {
		// posted to the handler, thus runs on the UI thread
		Runnable runnable = new Runnable() {
			public void run() {
				if (director.hasNewNotices()) {
					// flash the new message
					int newVisibility = (NoticeIndicatorView.this.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE;
					NoticeIndicatorView.this.setVisibility(newVisibility);
				} else {
					// nothing new, no need for message
					NoticeIndicatorView.this.setVisibility(View.GONE);
				}
			}
		};
		
		Thread running = Thread.currentThread();
		// The loop exits once cleanup() nulls the thread field.
		while (thread == running) {
			handler.post(runnable);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Error during sleep.", e);
			}
		}
	}
	
	/**
	 * Ends the polling loop on its next check.
	 */
	public void cleanup() {
		this.thread = null;
	}
	
}
