/*
 * Holds build-wide flags and fixed addresses, and runs the start-up sequence that each return to
 * the main screen goes through. initialize first brings up the logging library and points its
 * collector at either the test or the live host. It then records the app name with version, the OS
 * release with device model, and a device id in Environment. It ends by marking the MainApp
 * instance valid and giving it a fresh Coordinator, the state that other screens check before
 * using the server. The remaining methods only return fixed market-search, forum and error-handler
 * addresses.
 */
package com.fentador.android.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fentador.android.AndroidLogger;
import com.fentador.android.version.online.MainApp;
import com.fentador.core.control.Coordinator;
import com.android.vending.licensing.R;
import com.elvovex.lib.base.app.Environment;
import com.elvovex.lib.base.log.Log;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Configuration {

	private static final String CHANNEL_ID = "YOUR_CHANNEL_ID";
	private static final String CLIENT_ID = "YOUR_CLIENT_ID";
	
	private static final String COMPANY_NAME = "Acme Studio";
	private static final String APP_NAME = "Age of Conquest Lite";
	private static final String KEYWORDS = "gaming,multiplayer,online,strategy,game,conquest,medieval,risk,diplomacy,age+of,conquer,invade,compete,turn+based,android+game,android+games,android+phone,android+phones,android+applications,android+app,empire";
	
	// flags for lite/trial versions
	public static final boolean LITE = false;
	public static final int TRIAL_DAYS = 7;
	
	// The game server: the test server on this machine (127.0.0.1:8081) unless the system property
	// fentador.test is set to false, which picks the live address.
	public static final boolean TEST = Boolean.parseBoolean(System.getProperty("fentador.test", "true"));
	public static final boolean CHECK_LICENSE = true;
	public static final boolean SINGLE_PLAYER = false;
	
	
	/** The io logger for organized logging throughout the game. */
	private static Logger logger = Logger.getLogger(AndroidLogger.LOGGER_NAME);
	

	/**
	 * This method performs said initialization -- possibly with a special application context.
	 * Within this method of initialization, the coordinator is set up to contact the server
	 * back-end: the test server when TEST is set, else the live one.
	 */
	public static void initialize(Context context) throws IOException {
		// let's log first of all
		Log.init();
		// the log collector: on this machine's test server when TEST is set, else the live one
		String logHost = TEST ? "http://" + Coordinator.TEST_SERVER_ADDRESS + ":" + Coordinator.TEST_SERVER_PORT : "http://www.game-portal.example";
		Log.setup(logHost + "/logger/android/collector.php", Level.SEVERE);
		// let's log
		logger.log(Level.INFO, "Initializing Age of Conquest.");
		
		// let's setup our environment
		try {
		    // If the package lookup fails, none of the three Environment values are set, a warning
		    // is logged and start-up continues. Other exceptions are not caught here and leave
		    // initialize.
		    PackageManager manager = context.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
		    TelephonyManager myTelephoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    Environment.setSRC(context.getString(R.string.app_name) + " " + info.versionName);
		    // Release R on model M gives "Android R|M".
		    Environment.setOS("Android " + Build.VERSION.RELEASE + "|" + Build.MODEL);
			Environment.setUID(myTelephoneManager.getDeviceId());
		} catch (NameNotFoundException ex) {
			logger.log(Level.WARNING, "Error setting up environment.", ex);
		}

		
		// finally...
		MainApp myApp = (MainApp) context.getApplicationContext();
		// The cast requires the manifest's application class to be MainApp. MainActivity calls
		// initialize on every resume, so each resume replaces the coordinator with a newly created
		// one.
		myApp.setValid();
		myApp.setCoordinator(TEST ? Coordinator.createTestCoordinator(false) : Coordinator.createLiveCoordinator());
	}

	
	public static String getSinglePlayerPurchaseURL() {
		return "market://search?q=Age%20of%20Conquest%20pub:%22Acme%20Studio%22";
	}
	
	public static String getSubscriptionPurchaseURL() {
		return "market://search?q=AoC%20Subscription%20pub:%22Acme%20Studio%22";
	}
	
	public static String getForumsURL() {
		return "http://www.game-forum.example/board/viewforum.php?f=47";
	}

	public static String getExceptionHandlerURL() {
		return "http://www.game-portal.example/logger/android/handler.php";
	}

}
