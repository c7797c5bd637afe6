package com.ty.homesick;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.huawei.rcs.call.CallApi;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import stubserver.HomesickApi;

@RunWith(RobolectricTestRunner.class)
public class HomesickTest {
	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	/**
	 * The tab screens host their pages with LocalActivityManager, whose launch path asks the
	 * system context (unset under Robolectric) about SDK sandboxes when this flag is on.
	 */
	@Before
	public void noSandboxActivities() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// one LocalBroadcastManager per test's application
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	/** The phone's contacts: one entry. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			String last = uri.getLastPathSegment();
			if (!uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())
					|| "13800138000".equals(last)) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = projection[i].equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? "爸爸" : "13800138000";
				}
				c.addRow(row);
			}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent next(Class<?> expected) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Taps the first view showing text. */
	private static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("no view " + text, v);
		assertTrue(v.performClick());
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The home tile: LunchActivity with the student's mobile, then the module's home screen. */
	private static HomeActivity fromTile() {
		Intent tile = new Intent(RuntimeEnvironment.getApplication(), LunchActivity.class)
				.putExtra("mobile", "13800000000").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LunchActivity lunch = start(LunchActivity.class, tile);
		assertTrue(lunch.isFinishing());
		return start(HomeActivity.class, next(HomeActivity.class));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void tileOpensTabShell() {
		HomeActivity home = fromTile();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		home.findViewById(R.id.dial).performClick();
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.more).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(home.manager.getActivity("share") instanceof MoreActivity);

		LunchActivity noMobile = start(LunchActivity.class, new Intent().putExtra("mobile", "0"));
		assertTrue(noMobile.isFinishing());
		assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void addFamilyContact() {
		HomeActivity home = fromTile();
		ContactsTabActivity tabs = (ContactsTabActivity) home.manager.getActivity("connect");
		PhoneContactsActivity phone = (PhoneContactsActivity) tabs.manager.getActivity("phone");
		ListView phoneList = (ListView) phone.findViewById(R.id.constacts_list);
		assertEquals(1, phoneList.getAdapter().getCount());
		phoneList.performItemClick(null, 0, 0);
		assertEquals("13800138000", next(CallActivity.class).getStringExtra("phone"));

		HomeContactsActivity family = (HomeContactsActivity) tabs.manager.getActivity("home");
		tap(family.getWindow().getDecorView(), "添加家人");
		AddUserActivity add = start(AddUserActivity.class, next(AddUserActivity.class));
		tap(add.getWindow().getDecorView(), "保存");
		assertEquals("请输入姓名和电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.name)).setText("妈妈");
		((EditText) add.findViewById(R.id.phone)).setText("13911112222");
		tap(add.getWindow().getDecorView(), "保存");
		assertTrue(add.isFinishing());

		HomeContactsActivity again = start(HomeContactsActivity.class, new Intent());
		ListView list = (ListView) again.findViewById(R.id.constacts_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("妈妈", ((TextView) row.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void dialLogsNumberAndFilters() {
		HomeActivity home = fromTile();
		DialActivity dial = (DialActivity) home.manager.getActivity("near");
		int[] keys = { R.id.one, R.id.three, R.id.eight, R.id.zreo, R.id.zreo, R.id.one, R.id.three,
				R.id.eight, R.id.zreo, R.id.zreo, R.id.zreo };
		for (int k : keys) {
			dial.findViewById(k).performClick();
		}
		assertEquals("13800138000", text(dial, R.id.call_number));
		dial.findViewById(R.id.call).performClick();
		assertEquals("13800138000", next(CallActivity.class).getStringExtra("phone"));

		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("homesick_db.db",
				Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("select name, number, dateline from t_dial_log", null);
		assertTrue(c.moveToFirst());
		assertEquals("爸爸", c.getString(0));
		assertEquals("13800138000", c.getString(1));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(2));
		c.close();

		ListView log = (ListView) dial.findViewById(R.id.dial_list);
		dial.findViewById(R.id.hide).performClick();
		dial.findViewById(R.id.hide).performClick();
		dial.findViewById(R.id.nine).performClick();
		assertEquals(0, log.getAdapter().getCount());
		tap(dial.getWindow().getDecorView(), "删除");
		dial.findViewById(R.id.eight).performClick();
		assertEquals(1, log.getAdapter().getCount());
		dial.findViewById(R.id.nine).performClick();
		assertEquals(0, log.getAdapter().getCount());
		dial.findViewById(R.id.hide).performClick();
		assertEquals(1, log.getAdapter().getCount());
	}

	@Test
	public void outgoingCallRingsTalksAndEnds() throws Exception {
		final CallActivity call = start(CallActivity.class,
				new Intent().putExtra("phone", "13800138000"));
		assertEquals("13800138000", text(call, R.id.name));
		tap(call.getWindow().getDecorView(), "静音");
		waitFor(() -> call.callSession != null);
		idle();
		assertFalse(call.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CallApi.RING_MILLIS));
		assertTrue(call.isFinishing());
		VideoTalkActivity talk = start(VideoTalkActivity.class, next(VideoTalkActivity.class));
		assertEquals("13800138000", text(talk, R.id.name));
		tap(talk.getWindow().getDecorView(), "静音");
		AudioManager audio = (AudioManager) talk.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isMicrophoneMute());
		tap(talk.getWindow().getDecorView(), "转语音");
		idle();
		assertTrue(talk.isFinishing());
		AudioTalkActivity audioTalk = start(AudioTalkActivity.class, next(AudioTalkActivity.class));
		tap(audioTalk.getWindow().getDecorView(), "挂断");
		idle();
		assertTrue(audioTalk.isFinishing());
		assertFalse(audio.isMicrophoneMute());

		final CallActivity bad = start(CallActivity.class, new Intent().putExtra("phone", "1x"));
		waitFor(() -> bad.callSession != null);
		idle();
		assertTrue(bad.isFinishing());
		assertEquals("呼叫失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callScreenClosedBeforeTheCallStartsPlacesNoneAndIgnoresOtherCalls() throws Exception {
		CallActivity call = start(CallActivity.class, new Intent().putExtra("phone", "13800138000"));
		CallApi.receiveCall("13911112222", 0).terminate();
		idle();
		assertFalse(call.isFinishing());
		call.onBackPressed();
		Thread.sleep(2500);
		idle();
		assertNull(call.callSession);
	}

	@Test
	public void incomingCallAcceptTimerHangUp() throws Exception {
		fromTile();
		CallApi.receiveCall("13911112222", 0);
		idle();
		CallComingActivity coming = start(CallComingActivity.class, next(CallComingActivity.class));
		assertEquals("13911112222", text(coming, R.id.name));
		assertEquals("来电", text(coming, R.id.statue));
		tap(coming.getWindow().getDecorView(), "接听");
		idle();
		assertTrue(coming.isFinishing());
		final AudioTalkActivity talk = start(AudioTalkActivity.class, next(AudioTalkActivity.class));
		assertEquals("13911112222", text(talk, R.id.name));
		waitFor(() -> text(talk, R.id.statue).startsWith("00:0"));
		tap(talk.getWindow().getDecorView(), "视频");
		idle();
		assertTrue(talk.isFinishing());
		VideoTalkActivity video = start(VideoTalkActivity.class, next(VideoTalkActivity.class));
		tap(video.getWindow().getDecorView(), "挂断");
		idle();
		assertTrue(video.isFinishing());

		CallApi.receiveCall("13911113333", 1);
		idle();
		CallComingActivity refused = start(CallComingActivity.class, next(CallComingActivity.class));
		tap(refused.getWindow().getDecorView(), "挂断");
		idle();
		assertTrue(refused.isFinishing());
	}

	@Test
	public void resetPasswordFromMore() throws Exception {
		MoreActivity more = start(MoreActivity.class, new Intent());
		tap(more.getWindow().getDecorView(), "重置密码");
		final RestPasswordActivity reset = start(RestPasswordActivity.class, next(RestPasswordActivity.class));
		View hunt = reset.findViewById(R.id.hunt);
		hunt.performClick();
		assertEquals("请先输入手机号！", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.phone)).setText("13800000001");
		hunt.performClick();
		waitFor(() -> !hunt.isEnabled());
		assertNotNull(HomesickApi.codes().get("13800000001"));
		assertEquals("开通验证码已发送至您的手机,请查看短信", ShadowToast.getTextOfLatestToast());

		((EditText) reset.findViewById(R.id.pwd)).setText("abc123");
		((EditText) reset.findViewById(R.id.re_pwd)).setText("abc124");
		tap(reset.getWindow().getDecorView(), "确定");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutAndFeedback() {
		MoreActivity more = start(MoreActivity.class, new Intent());
		tap(more.getWindow().getDecorView(), "关于");
		AboutActivity about = start(AboutActivity.class, next(AboutActivity.class));
		assertEquals("1.0", text(about, R.id.version));
		tap(about.getWindow().getDecorView(), "意见反馈");
		FeedBackActivity feedback = start(FeedBackActivity.class, next(FeedBackActivity.class));
		tap(feedback.getWindow().getDecorView(), "提交");
		assertTrue(feedback.isFinishing());
	}
}
