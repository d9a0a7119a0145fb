/*
 * Plays the game's sounds according to the user's audio and music settings, which are read once
 * when the object is constructed. Three short effects are preloaded into a SoundPool. Other
 * resources play through MediaPlayer instances that are either created per call and released on
 * completion, or cached per resource id and restarted on each call. release stops and frees the
 * pool and every tracked player; it has to be the last call because it leaves soundPool null.
 */
package com.fentador.android.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.fentador.android.control.Settings;
import com.android.vending.licensing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoundPlayer {

	private Map<Integer, MediaPlayer> cachedPlayers;
	private List<MediaPlayer> activePlayers;
	
	private Context context;
	
	private boolean playAudio;
	private boolean playMusic;
	
	private SoundPool soundPool;
	private int clickSoundID;
	private int selectSoundID;
	private int buildSoundID;
	
	public SoundPlayer(final Context context) {
		cachedPlayers = new HashMap<Integer, MediaPlayer>();
		activePlayers = new ArrayList<MediaPlayer>();
		
		// audio settings
		this.context = context;
		this.playAudio = Settings.isPlayAudio(context);
		this.playMusic = Settings.isPlayMusic(context);
		
		// pre-load sounds
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		clickSoundID = soundPool.load(context, R.raw.audio_button_click, 1);
		selectSoundID = soundPool.load(context, R.raw.audio_province_selection, 1);
		buildSoundID = soundPool.load(context, R.raw.audio_construction, 1);

	}
	
	public synchronized void playButtonClick() {
		if (playAudio) {
			// Full left and right volume, priority 1, no loop, normal playback rate.
			soundPool.play(clickSoundID, 1, 1, 1, 0, 1);
		}
	}

	public synchronized void playProvinceSelection() {
		if (playAudio) {
			soundPool.play(selectSoundID, 1, 1, 1, 0, 1);
		}
	}

	public synchronized void playBuildSound() {
		if (playAudio) {
			soundPool.play(buildSoundID, 1, 1, 1, 0, 1);
		}
	}

	public synchronized MediaPlayer playAudio(final int resID) {
		// Returns null when audio is off or the player could not be created, so callers must check
		// the result.
		return playAudio? play(resID) : null;
	}

	public synchronized MediaPlayer playAudioAndCache(final int resID) {
		if (playAudio) {
			// Cached players are kept for reuse and are not released on completion; only release
			// frees them.
			MediaPlayer player = cachedPlayers.get(resID);

			if (player == null) {
				// create new player
				player = MediaPlayer.create(context, resID);
				if (player != null) {
					cachedPlayers.put(resID, player);
				}
			}

			if (player != null) {
				// restart from the beginning
				player.seekTo(0);
				player.start();
			}
			
			return player;
		}
		return null;
	}

	public synchronized MediaPlayer playMusic(int resID) {
		return playMusic? play(resID) : null;
	}

	// internal play function
	private MediaPlayer play(final int resID) {
		// new player
		MediaPlayer player = MediaPlayer.create(context, resID);
		if (player != null) {
			activePlayers.add(player); // tracked until completion
			// need a listener so we can stop the music when we are done playing
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {
					if (player != null) {
						activePlayers.remove(player);
						player.stop();
						player.release();
					}
				}
			});
			// play music
			player.start();
		}
		
		return player;
	}

	public synchronized void release() {
		soundPool.release();
		soundPool = null;
		
		for (Map.Entry<Integer, MediaPlayer> entry : cachedPlayers.entrySet()) {
			MediaPlayer player = entry.getValue();
			
			if (player != null) {
				player.stop();
				player.release();
			}
		}
		cachedPlayers.clear();
		
		for (int i=0; i < activePlayers.size(); i++) {
			MediaPlayer player = activePlayers.get(i);
			if (player != null) {
				player.stop();
				player.release();
			}
		}
		activePlayers.clear();
	}
	
}
