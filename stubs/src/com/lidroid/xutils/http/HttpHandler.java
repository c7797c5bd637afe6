// Stand-in for the xUtils 2 request handle (com.lidroid.xutils): runs one file download over HTTP on a pool thread,
// resuming a partial file by a Range request, and reports start, progress, success, failure and stop on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING(0), STARTED(1), LOADING(2), FAILURE(3), STOPPED(4), SUCCESS(5);

		private final int value;

		State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		public static State valueOf(int value) {
			for (State s : values()) {
				if (s.value == value) {
					return s;
				}
			}
			return FAILURE;
		}
	}

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static final Pattern FILENAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

	private final String url;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final int timeout;
	private volatile RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile boolean stopped;
	private volatile HttpURLConnection conn;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, int timeout, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.timeout = timeout;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public void setRequestCallBack(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public boolean isStopped() {
		return stopped;
	}

	/** Stops the download; the part already written stays for a later resume. */
	public void stop() {
		if (stopped || state == State.SUCCESS || state == State.FAILURE) {
			return;
		}
		stopped = true;
		state = State.STOPPED;
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
		post(new Runnable() {
			public void run() {
				RequestCallBack<T> cb = callBack;
				if (cb != null) {
					cb.onStopped();
				}
			}
		});
	}

	public void cancel() {
		stop();
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		state = State.STARTED;
		post(new Runnable() {
			public void run() {
				RequestCallBack<T> cb = callBack;
				if (cb != null && !stopped) {
					cb.onStart();
				}
			}
		});
		try {
			File file = download();
			if (stopped) {
				return;
			}
			state = State.SUCCESS;
			@SuppressWarnings("unchecked")
			final ResponseInfo<T> info = new ResponseInfo<T>((T) file, 200, file.length());
			post(new Runnable() {
				public void run() {
					RequestCallBack<T> cb = callBack;
					if (cb != null) {
						cb.onSuccess(info);
					}
				}
			});
		} catch (final HttpException e) {
			fail(e);
		} catch (IOException e) {
			fail(new HttpException(e));
		}
	}

	private void fail(final HttpException e) {
		if (stopped) {
			return;
		}
		state = State.FAILURE;
		post(new Runnable() {
			public void run() {
				RequestCallBack<T> cb = callBack;
				if (cb != null) {
					cb.onFailure(e, e.getMessage());
				}
			}
		});
	}

	private File download() throws IOException, HttpException {
		File file = new File(target);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long have = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		conn = c;
		try {
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			if (have > 0) {
				c.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = c.getResponseCode();
			// 416 (a partial file at least as long as the server's) is a failure: the caller decides
			if (code >= 300) {
				throw new HttpException(code, c.getResponseMessage());
			}
			boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			long current = append ? have : 0;
			long length = c.getContentLengthLong();
			final long total = length < 0 ? -1 : length + current;
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				state = State.LOADING;
				progress(total, current);
				long last = System.currentTimeMillis();
				byte[] buf = new byte[8192];
				int n;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					RequestCallBack<T> cb = callBack;
					long now = System.currentTimeMillis();
					if (cb != null && now - last >= cb.getRate()) {
						last = now;
						progress(total, current);
					}
				}
				if (!stopped) {
					progress(total, current);
				}
			} finally {
				out.close();
				in.close();
			}
			return stopped ? file : rename(file, c);
		} catch (IOException e) {
			if (stopped) {
				return file;
			}
			throw e;
		} finally {
			conn = null;
			c.disconnect();
		}
	}

	private File rename(File file, HttpURLConnection c) throws IOException {
		if (!autoRename) {
			return file;
		}
		String disposition = c.getHeaderField("Content-Disposition");
		if (disposition == null) {
			return file;
		}
		Matcher m = FILENAME.matcher(disposition);
		if (!m.find()) {
			return file;
		}
		String name = new File(URLDecoder.decode(m.group(1), "UTF-8")).getName();
		File renamed = new File(file.getParentFile(), name);
		if (!renamed.equals(file) && file.renameTo(renamed)) {
			return renamed;
		}
		return file;
	}

	private void progress(final long total, final long current) {
		post(new Runnable() {
			public void run() {
				RequestCallBack<T> cb = callBack;
				if (cb != null && !stopped) {
					cb.onLoading(total, current, false);
				}
			}
		});
	}

	private static void post(Runnable r) {
		MAIN.post(r);
	}
}
