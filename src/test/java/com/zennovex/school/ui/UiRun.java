package com.zennovex.school.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.util.AppWebObj;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the screen tests share: running the main looper while worker threads post back, reading a screen, the home
 * screen's tiles, and the campus web pages that open the app's screens.
 */
final class UiRun {
	private UiRun() {
	}

	/** Runs the main looper (its clock too) for up to the given seconds, or until done. */
	static void run(double seconds, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < seconds * 10 && !done.call(); i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The texts the window shows, in view order (an empty field shows its hint in brackets). */
	static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			if (s.isEmpty() && t instanceof EditText && t.getHint() != null) {
				s = "[" + t.getHint() + "]";
			}
			if (!s.isEmpty()) {
				texts.add(s.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** The home screen with its banner loaded; on a first run it shows the guide. */
	static MainActivity2 home(boolean firstRun) throws Exception {
		if (!firstRun) {
			LocalPreferences.getInstance(App.self).saveCahceInt("isNeedShowUserIndex", 1);
		}
		final MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		run(5, () -> home.findViewById(R.id.fad).getVisibility() == View.GONE);
		run(2, () -> false);
		return home;
	}

	/** Taps the home screen's tile with the given title, unfolding the grid (the arrow) when the tile is not shown. */
	static void tap(MainActivity2 home, String title) {
		View unfold = home.findViewById(R.id.arrow1);
		if (tapShown(home, title)) {
			return;
		}
		if (unfold.isShown()) {
			unfold.performClick();
			if (tapShown(home, title)) {
				return;
			}
		}
		throw new AssertionError("no tile " + title);
	}

	private static boolean tapShown(MainActivity2 home, String title) {
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tile = adapter.getView(i, null, grid);
			if (texts(tile).contains(title)) {
				grid.performItemClick(tile, i, adapter.getItemId(i));
				return true;
			}
		}
		return false;
	}

	/** The page at a URL, as the server sends it. */
	static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Goes from the home screen's tile through its campus web page to the screen that the page's link of the given
	 * text opens: the page is read from the server, and the class name its link passes goes to the AppWebObj that the
	 * web screen registered on its WebView (no script runs under Robolectric).
	 */
	static <T extends Activity> T throughPage(String tile, String link, Class<T> cls) throws Exception {
		MainActivity2 home = home(false);
		tap(home, tile);
		Intent intent = shadowOf(home).getNextStartedActivity();
		if (intent == null || !HuodongMiNiWebViewActivity.class.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError(tile + " opened " + intent);
		}
		HuodongMiNiWebViewActivity web = Robolectric.buildActivity(HuodongMiNiWebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webview);
		String html = page(shadowOf(view).getLastLoadedUrl());
		Matcher m = Pattern.compile("<a href=\"javascript:" + WebViewActivity.JS_INTERFACE + "\\.startActivity\\('([\\w.]+)'\\)\">"
				+ Pattern.quote(link) + "</a>").matcher(html);
		if (!m.find()) {
			throw new AssertionError("no link " + link + " in " + html);
		}
		((AppWebObj) shadowOf(view).getJavascriptInterface(WebViewActivity.JS_INTERFACE)).startActivity(m.group(1));
		Intent next = shadowOf(web).getNextStartedActivity();
		if (next == null || !cls.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError(link + " opened " + next);
		}
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
