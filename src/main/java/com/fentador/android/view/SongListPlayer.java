package com.fentador.android.view;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.fentador.core.model.map.Song;
import com.fentador.core.model.map.SongList;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plays the song list in a loop on a low-priority background thread, polling the pause and stop
 * flags every 100 ms.
 */
public class SongListPlayer implements Runnable {

	private static Logger logger = Logger.getLogger("com.fentador.android");

	private Context context;
	private SongList songs;
	
	private Thread thread;
	private boolean pause;

	public SongListPlayer(Context context) {
		this(context, new SongList());
	}
	
	public SongListPlayer(Context context, SongList songs) {
		this.context = context;
		this.songs = songs;
	}
	
	/**
	 * Swaps each position with a random one, repeated three times; an empty list is left
	 * unchanged.
	 */
	public void randomize() {
		if (songs != null) {
			for (int r=0; r < 3; r++) { // shuffle three times
				for (int i=0; i < songs.size(); i++) {
					int j = (int) (Math.random() * songs.size());
					Song temp = songs.get(i);  
					songs.set(i, songs.get(j));
					songs.set(j, temp);
				}
			}
		}
	}
	
	/**
	 * Does nothing on an empty list, because run uses songs.size() as a modulus. Only one playing
	 * thread is ever started.
	 */
	public synchronized void play() {
		if (songs.size() > 0) {
			this.pause = false;
			if (this.thread == null) {
				this.thread = new Thread(this);
				this.thread.setPriority(Thread.MIN_PRIORITY);
				this.thread.start();
			}
		}
	}
	
	public synchronized void pause() {
		this.pause = true;
	}
	
	/**
	 * Clearing thread also lets a later play() start a new thread.
	 */
	public synchronized void stop() {
		// the playing thread notices this, then stops and releases its player
		this.thread = null;
	}
	
	public void release() {
		this.stop();
	}

	// playing thread
	@Override
	public void run() {
		int index = 0;
		MediaPlayer player = null;
		boolean paused = false;

		Thread me = Thread.currentThread();
		// The loop ends once thread no longer refers to this thread, either through stop() or when
		// a player cannot be created.
		while (this.thread == me) {

			// play next song?
			if (player == null) {
				player = create(index);
				if (player != null) {
					player.start();
				} else {
					// problem creating the player...
					this.thread = null;
				}
			} else if (this.pause) {
				// Only pauses once; the paused flag tells a resumed song apart from one that has
				// finished.
				if (!paused) {
					player.pause();
					paused = true;
				}
			} else if (!player.isPlaying()) {
				// we may have finished the current player or we resumed from a pause
				if (paused) {
					// resume music (we already have a player prepared)
					paused = false;
					player.start();
				} else {
					// finished playing current song
					player.stop();
					player.release();
					
					// short pause before the next song
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						logger.log(Level.SEVERE, "Sleep error.", e);
					}

					// play next song
					index = (index + 1) % this.songs.size();
					player = create(index);
					if (player != null) {
						player.start();
					} else {
						// problem creating the player...
						this.thread = null;
					}
					
				}
			} // else: check back in a moment...

			// sleep a while
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Sleep error.", e);
			}
		} // end thread loop
		
		// clean up
		if (player != null) {
			player.stop();
			player.release();
		}
	}

	/**
	 * Returns null on any failure, such as a missing asset, and the caller then ends playback.
	 */
	private MediaPlayer create(int index) {
		try {
			String filename = "song_" + this.songs.get(index).getName() + ".mid";
			MediaPlayer player = new MediaPlayer();
			AssetFileDescriptor fd = context.getAssets().openFd(filename);
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			player.prepare();

			return player;
		} catch (Exception e) {
			return null;
		}
	}
	
}
