/*
 * Plays a list of music files one after another on a background thread, starting over after the
 * last one. play, pause and stop only change fields under the object lock. run polls those fields
 * every half second and drives one MusicPlayer at a time, making a player for the next file once
 * the current one is no longer active. Clearing the thread field ends the loop, and the last
 * player is stopped on exit.
 */
package com.elvovex.lib.base.fx;

import com.elvovex.lib.base.type.list.StringList;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Support for music player playing a list of music files.
 */
public final class MusicListPlayer implements Runnable {

    private static Logger logger = Logger.getLogger("com.elvovex.lib");

    /**
     * pause is the requested state; thread is the worker that run compares itself against, so
     * clearing or replacing it makes the running worker exit.
     */
    private boolean pause;
    private Thread thread;
    
    private StringList paths;

    private MusicListPlayer(StringList paths) {
        this.paths = paths;
    }
    
    public static MusicListPlayer create(StringList paths) {
        return new MusicListPlayer(paths);
    }
    
    /**
     * Three passes swap every index with a random index, shuffling the list in place; a null list
     * is left alone.
     */
    public void randomize() {
        if (this.paths != null) {
            for (int r=0; r<3; r++) {
                for (int i=0; i<this.paths.size(); i++) {
                    int j = (int)(Math.random() * this.paths.size());
                    String tmp = this.paths.get(i);
                    this.paths.set(i, this.paths.get(j));
                    this.paths.set(j, tmp);
                }
            }
        }
    }
    
    public synchronized void play() {
        // An empty list does nothing; only one worker is started, so calling play again just
        // clears the pause request.
        if (this.paths.size() > 0) {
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

    public synchronized void stop() {
        // The worker notices within about half a second and stops its player; this returns without
        // waiting, and a later play starts a new worker.
        this.thread = null;
    }
 
    public void release() {
        stop();
    }
    
    @Override
    public void run() {
        // Each worker starts at the first entry.
        int position = 0;
        MusicPlayer player = null;
        boolean activePause = false;
        Thread currentThread = Thread.currentThread();

        while (this.thread == currentThread) {
            if (player == null) {
                // A file that cannot be turned into a player ends playback of the whole list.
                player = MusicPlayer.create(this.paths.get(position));
                if (player == null)
                    this.thread = null;
                else {
                    activePause = false;
                    player.play();
                }
                
            } else {
                // activePause records that this loop paused the player, so only its own pause is
                // later resumed.
                if (pause) {
                    // pause state requested 
                    if (!activePause) {
                        player.pause();
                        activePause = true;
                    }
                    
                } else {
                    // A player paused while activePause is false is left paused.
                    if (player.isPaused()) {
                        // resume if the player was paused by our own pause
                        if (activePause) {
                            activePause = false;
                            player.play();
                        }
                        
                    } else {
                        // we are in normal play mode
                        if (!player.isActive()) {
                            // next song
                            player.stop();
                            try {
                                // Short gap before the next song.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                logger.log(Level.SEVERE, "Sleep error.", e);
                            }
                            // next song in list
                            position = (position + 1) % this.paths.size();
                            // The position wraps around: with 3 paths, position 2 moves to (2 + 1)
                            // % 3 = 0.
                            player = MusicPlayer.create(this.paths.get(position));
                            if (player == null)
                                this.thread = null;
                            else
                                player.play();
                        }
                    }
                }
            }
            
            try {
                // The poll interval means pause and stop take effect up to half a second later.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                logger.log(Level.SEVERE, "Sleep error.", e);
            }
        }
        
        // player is null here when creating it failed.
        if (player != null) {
            player.stop();
        }
    }

}
