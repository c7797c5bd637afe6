package com.talnevio.ring;

import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waits and login state shared by the ring module's tests. */
public class RingTests {

	/** Runs the main looper until the condition holds (worker threads post back to it); at most 15 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				java.util.List<String> log = stubserver.StubServers.log();
				throw new AssertionError("timed out; last requests: " + log.subList(Math.max(0, log.size() - 8), log.size()));
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Data rows of a list (without the pull-to-refresh and header rows); 0 before it has an adapter. */
	public static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/** The row view of a data position, as on screen (the list laid out at phone size). */
	public static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2400);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	/** Whether the stand-in server was asked for a path. */
	public static boolean served(String path) {
		for (String line : stubserver.StubServers.log()) {
			if (line.contains(path)) {
				return true;
			}
		}
		return false;
	}

	/** A session the ring server knows (stubs/data/ring/users.json), as a sign-in earlier would have left it in the account store. */
	public static void signedIn(String mobile, String token) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("mobile1", mobile).putString("token", token).commit();
	}
}
