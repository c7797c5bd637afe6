package com.zennovex.school.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.LocalPreferences;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.CampusApi;
import stubserver.StubServers;

/** 抱社团: clubs by tab, a club's notices and posts, likes, comments with faces, photos and voice clips, club search. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Before
	public void student() {
		CampusApi.down().clear();
		login("101", "小明");
	}

	private static void login(String id, String name) {
		AccountTool acc = new AccountTool(App.self);
		acc.setId(id);
		acc.setSchoolId("1");
		acc.setString("STUDENT_NAME", name);
	}

	private static <T extends Activity> T open(Intent intent, Class<T> cls) throws Exception {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = grid.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			names.add(UiRun.texts(a.getView(i, null, grid)).get(0));
		}
		return names;
	}

	/** The row (a child of the list on screen) that shows the text. */
	private static View row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (UiRun.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text + " in " + UiRun.texts(list));
	}

	/** The club page of club 1 once its posts and the user's membership have come. */
	private BaoSheTuanDetilsActivity clubPage(int id) throws Exception {
		Intent intent = new Intent(App.self, BaoSheTuanDetilsActivity.class).putExtra("id", id).putExtra("type", 1);
		BaoSheTuanDetilsActivity page = open(intent, BaoSheTuanDetilsActivity.class);
		UiRun.run(5, () -> UiRun.texts(page).contains("周末排练") && BaoSheTuanDetilsActivity.getUser_state() == 1);
		return page;
	}

	@Test
	public void homeTileOpensTheClubsByTabAfterLogin() throws Exception {
		new AccountTool(App.self).setId("");
		LocalPreferences.getInstance(App.self).saveCahceInt("isNeedShowUserIndex", 1);
		MainActivity2 home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		UiRun.run(5, () -> home.findViewById(R.id.fad).getVisibility() == View.GONE); // the school's menu list has come
		home.findViewById(R.id.arrow1).performClick();
		GridView tiles = (GridView) home.findViewById(R.id.gridview);
		int tile = names(tiles).indexOf("抱社团");
		tiles.performItemClick(tiles.getAdapter().getView(tile, null, tiles), tile, tile);
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Intent referer = login.getParcelableExtra("referer");

		login("101", "小明");
		BaoSheTuanActivity clubs = open(referer, BaoSheTuanActivity.class);
		GridView own = (GridView) clubs.findViewById(R.id.benxiao_gridview);
		UiRun.run(5, () -> names(own).contains("吉他社"));
		assertEquals(List.of("吉他社", "篮球社", "摄影协会", "动漫社", "天文社"), names(own));
		assertEquals(View.GONE, clubs.findViewById(R.id.fad).getVisibility());

		clubs.findViewById(R.id.rb_mine_club).performClick();
		UiRun.run(5, () -> clubs.findViewById(R.id.myclub_gridview) != null
				&& names((GridView) clubs.findViewById(R.id.myclub_gridview)).size() == 2);
		assertEquals(3, ((ViewPager) clubs.findViewById(R.id.shetuan_viewpager)).getCurrentItem());
		assertEquals(List.of("吉他社", "篮球社"), names((GridView) clubs.findViewById(R.id.myclub_gridview)));
		clubs.findViewById(R.id.rb_xiaowai_club).performClick();
		GridView other = (GridView) clubs.findViewById(R.id.xiaowai_gridview);
		UiRun.run(5, () -> names(other).contains("文学社"));
		assertTrue(names(other).toString(), !names(other).contains("吉他社") && names(other).contains("街舞社"));

		other.performItemClick(other.getAdapter().getView(0, null, other), 0, 0);
		Intent club = shadowOf(clubs).getNextStartedActivity();
		assertEquals(BaoSheTuanDetilsActivity.class.getName(), club.getComponent().getClassName());
		assertEquals(3, club.getIntExtra("id", 0));
	}

	@Test
	public void clubPageShowsNoticeAndPostsAndAMemberLikesOnce() throws Exception {
		BaoSheTuanDetilsActivity page = clubPage(1);
		List<String> texts = UiRun.texts(page);
		assertTrue(texts.toString(), texts.contains("本周六晚七点例会") && texts.contains("新学期招新"));
		AbsListView posts = (AbsListView) page.findViewById(R.id.club_post_list);
		assertTrue(!UiRun.texts(posts).contains("社团公告"));

		row(posts, "周末排练").findViewById(R.id.imagebtn_zan).performClick();
		UiRun.run(5, () -> "1".equals(((TextView) row(posts, "周末排练").findViewById(R.id.textview_zan_num)).getText()));
		assertEquals(1, StubServers.select("praises", StubServers.eq("post_id", "2").and(StubServers.eq("student_id", "101"))).size());
		assertEquals("1", ((TextView) row(posts, "周末排练").findViewById(R.id.textview_zan_num)).getText().toString());
		row(posts, "周末排练").findViewById(R.id.imagebtn_zan).performClick();
		UiRun.run(5, () -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
	}

	/** The post 新学期招新 of club 1, opened from the club page, once its comments have come. */
	private TieBaXiangQingActivity post() throws Exception {
		BaoSheTuanDetilsActivity page = clubPage(1);
		row((AbsListView) page.findViewById(R.id.club_post_list), "新学期招新").performClick();
		TieBaXiangQingActivity post = open(shadowOf(page).getNextStartedActivity(), TieBaXiangQingActivity.class);
		UiRun.run(5, () -> UiRun.texts(post).contains("我要报名！"));
		return post;
	}

	/** Sends the comment typed and returns it as the server stored it, once the post shows it. */
	private static Map<String, Object> send(TieBaXiangQingActivity post, String message) throws Exception {
		post.findViewById(R.id.send_btn).performClick();
		UiRun.run(8, () -> !StubServers.select("club_replies", StubServers.eq("message", message)).isEmpty()
				&& "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		UiRun.run(1, () -> false);
		assertTrue(UiRun.texts(post).toString(), UiRun.texts(post).contains(message));
		return StubServers.select("club_replies", StubServers.eq("message", message)).get(0);
	}

	@Test
	public void memberLikesAPostAndItsCommentWithFaceAndPhotoIsStoredAndShown() throws Exception {
		TieBaXiangQingActivity post = post();
		assertTrue(UiRun.texts(post).toString(), UiRun.texts(post).contains("欢迎加入吉他社！"));
		assertEquals("1", ((TextView) post.findViewById(R.id.pinlun_num)).getText().toString());
		post.findViewById(R.id.horizontalScrollView).performClick();
		ChaKanDaTuActivity pictures = open(shadowOf(post).getNextStartedActivity(), ChaKanDaTuActivity.class);
		assertEquals(1, ((ViewPager) pictures.findViewById(R.id.chatu_viewpager)).getAdapter().getCount());

		post.findViewById(R.id.relativelayout_zan).performClick();
		TextView likes = (TextView) post.findViewById(R.id.tv_tiezizannumm);
		UiRun.run(5, () -> "1".equals(likes.getText().toString()));
		assertEquals("1", likes.getText().toString());
		assertEquals(1, StubServers.select("praises", StubServers.eq("post_id", "1")).size());

		post.findViewById(R.id.relativelayout_pinlun).performClick();
		assertEquals(View.VISIBLE, post.findViewById(R.id.bottomLayout).getVisibility());
		EditText text = (EditText) post.findViewById(R.id.text);
		text.setText("a]");
		text.setSelection(2);
		post.findViewById(R.id.image_biaoqing).performClick();
		UiRun.run(0.5, () -> false);
		assertEquals(View.VISIBLE, post.findViewById(R.id.face_ll).getVisibility());
		ViewPager faces = (ViewPager) post.findViewById(R.id.face_pager);
		GridView firstPage = (GridView) faces.getChildAt(0);
		firstPage.performItemClick(firstPage.getAdapter().getView(20, null, firstPage), 20, 20);
		assertEquals("a", text.getText().toString());
		text.setText("我也来");
		firstPage.performItemClick(firstPage.getAdapter().getView(1, null, firstPage), 1, 1);
		assertEquals("我也来[1]", text.getText().toString());

		post.findViewById(R.id.image_tupian).performClick();
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(post).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(post).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(1, ((ViewGroup) post.findViewById(R.id.photolayout).findViewById(R.id.photo_linearlayout)).getChildCount());

		Map<String, Object> stored = send(post, "我也来[1]");
		assertEquals("1", String.valueOf(stored.get("post_id")));
		assertEquals("小明", stored.get("student_name"));
		assertEquals("", stored.get("voice"));
		List<?> pics = (List<?>) stored.get("pic1");
		assertEquals(1, pics.size());
		assertTrue(String.valueOf(pics.get(0)), String.valueOf(pics.get(0)).startsWith("http://"));
		assertEquals("2", ((TextView) post.findViewById(R.id.pinlun_num)).getText().toString());
		row((AbsListView) post.findViewById(R.id.tiezixiangqin_listView), "我也来[1]").findViewById(R.id.photo_linearlayout).performClick();
		TieZiPinLunDAaTuActivity commentPictures = open(shadowOf(post).getNextStartedActivity(), TieZiPinLunDAaTuActivity.class);
		assertEquals(1, ((ViewPager) commentPictures.findViewById(R.id.chatu_viewpager)).getAdapter().getCount());
	}

	/** Records a clip on the recorder showing, sends it with the message and checks the server stored the clip. */
	private static void recordAndSend(TieBaXiangQingActivity post, String message) throws Exception {
		View record = post.findViewById(R.id.luyin_imagebtn);
		assertTrue(record.isShown());
		record.performClick();
		assertEquals("正在录音...", ((TextView) post.findViewById(R.id.tv_startrecord)).getText().toString());
		// Robolectric's MediaRecorder writes no file: the recording is put at the recorder's output path.
		byte[] clip = ("#!AMR\n<\u0001\u0002\u0003 " + message).getBytes(StandardCharsets.UTF_8);
		Files.write(new File(post.url).toPath(), clip);
		record.performClick();
		assertEquals("停止录音", ((TextView) post.findViewById(R.id.tv_startrecord)).getText().toString());
		((EditText) post.findViewById(R.id.text)).setText(message);

		Map<String, Object> stored = send(post, message);
		String voice = String.valueOf(stored.get("voice"));
		assertTrue(voice, voice.startsWith("http://"));
		assertArrayEquals(clip, StubServers.fileAt(URI.create(voice).getPath()));
		assertEquals(List.of(), stored.get("pic1"));
	}

	@Test
	public void aRecordedVoiceClipIsUploadedAndStoredWithTheComment() throws Exception {
		TieBaXiangQingActivity post = post();
		View record = post.findViewById(R.id.luyin_imagebtn);
		post.findViewById(R.id.relativelayout_pinlun).performClick();
		post.findViewById(R.id.image_tupian).performClick();
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		((EditText) post.findViewById(R.id.text)).setText("先发张照片");
		assertEquals(1, ((List<?>) send(post, "先发张照片").get("pic1")).size());
		post.findViewById(R.id.relativelayout_pinlun).performClick();
		post.findViewById(R.id.more_btn).performClick();
		assertTrue(!record.isShown());
		post.findViewById(R.id.text_btn).performClick();
		assertEquals(View.GONE, post.findViewById(R.id.panelLayout).getVisibility());
		recordAndSend(post, "听我弹一段");

		TieBaXiangQingActivity again = post();
		View recordAgain = again.findViewById(R.id.luyin_imagebtn);
		again.findViewById(R.id.relativelayout_pinlun).performClick();
		again.findViewById(R.id.text_btn).performClick();
		assertTrue(!recordAgain.isShown());
		again.findViewById(R.id.more_btn).performClick();
		again.findViewById(R.id.more_btn).performClick();
		again.findViewById(R.id.text_btn).performClick();
		recordAndSend(again, "再弹一段");
	}

	@Test
	public void aGalleryPhotoOnADeviceWithoutCropScreenIsPostedWithTheComment() throws Exception {
		TieBaXiangQingActivity post = post();
		// a gallery, and no crop screen
		shadowOf(App.self).checkActivities(true);
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.android.gallery3d";
		gallery.activityInfo.name = "com.android.gallery3d.app.Gallery";
		shadowOf(App.self.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", png);
		Uri picture = Uri.parse("content://media/external/images/media/8");
		shadowOf(App.self.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));

		post.findViewById(R.id.relativelayout_pinlun).performClick();
		post.findViewById(R.id.more_btn).performClick();
		post.findViewById(R.id.image_tupian).performClick();
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		assertEquals(1, ((ViewGroup) post.findViewById(R.id.photolayout).findViewById(R.id.photo_linearlayout)).getChildCount());
		((EditText) post.findViewById(R.id.text)).setText("看这张");

		Map<String, Object> stored = send(post, "看这张");
		List<?> pics = (List<?>) stored.get("pic1");
		assertEquals(1, pics.size());
		assertTrue(String.valueOf(pics.get(0)), String.valueOf(pics.get(0)).startsWith("http://"));
		View row = row((AbsListView) post.findViewById(R.id.tiezixiangqin_listView), "看这张");
		assertEquals(1, ((ViewGroup) row.findViewById(R.id.photo_linearlayout)).getChildCount());
	}

	@Test
	public void aStudentOutsideTheClubCannotLikeOrComment() throws Exception {
		login("102", "李四");
		Intent intent = new Intent(App.self, BaoSheTuanDetilsActivity.class).putExtra("id", 1).putExtra("type", 1);
		BaoSheTuanDetilsActivity page = open(intent, BaoSheTuanDetilsActivity.class);
		UiRun.run(5, () -> UiRun.texts(page).contains("周末排练"));
		UiRun.run(1, () -> false);
		assertEquals(0, BaoSheTuanDetilsActivity.getUser_state());
		row((AbsListView) page.findViewById(R.id.club_post_list), "周末排练").performClick();
		TieBaXiangQingActivity post = open(shadowOf(page).getNextStartedActivity(), TieBaXiangQingActivity.class);
		post.findViewById(R.id.relativelayout_zan).performClick();
		assertEquals("请先加入社团", ShadowToast.getTextOfLatestToast());
		post.findViewById(R.id.relativelayout_pinlun).performClick();
		assertEquals(View.GONE, post.findViewById(R.id.bottomLayout).getVisibility());
	}

	private static List<String> keywords(AppSearchActivity1 search) {
		return UiRun.texts(search.findViewById(R.id.absoluteLayout1));
	}

	@Test
	public void searchShowsKeywordsFindsClubsByWordAndRefusesEmptyInput() throws Exception {
		AppSearchActivity1 search = Robolectric.buildActivity(AppSearchActivity1.class).setup().get();
		UiRun.run(5, () -> keywords(search).size() == 6);
		List<String> first = keywords(search);
		search.findViewById(R.id.btn_huanyipi).performClick();
		UiRun.run(5, () -> !keywords(search).containsAll(first));
		assertEquals(6, keywords(search).size());
		assertNotEquals(new java.util.HashSet<String>(first), new java.util.HashSet<String>(keywords(search)));

		search.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.search_edit)).setText("球");
		search.findViewById(R.id.search).performClick();
		UiRun.run(5, () -> search.findViewById(R.id.absoluteLayout1).getVisibility() == View.GONE);
		UiRun.run(0.5, () -> false);
		assertEquals(View.GONE, search.findViewById(R.id.absoluteLayout1).getVisibility());
		assertTrue(UiRun.texts(search).toString(), UiRun.texts(search).contains("篮球社"));
		assertTrue(UiRun.texts(search).contains("每周三训练。"));

		((EditText) search.findViewById(R.id.search_edit)).setText("没有这个社");
		search.findViewById(R.id.search).performClick();
		UiRun.run(5, () -> "没有搜索到数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没有搜索到数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverErrorShowsTheEmptyViewsAndAClubWithoutPostsSaysSo() throws Exception {
		CampusApi.down().add("Organization/getOrganization");
		CampusApi.down().add("Organization/getBanner");
		BaoSheTuanActivity clubs = Robolectric.buildActivity(BaoSheTuanActivity.class).setup().get();
		View own = clubs.findViewById(R.id.benxiao_gridview);
		View empty = ((View) own.getParent()).findViewById(R.id.framelayout);
		UiRun.run(5, () -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((android.widget.ViewFlipper) clubs.findViewById(R.id.f1)).getChildCount());

		CampusApi.down().add("Organization/getOrganizationPosts");
		Intent intent = new Intent(App.self, BaoSheTuanDetilsActivity.class).putExtra("id", 1);
		BaoSheTuanDetilsActivity broken = open(intent, BaoSheTuanDetilsActivity.class);
		UiRun.run(5, () -> "获取数据失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取数据失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, broken.findViewById(R.id.club_post_empty).getVisibility());

		CampusApi.down().clear();
		BaoSheTuanDetilsActivity quiet = open(new Intent(App.self, BaoSheTuanDetilsActivity.class).putExtra("id", 6),
				BaoSheTuanDetilsActivity.class);
		UiRun.run(5, () -> quiet.findViewById(R.id.club_post_empty).getVisibility() == View.VISIBLE);
		assertTrue(UiRun.texts(quiet).contains("暂无帖子"));
	}
}
