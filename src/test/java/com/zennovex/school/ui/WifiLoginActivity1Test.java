package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnezo.scanner.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.LocalPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubserver.PortalApi;

/** Campus Wi-Fi (上WiFi): portal login, logout and QR login of a PC client, against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class WifiLoginActivity1Test {
	private static final String ACCOUNT = "18912345678";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<WifiLoginActivity1> controller;

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Before
	public void onCampusWifi() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PortalApi.sessions().clear();
	}

	@After
	public void close() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private WifiLoginActivity1 login(String pwd) throws Exception {
		controller = Robolectric.buildActivity(WifiLoginActivity1.class).setup();
		final WifiLoginActivity1 a = controller.get();
		((EditText) a.findViewById(com.zennovex.school.R.id.account)).setText(ACCOUNT);
		((EditText) a.findViewById(com.zennovex.school.R.id.pwd)).setText(pwd);
		a.findViewById(com.zennovex.school.R.id.loginBtn).performClick();
		UiRun.run(8, () -> online(a) || String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
		return a;
	}

	private static boolean online(Activity a) {
		return a.findViewById(com.zennovex.school.R.id.loginOutLayout).getVisibility() == View.VISIBLE;
	}

	@Test
	public void passwordLoginGoesOnlineAndTheTimeTicks() throws Exception {
		final WifiLoginActivity1 a = login("wifi2014");
		assertTrue(online(a));
		assertEquals(ACCOUNT, PortalApi.sessions().get(""));
		assertEquals(WifiLoginActivity1.WIFI_LOGIN_STATE_SUCCESS,
				LocalPreferences.getInstance(app).getCacheString("wifi_login_state"));
		assertEquals(ACCOUNT, ((TextView) a.findViewById(com.zennovex.school.R.id.loginedName)).getText().toString());
		final TextView time = (TextView) a.findViewById(com.zennovex.school.R.id.onLineTime);
		UiRun.run(3, () -> time.getText().toString().endsWith("秒"));
		assertTrue(time.getText().toString(), time.getText().toString().matches("\\d+秒"));
	}

	@Test
	public void wrongPasswordIsRefusedWithThePortalsMessage() throws Exception {
		WifiLoginActivity1 a = login("wifi2015");
		assertEquals("登录失败:登录失败 密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(online(a));
		assertTrue(PortalApi.sessions().isEmpty());
		assertEquals("", LocalPreferences.getInstance(app).getCacheString("wifi_login_state"));
	}

	@Test
	public void logoutEndsThePortalSession() throws Exception {
		final WifiLoginActivity1 a = login("wifi2014");
		assertTrue(online(a));
		a.findViewById(com.zennovex.school.R.id.loginOutBtn).performClick();
		UiRun.run(8, () -> !online(a));
		assertFalse(online(a));
		assertTrue(PortalApi.sessions().isEmpty());
		assertEquals("", LocalPreferences.getInstance(app).getCacheString("wifi_login_state"));
	}

	@Test
	public void withoutWifiNothingIsSentToThePortal() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		controller = Robolectric.buildActivity(WifiLoginActivity1.class).setup();
		WifiLoginActivity1 a = controller.get();
		((EditText) a.findViewById(com.zennovex.school.R.id.account)).setText(ACCOUNT);
		((EditText) a.findViewById(com.zennovex.school.R.id.pwd)).setText("wifi2014");
		a.findViewById(com.zennovex.school.R.id.loginBtn).performClick();
		UiRun.run(5, () -> ShadowToast.getLatestToast() != null);
		assertEquals("wifi未连接", ShadowToast.getTextOfLatestToast());
		assertFalse(online(a));
		assertTrue(PortalApi.sessions().isEmpty());
	}

	/** Online with a China Telecom number: 查询时长 shows the time left this month. */
	@Test
	public void timeLeftForATelecomNumber() throws Exception {
		AccountTool account = new AccountTool(app);
		account.setId("101");
		account.setString("STUDENT_MOBILE", ACCOUNT);
		final WifiLoginActivity1 a = login("wifi2014");
		a.findViewById(com.zennovex.school.R.id.right_btn).performClick();
		final TextView result = (TextView) a.findViewById(com.zennovex.school.R.id.searchresult);
		UiRun.run(5, () -> result.getText().length() > 0);
		assertEquals("拨号成功\n本月剩余时长4750分钟", result.getText().toString());
	}

	/** Scans the PC client's code (an unreadable frame first), and the PC is logged in while the phone goes offline. */
	@Test
	public void scannedCodeLogsInThePcClient() throws Exception {
		final WifiLoginActivity1 a = login("wifi2014");
		a.findViewById(com.zennovex.school.R.id.captureBtn2).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
		CaptureActivity c = capture.get();
		SurfaceView preview = (SurfaceView) c.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera.Size size = camera(c).getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		ShadowCamera camera = Shadow.extract(camera(c));

		byte[] blank = new byte[w * h * 3 / 2];
		Arrays.fill(blank, (byte) 128);
		camera.invokePreviewCallback(blank);
		UiRun.run(1, () -> false);
		assertFalse(c.isFinishing());

		camera.invokePreviewCallback(qrFrame("GHCA-PC-3F9A21D7", w, h));
		UiRun.run(5, c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		Intent result = shadowOf(c).getResultIntent();
		assertEquals("GHCA-PC-3F9A21D7", result.getStringExtra("result"));

		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, result);
		UiRun.run(8, () -> !online(a));
		assertEquals("已发送登录消息至PC登录器,移动端WIFI网络已断开.", ShadowToast.getTextOfLatestToast());
		assertEquals("GHCA-PC-3F9A21D7",
				((TextView) a.findViewById(com.zennovex.school.R.id.code_tv)).getText().toString());
		assertEquals(ACCOUNT, PortalApi.sessions().get("pc:PC-A101"));
		assertFalse(PortalApi.sessions().containsKey(""));
	}

	private static Camera camera(Activity capture) throws Exception {
		Field manager = capture.getClass().getSuperclass().getDeclaredField("cameraManager");
		manager.setAccessible(true);
		Object m = manager.get(capture);
		Field camera = m.getClass().getDeclaredField("camera");
		camera.setAccessible(true);
		return (Camera) camera.get(m);
	}

	/** An NV21 preview frame showing the QR code of text, black on white, in the middle. */
	private static byte[] qrFrame(String text, int w, int h) throws Exception {
		int side = Math.min(w, h) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] frame = new byte[w * h * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		int left = (w - side) / 2, top = (h - side) / 2;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && qr.get(x - left, y - top);
				frame[y * w + x] = (byte) (dark ? 0 : 255);
			}
		}
		return frame;
	}
}
