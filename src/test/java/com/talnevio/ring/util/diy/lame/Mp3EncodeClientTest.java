package com.talnevio.ring.util.diy.lame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnevio.ring.util.player.MPG123;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class Mp3EncodeClientTest {

	@After
	public void microphoneOff() {
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void aToneRecordedThroughTheClientIsWrittenAsAnMp3ThatDecodesBackToTheTone() throws Exception {
		// the microphone hears 2 s of a 440 Hz tone, in real time
		final int[] heard = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int off, int len, boolean blocking) {
				len = Math.min(len, 400);
				for (int i = 0; i < len; i++, heard[0]++) {
					a[off + i] = (short) (heard[0] < 16000 ? 8000 * Math.sin(2 * Math.PI * 440 * heard[0] / 8000.0) : 0);
				}
				try {
					Thread.sleep(len / 8);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return len;
			}
		});
		File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "diy.mp3");
		Mp3EncodeClient client = new Mp3EncodeClient();
		client.start(RuntimeEnvironment.getApplication(), mp3.getPath());
		long end = System.currentTimeMillis() + 15000;
		while (heard[0] < 16000 && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		client.stop();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof Mp3EncodeThread || t instanceof RecordingThread) {
				t.join(15000);
			}
		}

		MPG123 decoder = new MPG123(mp3.getPath());
		assertEquals(1, decoder.getFile());
		assertEquals(8000, decoder.getRate());
		assertEquals(1, decoder.getNumChannels());
		short[] pcm = new short[24000];
		int n = 0, got;
		while ((got = decoder.readSamples(pcm, n, Math.min(1000, pcm.length - n))) > 0) {
			n += got;
		}
		assertTrue("samples " + n, n >= 16000 && n < 24000);
		// the tone comes back: its loudness, and its pitch by the rises through +2000 over 1.5 s (after the coder delay)
		int peak = 0, rises = 0;
		boolean high = true;
		for (int i = 2000; i < 14000; i++) {
			peak = Math.max(peak, Math.abs(pcm[i]));
			if (high ? pcm[i] < -2000 : pcm[i] > 2000) {
				high = !high;
				rises += high ? 1 : 0;
			}
		}
		assertTrue("peak " + peak, peak > 5000 && peak < 11000);
		assertEquals(440 * 1.5, rises, 5);
		assertEquals((float) n / 8000, decoder.getPosition(), 0.01);
	}
}
