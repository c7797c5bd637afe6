package com.talnevio.ring.service;

import static com.talnevio.ring.RingTests.row;
import static com.talnevio.ring.RingTests.rows;
import static com.talnevio.ring.RingTests.served;
import static com.talnevio.ring.RingTests.signedIn;
import static com.talnevio.ring.RingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.ContactsStandIn;
import com.talnevio.ring.MediaStoreStandIn;
import com.talnevio.ring.activity.ContactsRingtoneSetActivity;
import com.talnevio.ring.activity.DownManagerActivity;
import com.talnevio.ring.activity.RingBoxActivity;
import com.talnevio.ring.activity.ContactsRingtoneDiyActivity;
import com.talnevio.ring.activity.RingSetActivity;
import com.talnevio.ring.activity.TabLayoutActivity;
import com.talnevio.ring.config.DownloadMsg;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.db.RingHelper;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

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
public class DownloadRingtoneTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	static int id(String name) {
		return MResource.getIdByName(RuntimeEnvironment.getApplication(), "id", name);
	}

	@Test
	public void aSongIsDownloadedSetAsRingtoneShownInRingSettingsThenListedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();
		MediaStoreStandIn media = MediaStoreStandIn.install();
		RingBoxActivity box = Robolectric.buildActivity(RingBoxActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) box.findViewById(id("pull_down_view"))).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		View first = row(list, 0);
		first.findViewById(id("download")).performClick();

		// 设置铃声: pick 来电铃声, then 设置铃声
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView types = (ListView) dialog.findViewById(id("listView"));
		row(types, 0).findViewById(id("mainBtn")).performClick();
		dialog.findViewById(id("down")).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.talnevio.downloadService.school", start.getAction());

		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		final RingHelper helper = new RingHelper(app);
		waitFor(() -> DownloadMsg.getAllDownload().size() == 1 && DownloadMsg.getAllDownload().get(0).getState() == 3);
		DownloadRingModel done = DownloadMsg.getAllDownload().get(0);
		File file = new File(done.getPath());
		assertTrue(file.getName(), file.getName().equals("来电铃声一号.mp3") && file.length() == 417 * 40);
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
		assertEquals(file.getPath(), media.rows.get(0).getAsString("_data"));
		Cursor c = helper.getReadableDatabase().rawQuery("select state, path from ring_relation where musicname = ?",
				new String[] { "来电铃声一号" });
		assertTrue(c.moveToFirst());
		assertEquals(3, c.getInt(0));
		assertEquals(file.getPath(), c.getString(1));
		c.close();
		// 铃声设置 shows the new default ringtone by its file name
		Activity ringSet = Robolectric.buildActivity(RingSetActivity.class).setup().get();
		assertEquals("来电铃声一号", ((TextView) ringSet.findViewById(id("tvPhone"))).getText().toString());

		// 我的下载: the finished song is listed; deleting it removes row, record and file
		Activity downloads = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
		ListView downloaded = (ListView) downloads.findViewById(id("downloadList"));
		assertEquals(1, rows(downloaded));
		View item = row(downloaded, 0);
		item.findViewById(id("set")).performClick();
		item.findViewById(id("delete")).performClick();
		ShadowDialog.getLatestDialog().findViewById(id("ok")).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, DownloadMsg.getAllDownload().size());
		assertFalse(file.exists());
		Cursor gone = helper.getReadableDatabase().rawQuery("select count(*) from ring_relation", null);
		gone.moveToFirst();
		assertEquals(0, gone.getInt(0));
		gone.close();
		assertEquals(View.VISIBLE, downloads.findViewById(id("noResourcesFound")).getVisibility());
	}

	@Test
	public void withoutNetworkQueuedDownloadsArePaused() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();
		DownloadRingModel queued = new DownloadRingModel("清晨闹钟", "m004", null, null, null, null, "李娜",
				"http://audio.ringapp.example/ring/audio/s1.mp3", 417 * 40);
		DownloadMsg.addAllDownload(queued);
		shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildService(DownloadService.class, new Intent("com.talnevio.downloadService.school")).create()
				.startCommand(0, 1);
		assertEquals(2, queued.getState());
		assertTrue(DownloadMsg.getDownload().isEmpty());
	}

	@Test
	public void aSongIsSetAsTheRingtoneOfAChosenContact() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();
		MediaStoreStandIn media = MediaStoreStandIn.install();
		ContactsStandIn contacts = ContactsStandIn.install();
		RingBoxActivity box = Robolectric.buildActivity(RingBoxActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) box.findViewById(id("pull_down_view"))).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		row(list, 2).findViewById(id("download")).performClick();
		// 为好友设置
		ShadowDialog.getLatestDialog().findViewById(id("friend")).performClick();
		Intent open = shadowOf(box).getNextStartedActivity();
		Activity pick = Robolectric.buildActivity(ContactsRingtoneSetActivity.class, open).setup().get();
		final ListView people = (ListView) pick.findViewById(id("contacts"));
		waitFor(() -> rows(people) == 2);
		View li = row(people, 1);
		assertEquals("张伟", ((TextView) li.findViewById(id("name"))).getText().toString());
		people.performItemClick(li, 1, 1);
		pick.findViewById(id("ok")).performClick();

		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("1", start.getStringExtra("ids"));
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		waitFor(() -> contacts.contacts.get(1L)[2] != null);
		// the contact's ringtone is the media entry made for the downloaded file
		assertTrue(contacts.contacts.get(1L)[2].endsWith("/audio/media/1"));
		assertEquals(1, media.rows.size());
		assertTrue(media.rows.get(0).getAsString("_data").endsWith("/搞笑短信音.mp3"));
		assertEquals(null, contacts.contacts.get(2L)[2]);
	}

	@Test
	public void aContactsSongIsNotGivenToASongThatIsSetWhileItDownloads() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();
		MediaStoreStandIn media = MediaStoreStandIn.install();
		ContactsStandIn contacts = ContactsStandIn.install();
		MusicInfo song = new MusicInfo();
		song.setMusicName("搞笑短信音");
		song.setShortURL("http://audio.ringapp.example/ring/audio/s3.mp3");
		Intent open = new Intent(app, ContactsRingtoneSetActivity.class).putExtra("musicInfo", song);
		Activity pick = Robolectric.buildActivity(ContactsRingtoneSetActivity.class, open).setup().get();
		final ListView people = (ListView) pick.findViewById(id("contacts"));
		waitFor(() -> rows(people) == 2);
		people.performItemClick(row(people, 1), 1, 1);
		pick.findViewById(id("ok")).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		DownloadService service = Robolectric.buildService(DownloadService.class, start).create().get();
		// the contact's song is on its way (what it receives waits on the main looper) when a song already on the
		// phone is set as the ringtone
		service.onStartCommand(start, 0, 1);
		DownloadRingModel other = new DownloadRingModel("经典旋律", "m002", null, null, null, null, "佚名",
				"http://audio.ringapp.example/ring/audio/s2.mp3", 417 * 40);
		other.setTypes(new boolean[] { true, false, false });
		File have = new File(SimpleConstants.musicPath(app) + "经典旋律.mp3");
		Files.copy(new File(StubServers.dataDir(), "www/ring/audio/s2.mp3").toPath(), have.toPath());
		service.onStartCommand(new Intent("com.talnevio.downloadService.school").putExtra("bean", other), 0, 2);
		waitFor(() -> contacts.contacts.get(1L)[2] != null && DownloadMsg.getDownload().isEmpty());
		String ring = contacts.contacts.get(1L)[2];
		assertTrue(ring, media.rows.get(Integer.parseInt(ring.substring(ring.lastIndexOf('/') + 1)) - 1)
				.getAsString("_data").endsWith("/搞笑短信音.mp3"));
	}

	@Test
	public void withNoContactsTappingOkLeavesThePickerOpen() {
		ContactsStandIn.install().contacts.clear();
		MusicInfo song = new MusicInfo();
		song.setMusicName("经典旋律");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactsRingtoneSetActivity.class).putExtra("musicInfo", song);
		Activity pick = Robolectric.buildActivity(ContactsRingtoneSetActivity.class, open).setup().get();
		final View empty = pick.findViewById(id("noResourcesFound"));
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		pick.findViewById(id("ok")).performClick();
		assertFalse(pick.isFinishing());
	}

	@Test
	public void aDownloadTheServerDoesNotHaveIsMarkedFailed() {
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();
		final DownloadRingModel lost = new DownloadRingModel("无此歌曲", "m404", null, null, null, null, "佚名",
				"http://audio.ringapp.example/ring/audio/none.mp3", 0);
		Robolectric.buildService(DownloadService.class, new Intent("com.talnevio.downloadService.school").putExtra("bean", lost))
				.create().startCommand(0, 1);
		waitFor(() -> lost.getState() == 4);
	}

	@Test
	public void aCancelledDownloadRestartsFromRetryAndCompletes() {
		Application app = RuntimeEnvironment.getApplication();
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();
		RingBoxActivity box = Robolectric.buildActivity(RingBoxActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) box.findViewById(id("pull_down_view"))).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		row(list, 1).findViewById(id("download")).performClick();
		ShadowDialog.getLatestDialog().findViewById(id("down")).performClick();
		Intent start = shadowOf(app).getNextStartedService();
		// the song is on its way (what it receives waits on the main looper) while 我的下载 opens
		Robolectric.buildService(DownloadService.class, start).create().get().onStartCommand(start, 0, 1);
		final DownloadRingModel song = DownloadMsg.getAllDownload().get(0);
		Activity downloads = Robolectric.buildActivity(DownManagerActivity.class).create().get();
		TextView state = (TextView) row((ListView) downloads.findViewById(id("downloadList")), 0).findViewById(id("downloadState"));
		assertEquals("取消下载", state.getText().toString());
		state.performClick();
		assertEquals("重新下载", state.getText().toString());

		state.performClick();
		Intent retry = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), app.getPackageManager().resolveService(retry, 0).serviceInfo.name);
		Robolectric.buildService(DownloadService.class, retry).create().startCommand(0, 2);
		waitFor(() -> song.getState() == 3 && DownloadMsg.getDownload().isEmpty());
		assertEquals(417 * 40, new File(song.getPath()).length());
		Cursor c = new RingHelper(app).getReadableDatabase().rawQuery("select state from ring_relation where musicname = ?",
				new String[] { "经典旋律" });
		assertTrue(c.moveToFirst());
		assertEquals(3, c.getInt(0));
		c.close();
	}

	@Test
	public void afterARestartMyDownloadsListsWhatTheStoreHolds() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// an earlier run left three finished downloads: their files and their rows in ring_relation
		RingHelper helper = new RingHelper(app);
		String[] names = { "来电铃声一号", "经典旋律", "搞笑短信音" };
		for (int i = 0; i < names.length; i++) {
			DownloadRingModel done = new DownloadRingModel(names[i], "m00" + (i + 1), null, null, null, null, "佚名",
					"http://audio.ringapp.example/ring/audio/s" + (i + 1) + ".mp3", 417 * 40);
			done.setTypes(new boolean[3]);
			done.setMusicPlayTime("1");
			helper.insertDownload(done);
			done.setState(3);
			done.setPath(SimpleConstants.musicPath(app) + names[i] + ".mp3");
			Files.copy(new File(StubServers.dataDir(), "www/ring/audio/s" + (i + 1) + ".mp3").toPath(), new File(done.getPath()).toPath());
			helper.update(done);
		}
		// the app starts again: nothing in memory
		DownloadMsg.getAllDownload().clear();
		DownloadMsg.getDownload().clear();

		// 汇音乐 opens, then 我的下载
		Robolectric.buildActivity(TabLayoutActivity.class).setup();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		Activity downloads = Robolectric.buildActivity(DownManagerActivity.class).setup().get();
		ListView list = (ListView) downloads.findViewById(id("downloadList"));
		assertEquals(3, rows(list));
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[names.length - 1 - i], ((TextView) row(list, i).findViewById(id("title"))).getText().toString());
		}
	}

	@Test
	public void aSongIsPushedToAFriendWhoHasTheApp() {
		signedIn("", "tok-ring-0001");
		ContactsStandIn contacts = ContactsStandIn.install();
		// 王芳's number is an account of the ring server (stubs/data/ring/users.json)
		contacts.contacts.put(3L, new String[] { "王芳", "189 0000 0001", null });
		MusicInfo song = new MusicInfo();
		song.setUuid("m002");
		song.setMusicName("经典旋律");
		song.setShortURL("http://audio.ringapp.example/ring/audio/s2.mp3");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactsRingtoneDiyActivity.class).putExtra("musicInfo", song);
		Activity push = Robolectric.buildActivity(ContactsRingtoneDiyActivity.class, open).setup().get();
		final View progress = push.findViewById(id("progressView"));
		waitFor(() -> progress.getVisibility() == View.GONE);
		// who has the app comes first
		ListView people = (ListView) push.findViewById(id("contacts"));
		assertEquals(3, rows(people));
		View friend = row(people, 0);
		assertEquals("王芳", ((TextView) friend.findViewById(id("name"))).getText().toString());
		people.performItemClick(friend, 0, 3);
		waitFor(() -> "设置请求已发送".equals(ShadowToast.getTextOfLatestToast()));
		java.util.List<java.util.Map<String, Object>> kept = StubServers.select("ring/pushes", StubServers.eq("mobile", "18900000001"));
		assertEquals(1, kept.size());
		assertEquals("tok-ring-0001", kept.get(0).get("token"));
		assertEquals("http://audio.ringapp.example/ring/audio/s2.mp3", kept.get(0).get("path"));
		assertTrue(served(" api.ringapp.example:443/iface/token/ring_tb_push "));

		// a search that finds nobody, then the box cleared and the empty view tapped: the list loads again
		((TextView) push.findViewById(id("search_edit"))).setText("无此人");
		push.findViewById(id("search_btn")).performClick();
		push.findViewById(id("clearText")).performClick();
		push.findViewById(id("noResourcesFound")).performClick();
		waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(3, rows(people));
	}
}
