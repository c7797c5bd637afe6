package com.zennovex.school.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.download.DownloadService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An app's page: its details and related apps, the browser download, and the in-app download with its list. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreDetailTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	static AppInfo app(String id, String name, String pkg) {
		AppInfo app = new AppInfo();
		app.setId(id);
		app.setName(name);
		app.setState(1);
		app.setPkgName(pkg);
		app.setDownloadUrl("http://api.appstore.example:8889/appstore/files/" + pkg + ".apk");
		return app;
	}

	static Intent detail(AppInfo app) {
		return new Intent().setClassName("com.zennovex.school", AppDetailActivity.class.getName()).putExtra("data", app);
	}

	/** Every text the download button shows, in order. */
	static List<String> watch(TextView button) {
		List<String> seen = new ArrayList<String>();
		button.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				seen.add(s.toString());
			}
		});
		return seen;
	}

	@Test
	public void detailFromAListShowsInfoScreenshotsAndRelatedAppsAndDownloadsInTheBrowser() throws Exception {
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class,
				AppStoreListTest.list("AppStore/getAndroidAppsByClazz", "教育", "clazz_id", "2")).setup().get();
		UiRun.run(5, () -> AppStoreListTest.rows(list) == 4);
		((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView().performItemClick(null,
				AppStoreListTest.positionOf(list, "校园地图"), 0);
		Intent start = shadowOf(list).getNextStartedActivity();
		AppDetailActivity2 detail = Robolectric.buildActivity(AppDetailActivity2.class, start).setup().get();
		UiRun.run(5, () -> UiRun.texts(detail).contains("1.1版：修复问题。"));
		List<String> texts = UiRun.texts(detail);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("校园地图", "★★☆☆☆", "校园地图，学生常用的小工具。", "1.1版：修复问题。", "下载")));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.img_container)).getChildCount());

		detail.findViewById(R.id.rb_relative).performClick();
		UiRun.run(5, () -> UiRun.texts(detail).contains("阅读器"));
		assertFalse(detail.findViewById(R.id.detail_intro).isShown());
		assertTrue(UiRun.texts(detail).containsAll(Arrays.asList("天气", "闹钟", "阅读器")));
		assertFalse(UiRun.texts(detail).contains("笔记"));

		detail.findViewById(R.id.app_opt).performClick();
		Intent browser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://api.appstore.example:8889/appstore/files/com.apps.example.app1.apk", browser.getDataString());
	}

	@Test
	public void inAppDownloadRunsToInstallAndIsStillListedAfterARestart() throws Exception {
		ActivityController<AppDetailActivity> run = Robolectric.buildActivity(AppDetailActivity.class,
				detail(app("17", "校园商城", "com.apps.example.app17"))).setup();
		AppDetailActivity page = run.get();
		TextView button = (TextView) page.findViewById(R.id.app_opt);
		UiRun.run(5, () -> UiRun.texts(page).contains("校园里的网上商店。"));
		assertEquals("下载", button.getText().toString());
		List<String> seen = watch(button);

		button.performClick();
		UiRun.run(10, () -> seen.contains("安装"));
		assertTrue(seen.toString(), seen.contains("下载中...%100"));
		assertEquals("安装", button.getText().toString());
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(StorageUtils.getCacheDirectory(page), "校园商城"), apk);
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/appstore/files/com.apps.example.app17.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
		// the installer reads it through the app's content link
		assertEquals("content", install.getData().getScheme());
		assertArrayEquals(Files.readAllBytes(apk.toPath()), page.getContentResolver().openInputStream(install.getData()).readAllBytes());

		run.pause().stop().destroy();
		// the process ends: the next start reads the download list afresh
		java.lang.reflect.Field manager = DownloadService.class.getDeclaredField("DOWNLOAD_MANAGER");
		manager.setAccessible(true);
		manager.set(null, null);
		AppDetailActivity again = Robolectric.buildActivity(AppDetailActivity.class,
				detail(app("17", "校园商城", "com.apps.example.app17"))).setup().get();
		assertEquals("安装", ((TextView) again.findViewById(R.id.app_opt)).getText().toString());
		UiRun.run(5, () -> again.findViewById(R.id.app_opt).isEnabled());
		again.findViewById(R.id.app_opt).performClick();
		assertEquals(apk.getPath(), shadowOf(again).getNextStartedActivity().getData().getPath());
	}

	@Test
	public void staleFileIsDownloadedAfreshAndNamesLeavingTheFolderAreRefused() throws Exception {
		File cache = StorageUtils.getCacheDirectory(App.self);
		File stale = new File(cache, "校园聊天");
		Files.write(stale.toPath(), new byte[2000]);
		AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class,
				detail(app("16", "校园聊天", "com.apps.example.app16"))).setup().get();
		UiRun.run(5, () -> page.findViewById(R.id.app_opt).isEnabled());
		page.findViewById(R.id.app_opt).performClick();
		UiRun.run(10, () -> "安装".equals(((TextView) page.findViewById(R.id.app_opt)).getText().toString()));
		assertEquals("安装", ((TextView) page.findViewById(R.id.app_opt)).getText().toString());
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/appstore/files/com.apps.example.app16.apk").toPath()),
				Files.readAllBytes(stale.toPath()));

		AppInfo escaping = app("999", "../escaped", "com.apps.example.app15");
		AppDetailActivity refused = Robolectric.buildActivity(AppDetailActivity.class, detail(escaping)).setup().get();
		UiRun.run(5, () -> refused.findViewById(R.id.app_opt).isEnabled());
		assertEquals("应用不存在", ShadowToast.getTextOfLatestToast());
		refused.findViewById(R.id.app_opt).performClick();
		assertEquals("添加下载出错", ShadowToast.getTextOfLatestToast());
		UiRun.run(1, () -> false);
		assertFalse(new File(cache.getParentFile(), "escaped").exists());
		assertNull(DownloadService.getDownloadManager(App.self).getDownloadInfo(escaping.getDownloadUrl()));
	}

	@Test
	public void failedDownloadShowsInTheGridAndContinuesToInstall() throws Exception {
		StoreApi.down().add("/appstore/files/*");
		AppDetailActivity page = Robolectric.buildActivity(AppDetailActivity.class,
				detail(app("18", "文件管理", "com.apps.example.app18"))).setup().get();
		TextView button = (TextView) page.findViewById(R.id.app_opt);
		try {
			UiRun.run(5, () -> button.isEnabled());
			button.performClick();
			UiRun.run(10, () -> "继续".equals(button.getText().toString()));
			assertEquals("继续", button.getText().toString());
		} finally {
			StoreApi.down().remove("/appstore/files/*");
		}

		AppsActivity apps = Robolectric.buildActivity(AppsActivity.class).setup().get();
		UiRun.run(5, () -> apps.findViewById(R.id.radioGroup).isShown());
		UiRun.run(0.3, () -> false);
		android.view.View cell = ((android.widget.GridView) apps.findViewById(R.id.gridview)).getChildAt(0);
		assertEquals("文件管理", ((TextView) cell.findViewById(R.id.textView)).getText().toString());
		assertTrue(cell.findViewById(R.id.download_progress).isShown());
		assertEquals("%0", ((TextView) cell.findViewById(R.id.download_progres_text)).getText().toString());

		button.performClick();
		UiRun.run(10, () -> "安装".equals(button.getText().toString()));
		assertEquals("安装", button.getText().toString());
		assertEquals("application/vnd.android.package-archive", shadowOf(page).getNextStartedActivity().getType());
	}
}
