package stubserver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennovex.school.App;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.data.DataUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in servers as the app's own HttpUtil/DataUtil code reaches them: computed replies, sign and SMS checks, push. */
@RunWith(RobolectricTestRunner.class)
public class StubServersTest {
	static final String M = "http://api.campus.example:8889/school/index.php/Mobile/";

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	/** Runs a DataUtil call and waits (bounded) for the reply it hands to its callback on the main thread. */
	static String reply(Consumer<Callback<String>> call) throws Exception {
		final String[] got = {null};
		final boolean[] done = {false};
		call.accept(new Callback<String>() {
			@Override
			public void onHandle(String r) { got[0] = r; done[0] = true; }
		});
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no reply", done[0]);
		return got[0];
	}

	/** Posts fields, then timestamp and UiTool.sign over the values of the first `signed` fields. */
	static String post(String action, int signed, String... kv) throws Exception {
		long ts = System.currentTimeMillis();
		List<NameValuePair> p = new ArrayList<>();
		String[] vals = new String[signed];
		for (int i = 0; i < kv.length; i += 2) {
			p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
			if (i / 2 < signed) vals[i / 2] = kv[i + 1];
		}
		p.add(new BasicNameValuePair("timestamp", String.valueOf(ts)));
		p.add(new BasicNameValuePair("sign", UiTool.sign(ts, vals)));
		return HttpUtil.post(M + action, p);
	}

	@Test
	public void startChainRepliesFollowTheRequest() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setSchoolId("2");
		assertTrue(new JSONArray(reply(DataUtil::getSchoolLogo)).getJSONObject(0).getString("logo").endsWith("/logo2.png"));
		JSONArray home = new JSONArray(reply(DataUtil::getHomeInferiorPicture));
		assertEquals("江城师范迎新晚会", home.getJSONObject(0).getString("title"));
		assertEquals(2, home.length());
		assertTrue(new JSONArray(reply(DataUtil::getPersonalMap)).getJSONObject(0).getString("pic").endsWith("/personal1.png"));
		assertEquals("成绩已发布", new JSONArray(reply(cb -> DataUtil.getMsgPage(cb, "2"))).getJSONObject(0).getString("title"));
		assertEquals("江城师范读书节", new JSONArray(post("Ad/getIndexAds", 1, "school_id", "2")).getJSONObject(0).getString("title"));
		acc.setSchoolId("1");
		assertEquals("东湖理工运动会", new JSONArray(post("Ad/getIndexAds", 1, "school_id", "1")).getJSONObject(0).getString("title"));
		JSONObject update = new JSONArray(post("School/getUpdateInfo", 0)).getJSONObject(0);
		assertEquals(App.versionCode, update.getInt("newest_version"));
		// the pictures named in replies are served
		String pic = new JSONArray(reply(DataUtil::getStartAd)).getJSONObject(0).getString("pic");
		assertEquals((byte) 0x89, HttpUtil.getBytes(pic)[0]);
		post("Gather/gatherData", 0, "student_id", "101", "type", "7");
		assertTrue(StubServers.select("gather_events", StubServers.eq("student_id", "101")).stream().anyMatch(r -> "7".equals(String.valueOf(r.get("type")))));
	}

	@Test
	public void loginNeedsTheIssuedSmsCodeAndAGoodSign() throws Exception {
		List<NameValuePair> forged = new ArrayList<>();
		forged.add(new BasicNameValuePair("school_id", "1"));
		forged.add(new BasicNameValuePair("timestamp", "1000"));
		forged.add(new BasicNameValuePair("sign", UiTool.sign(1000, "2")));
		assertEquals(-100, HttpUtil.postJsonObject(M + "Ad/getStartAd", forged).getInt("error"));

		post("Student/regSms", 1, "mobile", "13800000002");
		String code = CampusApi.smsCodes().get("13800000002");
		String wrong = code.equals("000000") ? "000001" : "000000";
		assertEquals(2, new JSONObject(post("Student/reg", 1, "mobile", "13800000002", "vcode", wrong)).getInt("error"));
		// a code is good for one try
		assertEquals(2, new JSONObject(post("Student/reg", 1, "mobile", "13800000002", "vcode", code)).getInt("error"));
		post("Student/regSms", 1, "mobile", "13800000002");
		code = CampusApi.smsCodes().get("13800000002");
		JSONObject ok = new JSONObject(post("Student/reg", 1, "mobile", "13800000002", "vcode", code, "token", "t"));
		assertEquals(0, ok.getInt("error"));
		JSONObject s = new JSONObject(post("Student/getStudent", 1, "student_id", ok.getString("id")));
		assertEquals("江城师范学院", s.getString("school_name"));
		assertEquals("文学1班", s.getString("clazz_name1"));
		// a mobile with no student gets error 1
		post("Student/regSms", 1, "mobile", "13900000009");
		String code2 = CampusApi.smsCodes().get("13900000009");
		assertEquals(1, new JSONObject(post("Student/reg", 1, "mobile", "13900000009", "vcode", code2)).getInt("error"));
	}

	/** Ids of the rows of a JSON array reply. */
	static List<Integer> ids(String reply) throws Exception {
		JSONArray a = new JSONArray(reply);
		List<Integer> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getInt("id"));
		return l;
	}

	@Test
	public void listsFilterByTheIdsSentAndPageByMinId() throws Exception {
		String[] college11 = {"type", "2", "school_id", "1", "college_id", "11", "specialty_id", "0", "clazz_id", "0", "min_id", "0"};
		assertEquals(List.of(14, 10, 8, 4, 2), ids(post("School/getNewsList1", 1, college11)));
		college11[11] = "8";
		assertEquals(List.of(4, 2), ids(post("School/getNewsList1", 1, college11)));
		assertEquals(List.of(14, 10, 8, 2), ids(post("School/getNewsList1", 1, "type", "2", "school_id", "1", "college_id", "12", "min_id", "0")));
		List<Integer> first = ids(post("School/getRuleList", 1, "rule_id", "1", "min_id", "9223372036854775807"));
		assertEquals(10, first.size());
		assertEquals(List.of(2, 1), ids(post("School/getRuleList", 1, "rule_id", "1", "min_id", String.valueOf(first.get(9)))));
	}

	@Test
	public void uploadsAreServedBackAlsoOverHttps() throws Exception {
		byte[] data = {1, 2, 3, (byte) 0xff, 13, 10, '-', '-'};
		Result<String> up = CommonData.upload(data);
		assertTrue(up.ok());
		String url = up.getData();
		assertTrue(url, url.startsWith("http://api.campus.example:8889/uploads/"));
		assertArrayEquals(data, HttpUtil.getBytes(url));
		java.net.URL https = new java.net.URL("https://api.ringapp.example" + url.substring(url.indexOf("/uploads/")));
		try (java.io.InputStream in = https.openStream()) { assertArrayEquals(data, in.readAllBytes()); }
	}

	@Test
	public void pushIsResentUntilAcked() throws Exception {
		try (DatagramSocket d = new DatagramSocket()) {
			d.setSoTimeout(5000);
			InetAddress server = InetAddress.getByName("127.0.0.1");
			ByteBuffer hb = ByteBuffer.allocate(20).putShort((short) 1).putShort((short) 1).putLong(13900000009L).putInt(5).putInt(6);
			d.send(new DatagramPacket(hb.array(), 20, server, 8081));
			for (int i = 0; i < 100 && !StubServers.devices().containsKey(13900000009L); i++) Thread.sleep(20);
			long id = StubServers.push(13900000009L, "{\"order_id\":\"2\"}");
			byte[] buf = new byte[1024];
			for (int round = 0; round < 2; round++) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				d.receive(p);
				ByteBuffer b = ByteBuffer.wrap(buf);
				assertEquals(4, b.getShort());
				assertEquals(id, b.getLong());
				byte[] body = new byte[b.getInt()];
				b.get(body);
				assertEquals("{\"order_id\":\"2\"}", new String(body, StandardCharsets.UTF_8));
			}
			ByteBuffer ack = ByteBuffer.allocate(18).putShort((short) 2).putLong(13900000009L).putLong(id);
			d.send(new DatagramPacket(ack.array(), 18, server, 8081));
			for (int i = 0; i < 100 && !StubServers.pending(13900000009L).isEmpty(); i++) Thread.sleep(20);
			assertTrue(StubServers.pending(13900000009L).isEmpty());
		}
	}
}
