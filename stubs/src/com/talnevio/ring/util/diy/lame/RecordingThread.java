// Stand-in for the recording half of the LAME bridge (com.talnevio.ring.util.diy.lame): reads 16-bit mono PCM from the
// microphone through AudioRecord and queues it for the encoder thread, which hands it on to jump3r.
package com.talnevio.ring.util.diy.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.util.concurrent.BlockingQueue;

public class RecordingThread extends Thread {
	static final int SAMPLE_RATE = 8000;

	private final Handler handler;
	private final BlockingQueue<short[]> queue;
	private volatile boolean recording = true;

	public RecordingThread(Handler handler, BlockingQueue<short[]> queue) {
		this.handler = handler;
		this.queue = queue;
	}

	public void stopRecording() {
		recording = false;
	}

	@Override
	public void run() {
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (size <= 0) {
			size = SAMPLE_RATE;
		}
		AudioRecord record;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size * 2);
			record.startRecording();
		} catch (RuntimeException e) {
			handler.sendEmptyMessage(-1);
			return;
		}
		short[] buf = new short[size];
		try {
			while (recording) {
				int n = record.read(buf, 0, buf.length);
				if (n > 0) {
					short[] chunk = new short[n];
					System.arraycopy(buf, 0, chunk, 0, n);
					queue.offer(chunk);
				}
			}
		} finally {
			record.stop();
			record.release();
		}
	}
}
