// Stand-in for the encoding half of the LAME bridge (com.talnevio.ring.util.diy.lame), an audio engine: no MP3 encoder
// is at hand, so the queued PCM is taken off the queue and dropped, and no file is written.
package com.talnevio.ring.util.diy.lame;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class Mp3EncodeThread extends Thread {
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
		long samples = 0;
		try {
			while (encoding || !queue.isEmpty()) {
				short[] chunk = queue.poll(100, TimeUnit.MILLISECONDS);
				if (chunk != null) {
					samples += chunk.length;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Log.w("Mp3EncodeThread", "no MP3 encoder: " + samples + " samples not written to " + mp3Path);
	}
}
