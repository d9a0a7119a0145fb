/*
 * Checks that MusicPlayer.decode turns an MP3 resource into signed PCM audio. The test opens the
 * resource and hands it to AudioSystem, then passes the stream to decode. It checks the encoding,
 * the sample rate and that some audio bytes come out, without needing a sound device.
 */
package com.elvovex.lib.base.fx;

import com.elvovex.lib.base.rsc.Resource;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Assert;
import org.junit.Test;

public class TestMusicPlayer {

	/**
	 * The desktop panel's MP3 is decoded to the PCM that the player's clip opens (this machine
	 * may have no sound output to play it on).
	 */
	@Test
	public void testDecodeMP3() throws Exception {
		try (InputStream in = Resource.resolveInputStream("jar:conf/sound/audio_noble_master.mp3")) {
			// The BufferedInputStream supports mark and reset, which getAudioInputStream uses to
			// probe the format.
			AudioInputStream stream = MusicPlayer.decode(AudioSystem.getAudioInputStream(new BufferedInputStream(in)));
			Assert.assertEquals(AudioFormat.Encoding.PCM_SIGNED, stream.getFormat().getEncoding());
			Assert.assertEquals(44100f, stream.getFormat().getSampleRate(), 0f);
			// Reading the whole stream proves that the frames really decode, not just that the
			// header parses.
			Assert.assertTrue(stream.readAllBytes().length > 0);
		}
	}

}
