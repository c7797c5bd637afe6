package com.zennovex.school.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
// Plain Application: these run the storage alone, without the app's start-up.
public class DownloadManagerTest {

	private static final int SIZE = 50000;

	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private final CountDownLatch release = new CountDownLatch(1);
	private String base;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				if (exchange.getRequestURI().getPath().startsWith("/slow")) {
					release.await(20, TimeUnit.SECONDS);
				}
			} catch (InterruptedException ignored) {
			}
			byte[] body = new byte[SIZE];
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		release.countDown();
		server.stop(0);
	}

	private static class Done extends RequestCallBack<File> {
		boolean success;

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			success = true;
		}

		@Override
		public void onFailure(HttpException error, String msg) {
		}
	}

	private static void waitFor(Done done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.success; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.success);
	}

	@Test
	public void finishedDownloadIsListedAfterRestart() throws Exception {
		String url = base + "/a.apk";
		File target = new File(context.getCacheDir(), "a.apk");
		DownloadManager manager = new DownloadManager(context);
		Done done = new Done();
		manager.addNewDownload(url, "a", target.getPath(), true, false, done);
		waitFor(done);
		assertEquals(SIZE, target.length());
		manager.backupDownloadInfoList();

		DownloadInfo info = new DownloadManager(context).getDownloadInfo(url);
		assertNotNull(info);
		assertEquals(HttpHandler.State.SUCCESS, info.getState());
		assertEquals(target.getPath(), info.getFileSavePath());
		assertEquals(SIZE, info.getProgress());
		assertEquals(SIZE, info.getFileLength());
	}

	@Test
	public void unfinishedDownloadComesBackStoppedResumesAndCanBeRemoved() throws Exception {
		String url = base + "/slow.apk";
		File target = new File(context.getCacheDir(), "slow.apk");
		DownloadManager first = new DownloadManager(context);
		first.addNewDownload(url, "slow", target.getPath(), true, false, new Done());
		first.backupDownloadInfoList();

		// The process ends here: the new manager finds no running request for the entry.
		DownloadManager second = new DownloadManager(context);
		DownloadInfo info = second.getDownloadInfo(url);
		assertEquals(HttpHandler.State.STOPPED, info.getState());
		assertNull(info.getHandler());

		first.stopDownload(first.getDownloadInfo(url));
		release.countDown();
		Done done = new Done();
		second.resumeDownload(info, done);
		waitFor(done);
		assertEquals(HttpHandler.State.SUCCESS, info.getState());
		assertEquals(SIZE, target.length());

		second.removeDownload(info);
		assertNull(second.getDownloadInfo(url));
		assertNull(new DownloadManager(context).getDownloadInfo(url));
	}
}
