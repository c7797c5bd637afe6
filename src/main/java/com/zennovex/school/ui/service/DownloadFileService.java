package com.zennovex.school.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads extra "url" to external storage under extra "saveFileName" and reports to the
 * ResultReceiver in extra "receiver": code UPDATE_PROGRESS with int "progress" (0-100), 100 once
 * the file is complete. A failed download deletes the partial file and never reports 100.
 */
public class DownloadFileService extends IntentService {
	public static final int UPDATE_PROGRESS = 8512;

	public DownloadFileService() {
		super("DownloadFileService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String urlToDownload = intent.getStringExtra("url");
		String saveFileName = intent.getStringExtra("saveFileName");
		ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
		File file = new File(Environment.getExternalStorageDirectory(), saveFileName);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urlToDownload).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			long fileLength = connection.getContentLength();
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(file);
			try {
				byte[] data = new byte[4096];
				long total = 0;
				int lastProgress = -1;
				int count;
				while ((count = input.read(data)) != -1) {
					total += count;
					output.write(data, 0, count);
					if (fileLength > 0) {
						int progress = (int) (total * 100 / fileLength);
						if (progress != lastProgress && progress < 100) {
							lastProgress = progress;
							send(receiver, progress);
						}
					}
				}
				output.flush();
			} finally {
				output.close();
				input.close();
			}
			send(receiver, 100);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void send(ResultReceiver receiver, int progress) {
		if (receiver == null) {
			return;
		}
		Bundle resultData = new Bundle();
		resultData.putInt("progress", progress);
		receiver.send(UPDATE_PROGRESS, resultData);
	}
}
