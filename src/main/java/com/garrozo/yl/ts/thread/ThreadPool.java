package com.garrozo.yl.ts.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on a fixed set of worker threads.
 */
public class ThreadPool {

	private static ThreadPool instance;

	private final ExecutorService executor;

	public ThreadPool(int threads) {
		executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ts-pool");
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool(3);
		}
		return instance;
	}

	public void addTask(Task task) {
		executor.execute(task);
	}
}
