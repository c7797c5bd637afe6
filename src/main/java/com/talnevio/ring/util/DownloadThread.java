package com.talnevio.ring.util;

import android.os.Handler;
import android.os.Message;

import com.talnevio.ring.model.DownloadRingModel;

/**
 * Watches one download of the list and reports it to the list's handler: 104 progress (arg1 row,
 * arg2 percent), 105 done, 106 failed.
 */
public class DownloadThread extends Thread {
	private final int pos;
	private final DownloadRingModel model;
	private final Handler handler;
	private volatile boolean running = true;

	public DownloadThread(int pos, DownloadRingModel model, Handler handler) {
		this.pos = pos;
		this.model = model;
		this.handler = handler;
	}

	public void stopRunning() {
		running = false;
	}

	@Override
	public void run() {
		int last = -1;
		while (running) {
			int state = model.getState();
			if (state == 3) {
				send(105, model.getPercent());
				return;
			}
			if (state == 4) {
				send(106, model.getPercent());
				return;
			}
			if (model.getPercent() != last) {
				last = model.getPercent();
				send(104, last);
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void send(int what, int percent) {
		if (running) {
			Message msg = handler.obtainMessage(what, pos, percent);
			handler.sendMessage(msg);
		}
	}
}
