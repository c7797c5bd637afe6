// Stand-in for the xUtils 2 HTTP client (com.lidroid.xutils): file downloads run on a shared pool of worker threads.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private static final int DEFAULT_POOL_SIZE = 3;

	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE,
			30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "HttpUtils");
					t.setDaemon(true);
					return t;
				}
			});

	private int timeout = 15 * 1000;

	public HttpUtils() {
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		synchronized (POOL) {
			if (size > POOL.getMaximumPoolSize()) {
				POOL.setMaximumPoolSize(size);
				POOL.setCorePoolSize(size);
			} else if (size > 0) {
				POOL.setCorePoolSize(size);
				POOL.setMaximumPoolSize(size);
			}
		}
		return this;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		return download(url, target, false, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callback) {
		return download(url, target, autoResume, false, callback);
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) {
		if (url == null) {
			throw new IllegalArgumentException("url may not be null");
		}
		if (target == null) {
			throw new IllegalArgumentException("target may not be null");
		}
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, timeout, callback);
		POOL.execute(handler);
		return handler;
	}
}
