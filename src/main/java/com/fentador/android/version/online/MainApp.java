/*
 * Holds state that every screen shares for the life of the process: a marker that start-up ran,
 * the server coordinator, the game filter, the subscription end date and a trial flag.
 * Configuration.initialize fills the marker and the coordinator, and the chat screen finishes
 * itself when either is missing. All fields start empty in a new process, so isValid reports false
 * until initialization runs again.
 */
package com.fentador.android.version.online;

import android.app.Application;
import android.os.StrictMode;

import com.fentador.core.control.Coordinator;
import com.elvovex.lib.base.type.BitGroup;
import com.elvovex.lib.base.type.DateTime;

/**
 * This application class keeps the live coordinator and the subscription in memory.
 */
public class MainApp extends Application {


    /** The object that marks the app as validly started. */
    private Object valid;
    
    /** The main app coordinator. */
    private Coordinator coordinator;
    
    /** The game filters. */
    private BitGroup filter;
    
    /** The subscription end date (if we have a contract, null if not). */
    private DateTime subscription;
    
    /** True for a trial. */
	private boolean trial;

	
    
	@Override
	public void onCreate() {
		super.onCreate();
		// The screens call the game server on the UI thread, which apps that target Android 3 or
		// later may only do with the thread policy relaxed.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
	}
	
	/**
	 * Marks the app as validly started.
	 */
	public void setValid() {
		// Any non-null object works, because only its presence is tested.
		valid = new Object();
	}
	
    public boolean isValid() {
        return (valid != null);
    }
	
	public Coordinator getCoordinator() {
        return coordinator;
	}

	public void setCoordinator(Coordinator coordinator) {
        this.coordinator = coordinator;
    }

    
    /*Subscription Expiration*/
    
    /**
     * Returns true if user has a current subscription.
     */
    public boolean hasSubscription() {
        return (subscription != null);
    }
    
    public DateTime getSubscription() {
        return subscription;
    }
    
    public void setSubscription(DateTime subscription) {
        this.subscription = subscription;
    }
    
    
    /* Trial */
    
    public boolean isTrial() {
    	return trial;
    }
    
    public void setTrial(boolean trial) {
    	this.trial = trial;
    }
    
    
    /*Events*/
    
    @Override
	public void onTerminate() {
		// Clears the coordinator and the subscription, but leaves the valid marker, the trial flag
		// and the filter as they are.
		coordinator = null;
		subscription = null;

		super.onTerminate();
	}

    
    
    /* Map Filters */
    
    public BitGroup getFilter() {
        return this.filter;
    }

    public void setFilter(BitGroup filter) {
        this.filter = filter;
    }
    
}
