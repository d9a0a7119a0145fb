/*
 * Configures java.util.logging for the library: it chains a handler for uncaught exceptions,
 * attaches a file or remote handler to the root logger, and logs JVM, OS and user properties at
 * INFO. All members are static, and the private constructor keeps the class from being
 * instantiated. Records go to the "com.elvovex.lib" logger, whose parent chain ends at the root
 * logger, so they reach whatever handlers setup attached. init and setup do not depend on each
 * other. Each call to setup adds one more handler.
 */
package com.elvovex.lib.base.log;

import com.elvovex.lib.base.type.DateTime;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * export class <code>Log</code> for easy pre-configured logging.
 * <br>To use: <code>private static Logger logger = Logger.getLogger("com.elvovex.lib");</code>
 */
public final class Log {
	
	// A. INITIALIZE.
	
	// none.
	
	// B. FUNCTIONALITY.
	
	/**
	 * Initializes the system exception logger for uncaught exceptions. Installs a default handler
	 * that logs uncaught exceptions and then passes them on to the previous default handler.
	 */
	public static void init() {
		// set default exception handler
		Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The instanceof check keeps repeated calls from stacking wrappers: a second call finds
		// this handler already installed, so each uncaught exception is logged once.
		if (!(currentHandler instanceof DefaultExceptionHandler)) {
			// The previous default handler, which may be null, is kept so it still runs after the
			// log entry is written.
			Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(currentHandler));
		}
	}
	  
	/**
	 * Sets up the logging to the given directory and file pattern. Please make sure to pass in
	 * a non-machine specific location like "logs/some-pattern-name-for-the-log.log". The text
	 * "${time}" in the pattern is replaced by the current local time.
	 * @param pattern is the pattern for the log file i.e. "logs/stuff-${time}.log" but may also be
	 * web server i.e. "http://...".
	 * @param level is the logging level.
	 * @throws IOException
	 */
	public static void setup(String pattern, Level level) throws IOException {
		// add the log file, attach to the root...
		Logger rootLogger = Logger.getLogger("");
		
		// activate log handlers...
		rootLogger.setLevel(level);
		// Existing root handlers, such as the default console handler with its usual INFO level,
		// are opened to every level, so the root logger's level alone decides what passes; with
		// Level.FINE, FINE records then reach the console too.
		Handler[] handlers = rootLogger.getHandlers();
		for (int i = 0; i < handlers.length; i++) {
			handlers[i].setLevel(Level.ALL);
		}

		// output to the log...
		if (pattern.startsWith("http://") || pattern.startsWith("https://")) {
			// use regular web server
			Handler handler = new RemoteHandler(new RemoteWriter(pattern));
			// Both branches use a plain-text formatter and the ALL level, so the root level set
			// above stays the only filter.
			handler.setFormatter(new SimpleFormatter());
			handler.setLevel(Level.ALL);
			rootLogger.addHandler(handler);
		} else {
			// support for custom pattern at this time
			if (pattern.contains("${time}")) {
				// The placeholder becomes a local timestamp in yyyyMMdd_HHmmss_z form, so each run
				// writes its own file; URLs take the other branch and never get this replacement.
				pattern = pattern.replace("${time}", new DateTime().formatLocal("yyyyMMdd_HHmmss_z"));
			}
			
			// use local filesystem
			Handler handler = new FileHandler(pattern);
			// Reaching this line means FileHandler opened the file; had it thrown IOException,
			// setup would end with no handler added. FileHandler also expands its own pattern
			// tokens such as %t or %g.
			handler.setFormatter(new SimpleFormatter());
			handler.setLevel(Level.ALL);
			rootLogger.addHandler(handler);
		}
	}
	
	/**
	 * Prints low-level system information.
	 */
	public static void printSysInfo() {
		// Each group of properties is sent as one multi-line INFO record; a property that is not
		// set shows as "null" through string concatenation.
		logger.log(Level.INFO, 
				"Java Runtime Environment\n" +
        		"  java.runtime.name = " + System.getProperty("java.runtime.name") + "\n" +
        		"  java.runtime.version = " + System.getProperty("java.runtime.version") + "\n" +
        		"  java.vendor = " + System.getProperty("java.vendor") + "\n" +
        		"  java.vendor.url = " + System.getProperty("java.vendor.url") + "\n" +
        		"  java.specification.name = " + System.getProperty("java.specification.name") + "\n" +
        		"  java.specification.version = " + System.getProperty("java.specification.version") + "\n" +
        		"  java.specification.vendor = " + System.getProperty("java.specification.vendor"));
		logger.log(Level.INFO, 
        		"Java Virtual Machine\n" +
        		"  java.vm.name = " + System.getProperty("java.vm.name") + "\n" +
        		"  java.vm.version = " + System.getProperty("java.vm.version") + "\n" +
        		"  java.vm.vendor = " + System.getProperty("java.vm.vendor") + "\n" +
        		"  java.vm.specification.name = " + System.getProperty("java.vm.specification.name") + "\n" +
        		"  java.vm.specification.version = " + System.getProperty("java.vm.specification.version") + "\n" +
        		"  java.vm.specification.vendor = " + System.getProperty("java.vm.specification.vendor") + "\n" +
        		"  java.class.version = " + System.getProperty("java.class.version"));
		logger.log(Level.INFO, 
				"Operating System\n" +
        		"  os.name = " + System.getProperty("os.name") + "\n" +
        		"  os.version = " + System.getProperty("os.version") + "\n" +
        		"  os.arch = " + System.getProperty("os.arch"));
		logger.log(Level.INFO, 
				"User Environment\n" +
        		"  user.country = " + System.getProperty("user.country") + "\n" +
        		"  user.language = " + System.getProperty("user.language") + "\n" +
        		"  user.timezone = " + System.getProperty("user.timezone") + "\n" +
        		"  user.variant = " + System.getProperty("user.variant"));
	}
	
	// private constructor.
	private Log() {
	}

	/**
	 * This default exception handler will produce a log entry for uncaught exceptions.
	 */
	private static class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

		/**
		 * Default handler that was installed before init ran; null when there was none.
		 */
		private Thread.UncaughtExceptionHandler originalExceptionHandler;
		
		/**
		 * Constructor.
		 * @param originalExceptionHandler
		 */
		public DefaultExceptionHandler( Thread.UncaughtExceptionHandler originalExceptionHandler ) {
			this.originalExceptionHandler = originalExceptionHandler;
		}

	    @Override
	    public void uncaughtException( Thread t, Throwable e ) {
	    	// The log entry is written before delegating, so the record exists whatever the
	    	// previous handler then does.
	    	logger.log(Level.SEVERE, "uncaught exception", e);
	    	if (originalExceptionHandler != null) {
	    		originalExceptionHandler.uncaughtException( t, e );
	    	}
	    }
	}
	
	// logger reference.
	private static Logger logger = Logger.getLogger("com.elvovex.lib");

}
