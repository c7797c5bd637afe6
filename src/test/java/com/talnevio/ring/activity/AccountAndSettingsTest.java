package com.talnevio.ring.activity;

import static com.talnevio.ring.RingTests.row;
import static com.talnevio.ring.RingTests.rows;
import static com.talnevio.ring.RingTests.served;
import static com.talnevio.ring.RingTests.signedIn;
import static com.talnevio.ring.RingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.service.PhoneStateListener;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountAndSettingsTest {
	// the ring server's session without a mobile number (stubs/data/ring/users.json)
	static final String TOKEN = "tok-ring-0001";

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	static View find(Activity a, String name) {
		return a.findViewById(MResource.getIdByName(a, "id", name));
	}

	static ListView ringBoxList(RingBoxActivity box) {
		final ListView list = ((PullToRefreshListView) find(box, "pull_down_view")).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		return list;
	}

	@Test
	public void aLikedSongShowsInMyLikesAndCanBeRemoved() {
		signedIn("", TOKEN);
		RingBoxActivity box = Robolectric.buildActivity(RingBoxActivity.class).setup().get();
		View song = row(ringBoxList(box), 1);
		song.findViewById(MResource.getIdByName(box, "id", "love")).performClick();
		waitFor(() -> "已加入喜欢列表".equals(ShadowToast.getTextOfLatestToast()));

		UserManagerActivity me = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		assertEquals("未识别的用户", ((TextView) find(me, "userId")).getText().toString());
		find(me, "myLove").performClick();
		Intent open = shadowOf(me).getNextStartedActivity();
		LoveManagerActivity likes = Robolectric.buildActivity(LoveManagerActivity.class, open).setup().get();
		final ListView list = ((PullToRefreshListView) find(likes, "pull_down_view")).getRefreshableView();
		waitFor(() -> rows(list) == 1);
		View liked = row(list, 0);
		assertEquals("经典旋律", ((TextView) liked.findViewById(MResource.getIdByName(likes, "id", "title"))).getText().toString());
		liked.findViewById(MResource.getIdByName(likes, "id", "delete")).performClick();
		ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(likes, "id", "ok")).performClick();
		waitFor(() -> rows(list) == 0);
		assertTrue(StubServers.select("ring/likes", StubServers.eq("token", TOKEN)).isEmpty());
		assertTrue(served(" api.ringapp.example:443/iface/token/like ") && served(" iface.app.example:443/iface/token/mylike "));
	}

	@Test
	public void ringBackPurchaseIsRefusedAsUnpaid() {
		signedIn("", TOKEN);
		RingBoxActivity box = Robolectric.buildActivity(RingBoxActivity.class).setup().get();
		// 来电铃声一号 has a China Mobile ring-back code; without a stored number the carrier reads as China Mobile
		row(ringBoxList(box), 0).findViewById(MResource.getIdByName(box, "id", "setMyRingtone")).performClick();
		waitFor(() -> "订购未完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsShowAndClearTheCache() throws IOException {
		File cached = new File(SimpleConstants.imageCachePath(RuntimeEnvironment.getApplication()), "a.png");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[2048]);
		out.close();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		final TextView size = (TextView) find(settings, "tvClearCache");
		waitFor(() -> size.getText().toString().equals("清除缓存（2.00 KB）"));
		find(settings, "clearCache").performClick();
		ShadowDialog.getLatestDialog().findViewById(MResource.getIdByName(settings, "id", "tvOK")).performClick();
		waitFor(() -> size.getText().toString().equals("清除缓存（0 KB）"));
		assertFalse(cached.exists());

		find(settings, "aboutUs").performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals("迷上铃声 1.0", ((TextView) find(about, "versionStr")).getText().toString());
	}

	@Test
	public void feedbackIsSentAndHeldBackWithoutNetwork() {
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) find(f, "content")).setText("希望多些经典老歌");
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		find(f, "submit").performClick();
		assertEquals("亲~ 网络好像不给力哦！请检查网络", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServers.select("ring/ideas", StubServers.eq("content", "希望多些经典老歌")).isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		find(f, "submit").performClick();
		waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, StubServers.select("ring/ideas", StubServers.eq("content", "希望多些经典老歌")).size());
		assertTrue(f.isFinishing());
	}

	@Test
	public void playbackPausesForACallAndGoesOnAfterIt() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		PhoneStateListener receiver = new PhoneStateListener();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertTrue(SimpleConstants.isPhoneCall && SimpleConstants.isPaused);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		receiver.onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		assertFalse(SimpleConstants.isPhoneCall || SimpleConstants.isPaused);
	}

	@Test
	public void theGuideEndsOnItsLastPageInTheTabs() {
		FunctionIntroduceActivity guide = Robolectric.buildActivity(FunctionIntroduceActivity.class).setup().get();
		ViewPager pager = (ViewPager) find(guide, "appFuncPager");
		assertEquals(3, pager.getAdapter().getCount());
		View last = (View) pager.getAdapter().instantiateItem(pager, 2);
		last.findViewById(MResource.getIdByName(guide, "id", "pic")).performClick();
		assertFalse(guide.getSharedPreferences("appinfo", 0).getBoolean("enterAppFuncIntro", true));
		assertEquals(TabLayoutActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
