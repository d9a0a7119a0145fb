package com.elvovex.lib.play.meta.control;

import com.elvovex.lib.base.type.Version;
import com.elvovex.lib.comm.news.control.NewsControl;
import com.elvovex.lib.comm.news.control.NewsManager;
import com.elvovex.lib.comm.wall.control.WallControl;
import com.elvovex.lib.comm.wall.control.WallManager;
import com.elvovex.lib.role.user.control.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class MetaManager {

	private MetaControl control;
	
	private UserSession session;
	private String offlineURL;
	
	private NewsControl newsControl;
	private WallControl wallControl;

	/** Game meta manager, constructs online and offline persistency. */
	public MetaManager(MetaControl control, UserSession session, String offlineURL, NewsControl newsControl, WallControl wallControl) {
		this.control = control;
		this.session = session;
		this.offlineURL = offlineURL;
		
		this.newsControl = newsControl;
		this.wallControl = wallControl;
	}
	
	/** News management, using the current session. */
	public NewsManager getNewsManager() {
		return new NewsManager(newsControl, session);
	}
	
	/** Management for the news wall, using the current session and the default realm 0. */
	public WallManager getWallManager() {
		// Realm 0 is the default realm used when none is given.
		return new WallManager(wallControl, session, 0L);
	}

	/** Management for the news wall, using the current session. This also allows you to specify the realm. */
	public WallManager getWallManager(long realm) {
		return new WallManager(wallControl, session, realm);
	}

	/** Is the connection for the user online? */
	public boolean isOnline() {
		// Online means the control answered a time request; any IOException counts as not online.
		boolean online = false;
		try {
			getTime();
			online = true;
		} catch (IOException e) {
			// offline
		}
		return online;
	}

	/** 
	 * Is the service offline? True if offline info could be loaded from
	 * the offlineURL.
	 */
	public boolean isOffline() {
		// Each call fetches the offline URL again, taking up to the connection and read timeouts.
		return (getOfflineInfo() != null);
	}

	/** 
	 * Is the service offline? Returns the offline info loaded from the
	 * offlineURL, or null if it could not be loaded.
	 */
	public String getOfflineInfo() {
		String info = null;
		
		try {
			// A malformed or unreachable URL throws IOException and is treated as online.
			URL url = new URL(offlineURL);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(1000); // 1sec, don't wait long for offlineURL
			connection.setReadTimeout(1000); // 1 sec, don't wait long for offlineURL
			
			// read data
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuilder builder = new StringBuilder();
			for (;;) {
				// read line
				String line = reader.readLine();
				if (line != null) {
					// Each line gets a trailing newline, so "a" and "b" give "a\nb\n".
					builder.append(line).append("\n");
				} else {
					// done!
					break;
				}
			}
			
			// The reader is not closed if reading throws.
			reader.close();

			// successfully loaded some content, we assume it is offline
			info = builder.toString();
		} catch (IOException e) {
			// do nothing, offlineURL *may* not exist (in which case we assume online)
			info = null;
		}
		
		return info;
	}

	/** 
	 * Gets the current system time in milliseconds. Use this to synchronize any
	 * time critical items like timed based account information.
	 */
	public long getTime() throws IOException {
		return control.getTime();
	}
	
	/** 
	 * Gets the endpoint version. Use this to make sure your front end matches
	 * the server side. This will avoid most compatibility problems out of the
	 * box.
	 */
	public Version getVersion() throws IOException {
		return control.getVersion();
	}
}
