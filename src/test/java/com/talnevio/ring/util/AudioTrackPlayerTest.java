package com.talnevio.ring.util;

import static com.talnevio.ring.RingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnevio.ring.inter.PlayerCallback;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AudioTrackPlayerTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	/** 2 s of a 440 Hz tone, 44.1 kHz stereo, encoded by LAME. */
	static byte[] toneMp3() {
		LameEncoder encoder = new LameEncoder(new AudioFormat(44100, 16, 2, true, false), 128,
				LameEncoder.CHANNEL_MODE_JOINT_STEREO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] pcm = new byte[88200 * 4], mp3 = new byte[encoder.getMP3BufferSize()];
		for (int i = 0; i < 88200; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100.0));
			pcm[4 * i] = pcm[4 * i + 2] = (byte) s;
			pcm[4 * i + 1] = pcm[4 * i + 3] = (byte) (s >> 8);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < pcm.length; off += encoder.getPCMBufferSize()) {
			out.write(mp3, 0, encoder.encodeBuffer(pcm, off, Math.min(encoder.getPCMBufferSize(), pcm.length - off), mp3));
		}
		out.write(mp3, 0, encoder.encodeFinish(mp3));
		encoder.close();
		return out.toByteArray();
	}

	/** Records the player's callbacks as words. */
	static PlayerCallback recorder(final List<String> events) {
		return new PlayerCallback() {
			public void startBuffer() {
				events.add("buffer");
			}

			public void startPlay() {
				events.add("play");
			}

			public void stopPlay(String msg) {
				events.add("stop " + msg);
			}

			public void failurePlay(int what, int extra) {
				events.add("failure");
			}

			public void updateProgress(int sec) {
			}
		};
	}

	@Test
	public void anOnlineSongIsDownloadedAndDecodedIntoTheAudioTrackToItsEnd() {
		byte[] mp3 = toneMp3();
		String url = StubServers.saveFile("http://127.0.0.1:8889", "tone.mp3", mp3);
		final List<String> events = new ArrayList<String>();
		final AudioTrackPlayer player = new AudioTrackPlayer(RuntimeEnvironment.getApplication());
		player.setCallBack(recorder(events));
		player.playUrl(url, "tone", 2.0, mp3.length);
		waitFor(() -> player._decoder != null && player._decoder.getPosition() >= 2);
		assertEquals(44100, player._decoder.getRate());
		assertEquals(2, player._decoder.getNumChannels());
		assertTrue(player.isPlaying());
		assertEquals("[buffer, play]", events.toString());
		player.stopPlay();
		assertEquals(-1, player.getPlayState());
	}

	@Test
	public void anOnlineSongWithNoReplyStopsOnceWithTheTimeout() {
		List<String> events = new ArrayList<String>();
		AudioTrackPlayer player = new AudioTrackPlayer(RuntimeEnvironment.getApplication());
		player.setCallBack(recorder(events));
		// nothing listens on port 1: the download gets no reply
		player.playUrl("http://127.0.0.1:1/silent.mp3", "silent", 2.0, 1000);
		waitFor(() -> events.size() > 1);
		assertEquals("[buffer, stop 播放超时]", events.toString());
	}
}
