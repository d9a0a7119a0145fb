/*
 * Loads a resource into a javax.sound Clip, after converting non-PCM audio to 16-bit PCM, and
 * controls playback through synchronized methods that share the paused and active flags. The
 * player listens to its own clip. A STOP event that pause did not ask for marks the player
 * inactive and closes the clip. So after the sound ends, or after stop runs, the clip is closed.
 */
package com.elvovex.lib.base.fx;

import com.elvovex.lib.base.rsc.Resource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/**
 * Plays one sound file (any format that javax.sound reads, such as WAV, AU, AIFF or, with the MP3
 * decoder, MP3) once, with pause and resume.
 */
public final class MusicPlayer implements LineListener {

	private static Logger logger = Logger.getLogger("com.elvovex.lib");

	private Clip clip;
	private boolean paused;
	private boolean active;

	private MusicPlayer(Clip clip) {
		this.clip = clip;
		// Registering here means every STOP event of this clip reaches update.
		clip.addLineListener(this);
	}

	/**
	 * Loads the sound from a resource path (see <code>Resource</code>, e.g. "jar:conf/sound/x.wav").
	 * Returns null if it cannot be loaded, or this machine has no sound output.
	 */
	public static MusicPlayer create(String path) {
		try (InputStream in = Resource.resolveInputStream(path)) {
			// A path that Resource.resolveInputStream does not handle gives null; it becomes an
			// IOException so that the same catch logs it.
			if (in == null) {
				throw new IOException("Unsupported path.");
			}
			// Buffered because AudioSystem.getAudioInputStream needs a stream that supports mark
			// and reset to detect the format.
			AudioInputStream stream = decode(AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
			Clip clip = AudioSystem.getClip();
			clip.open(stream);
			return new MusicPlayer(clip);
		} catch (IOException | UnsupportedAudioFileException | LineUnavailableException | IllegalArgumentException e) {
			// Every failure, including no free output line, ends in a logged warning and null, so
			// callers must check the result.
			logger.log(Level.WARNING, "Cannot play " + path + ".", e);
			return null;
		}
	}

	/**
	 * The sound as 16-bit PCM, which every clip plays: compressed sound (such as MP3) is decoded.
	 */
	static AudioInputStream decode(AudioInputStream stream) {
		AudioFormat format = stream.getFormat();
		if ((format.getEncoding() == AudioFormat.Encoding.PCM_SIGNED) || (format.getEncoding() == AudioFormat.Encoding.PCM_UNSIGNED)) {
			return stream;
		}
		// Example: 44.1 kHz stereo MP3 becomes signed little-endian 16-bit PCM with 2 channels,
		// 4-byte frames and a frame rate equal to the sample rate.
		AudioFormat pcm = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, format.getSampleRate(), 16, format.getChannels(),
				format.getChannels() * 2, format.getSampleRate(), false);
		return AudioSystem.getAudioInputStream(pcm, stream);
	}

	/**
	 * Starts playing, or resumes where it was paused.
	 */
	public synchronized void play() {
		paused = false;
		active = true;
		clip.start();
	}

	public synchronized void pause() {
		// Set before clip.stop so that update sees the resulting STOP event as a pause and keeps
		// the clip open.
		paused = true;
		clip.stop();
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * True from play until the sound has ended or is stopped; a paused sound stays active.
	 */
	public synchronized boolean isActive() {
		return active;
	}

	public synchronized void stop() {
		// Cleared before clip.stop so that update treats the STOP event as an end, not a pause.
		paused = false;
		active = false;
		clip.stop();
		clip.close();
	}

	@Override
	public synchronized void update(LineEvent event) {
		// a stop that no pause asked for: the end of the sound, or stop()
		if ((event.getType() == LineEvent.Type.STOP) && !paused) {
			active = false;
			clip.close();
		}
	}

}
