package com.talnevio.ring.https;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the module: GET and POST of url-encoded forms with extra headers, and downloads
 * to a file that can resume and be stopped. Work runs on a pool; callbacks come on the main thread.
 */
public class FinalHttp {
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	private static final ExecutorService downloadExecutor = Executors.newCachedThreadPool();
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<DownloadTask> downloads = new ArrayList<DownloadTask>();

	public FinalHttp() {
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		get(url, null, null, callBack);
	}

	public void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<String> callBack) {
		if (params != null && !params.isEmpty()) {
			url = url + (url.contains("?") ? "&" : "?") + params.getParamString();
		}
		send("GET", url, headers, null, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		post(url, null, params, null, callBack);
	}

	public void post(String url, Header[] headers, AjaxParams params, String contentType, AjaxCallBack<String> callBack) {
		send("POST", url, headers, params == null ? "" : params.getParamString(),
				contentType == null ? "application/x-www-form-urlencoded; charset=UTF-8" : contentType, callBack);
	}

	private void send(final String method, final String url, final Header[] headers, final String body,
			final String contentType, final AjaxCallBack<String> callBack) {
		onStart(callBack);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url, headers);
					conn.setRequestMethod(method);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", contentType);
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					String text = in == null ? conn.getResponseMessage() : readString(in);
					if (code >= 200 && code < 300) {
						success(callBack, text);
					} else {
						failure(callBack, url, code, text);
					}
				} catch (IOException e) {
					failure(callBack, url, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		});
	}

	public void download(String url, String target, AjaxCallBack<File> callBack) {
		download(url, target, false, callBack);
	}

	/**
	 * @param isResume continue an existing partial file with a Range request; a server answering
	 *                 416 means the file is already complete
	 */
	public void download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		DownloadTask task = new DownloadTask(url, target, isResume, callBack);
		synchronized (downloads) {
			downloads.add(task);
		}
		onStart(callBack);
		downloadExecutor.execute(task);
	}

	/** stops every download of this client */
	public void stopDownload() {
		synchronized (downloads) {
			for (DownloadTask task : downloads) {
				task.stopped = true;
			}
			downloads.clear();
		}
	}

	/**
	 * Stops the download writing to path, or with stopAll every download of this client.
	 */
	public void stopDownload(boolean stopAll, String path) {
		if (stopAll) {
			stopDownload();
			return;
		}
		synchronized (downloads) {
			for (int i = downloads.size() - 1; i >= 0; i--) {
				DownloadTask task = downloads.get(i);
				if (task.target.equals(path)) {
					task.stopped = true;
					downloads.remove(i);
				}
			}
		}
	}

	private class DownloadTask implements Runnable {
		final String url, target;
		final boolean isResume;
		final AjaxCallBack<File> callBack;
		volatile boolean stopped;

		DownloadTask(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
			this.url = url;
			this.target = target;
			this.isResume = isResume;
			this.callBack = callBack;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				File file = new File(target);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				long start = isResume && file.exists() ? file.length() : 0;
				conn = open(url, null);
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				int code = conn.getResponseCode();
				if (code == 416 || code >= 300 || code < 200) {
					InputStream err = conn.getErrorStream();
					String text = err == null ? conn.getResponseMessage() : readString(err);
					if (!stopped) {
						failure(callBack, target, code, text);
					}
					return;
				}
				boolean append = start > 0 && code == 206;
				if (!append) {
					start = 0;
				}
				long length = conn.getContentLength();
				final long total = length < 0 ? -1 : start + length;
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file, append);
				byte[] buf = new byte[8192];
				long current = start;
				long lastReport = 0;
				int n;
				try {
					while (!stopped && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						out.flush();
						current += n;
						long now = System.currentTimeMillis();
						if (lastReport == 0 || now - lastReport >= 500) {
							lastReport = now;
							loading(callBack, target, total < 0 ? current : total, current);
						}
					}
				} finally {
					out.close();
					in.close();
				}
				if (stopped) {
					return;
				}
				loading(callBack, target, total < 0 ? current : total, current);
				success(callBack, file);
			} catch (IOException e) {
				if (!stopped) {
					failure(callBack, target, 0, e.getMessage());
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				synchronized (downloads) {
					downloads.remove(this);
				}
			}
		}
	}

	private static HttpURLConnection open(String url, Header[] headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		if (headers != null) {
			for (Header h : headers) {
				conn.setRequestProperty(h.getName(), h.getValue());
			}
		}
		return conn;
	}

	private static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toString("UTF-8");
	}

	private <T> void onStart(final AjaxCallBack<T> callBack) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onStart();
				}
			});
		}
	}

	private <T> void loading(final AjaxCallBack<T> callBack, final String path, final long count, final long current) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onLoading(path, count, current);
				}
			});
		}
	}

	private <T> void success(final AjaxCallBack<T> callBack, final T t) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onSuccess(t);
				}
			});
		}
	}

	private <T> void failure(final AjaxCallBack<T> callBack, final String t, final int errorNo, final String strMsg) {
		if (callBack != null) {
			handler.post(new Runnable() {
				public void run() {
					callBack.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
}
