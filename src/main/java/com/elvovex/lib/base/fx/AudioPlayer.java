/*
 * Thin wrapper that hands play on to a MusicPlayer made by MusicPlayer.create; since create
 * returns null on failure, the field may be null.
 */
package com.elvovex.lib.base.fx;

/**
 * Plays a sound effect once (see <code>MusicPlayer</code> for the formats). A sound that cannot
 * be loaded or played here is left out silently.
 */
public final class AudioPlayer {

	private MusicPlayer player;

	private AudioPlayer(MusicPlayer player) {
		this.player = player;
	}

	/**
	 * Loads the sound from a resource path (see <code>Resource</code>).
	 */
	public static AudioPlayer create(String path) {
		return new AudioPlayer(MusicPlayer.create(path));
	}

	public void play() {
		// Playback is skipped when loading failed.
		if (player != null) {
			player.play();
		}
	}

}
