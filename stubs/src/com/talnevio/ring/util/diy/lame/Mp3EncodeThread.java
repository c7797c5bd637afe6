// Stand-in for the encoding half of the LAME bridge (com.talnevio.ring.util.diy.lame): it hands on to jump3r
// (de.sciss:jump3r), a Java port of LAME, and writes the queued 16-bit mono PCM to the MP3 file as it comes.
package com.talnevio.ring.util.diy.lame;

import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;

public class Mp3EncodeThread extends Thread {
	static final int BITRATE = 32; // kbit/s

	private final BlockingQueue<short[]> queue;
	private final String mp3Path;
	private volatile boolean encoding = true;

	public Mp3EncodeThread(BlockingQueue<short[]> queue, String mp3Path) {
		this.queue = queue;
		this.mp3Path = mp3Path;
	}

	public void stopMp3Encode() {
		encoding = false;
	}

	@Override
	public void run() {
		LameEncoder encoder = new LameEncoder(new AudioFormat(RecordingThread.SAMPLE_RATE, 16, 1, true, false), BITRATE,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		byte[] mp3 = new byte[encoder.getMP3BufferSize()];
		int step = encoder.getPCMBufferSize();
		try (OutputStream out = new FileOutputStream(mp3Path)) {
			while (encoding || !queue.isEmpty()) {
				short[] chunk = queue.poll(100, TimeUnit.MILLISECONDS);
				if (chunk == null) {
					continue;
				}
				byte[] pcm = new byte[chunk.length * 2];
				for (int i = 0; i < chunk.length; i++) {
					pcm[2 * i] = (byte) chunk[i];
					pcm[2 * i + 1] = (byte) (chunk[i] >> 8);
				}
				for (int off = 0; off < pcm.length; off += step) {
					out.write(mp3, 0, encoder.encodeBuffer(pcm, off, Math.min(step, pcm.length - off), mp3));
				}
			}
			out.write(mp3, 0, encoder.encodeFinish(mp3));
		} catch (IOException e) {
			Log.e("Mp3EncodeThread", "cannot write " + mp3Path, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			encoder.close();
		}
	}
}
