package com.talnevio.ring.activity;

import static com.talnevio.ring.RingTests.row;
import static com.talnevio.ring.RingTests.rows;
import static com.talnevio.ring.RingTests.served;
import static com.talnevio.ring.RingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.model.MusicCollection;
import com.talnevio.ring.model.MusicMenuModel;
import com.talnevio.ring.widget.refresh.PullToRefreshGridView;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MagazineAndSongListTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	static int id(View v, String name) {
		return MResource.getIdByName(v.getContext(), "id", name);
	}

	@Test
	public void magazinesPageOnPullUpAndTheDetailPlaysOn() {
		MusicCollectionsActivity a = Robolectric.buildActivity(MusicCollectionsActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(id(a.getWindow().getDecorView(), "pull_down_view"));
		final ListView list = ptr.getRefreshableView();
		waitFor(() -> rows(list) == 10);
		a.onPullUpToRefresh2(ptr);
		waitFor(() -> rows(list) == 12);

		list.performItemClick(new View(a), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals("p001", ((MusicCollection) open.getSerializableExtra("magazine")).getUuid());

		ActivityController<MagazineDetailActivity> c = Robolectric.buildActivity(MagazineDetailActivity.class, open).setup();
		MagazineDetailActivity d = c.get();
		View root = d.getWindow().getDecorView();
		final ListView detail = (ListView) d.findViewById(id(root, "detail"));
		final TextView next = (TextView) d.findViewById(id(root, "next"));
		waitFor(() -> rows(detail) == 2 && next.getText().toString().contains("【音乐杂志第2期】"));
		// the first row's record starts playing by itself: its file is fetched
		waitFor(() -> served("/ring/audio/r1.mp3"));
		c.pause().stop().destroy();
	}

	@Test
	public void songListsPageAndTheDetailPlaysItsTracks() {
		MusicMenuActivity a = Robolectric.buildActivity(MusicMenuActivity.class).setup().get();
		PullToRefreshGridView ptr = (PullToRefreshGridView) a.findViewById(id(a.getWindow().getDecorView(), "pull_down_view"));
		final GridView grid = ptr.getRefreshableView();
		waitFor(() -> grid.getAdapter().getCount() == 10);
		a.onPullUpToRefresh2(ptr);
		waitFor(() -> grid.getAdapter().getCount() == 12);

		grid.performItemClick(new View(a), 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MusicMenuDetailActivity.class.getName(), open.getComponent().getClassName());

		ActivityController<MusicMenuDetailActivity> c = Robolectric.buildActivity(MusicMenuDetailActivity.class, open).setup();
		MusicMenuDetailActivity d = c.get();
		View root = d.getWindow().getDecorView();
		final ListView tracks = (ListView) d.findViewById(id(root, "music_menu_list"));
		waitFor(() -> rows(tracks) == 3);
		// at phone size the cover, the title and the tracks all take room on the screen
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertTrue(d.findViewById(id(root, "imageView")).getHeight() > 0 && d.findViewById(id(root, "title")).getHeight() > 0);
		assertTrue(tracks.getHeight() > 0 && tracks.getChildCount() >= 3);
		// tapping the first track plays it (and the others after it)
		row(tracks, 0).findViewById(id(tracks, "playerBtn")).performClick();
		waitFor(() -> served("/ring/audio/s1.mp3") && served("/iface/music/play"));
		assertTrue(((TextView) d.findViewById(id(tracks, "title"))).getText().toString().contains("歌单1"));
		c.pause().stop().destroy();
	}

	@Test
	public void aMagazineTheServerRefusesShowsTheEmptyView() {
		MusicCollection gone = new MusicCollection();
		gone.setUuid("p999");
		gone.setTitle("已下架");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MagazineDetailActivity.class).putExtra("magazine", gone);
		ActivityController<MagazineDetailActivity> c = Robolectric.buildActivity(MagazineDetailActivity.class, open).setup();
		final View empty = c.get().findViewById(id(c.get().getWindow().getDecorView(), "noResourcesFound"));
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, c.get().findViewById(id(empty, "detail")).getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	public void aSongListTheServerRefusesShowsTheEmptyView() {
		MusicMenuModel gone = new MusicMenuModel();
		gone.setUuid("m999");
		gone.setTitle("已下架");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MusicMenuDetailActivity.class).putExtra("data", gone)
				.putExtra("hideLoveIcon", false).putExtra("position", 0);
		ActivityController<MusicMenuDetailActivity> c = Robolectric.buildActivity(MusicMenuDetailActivity.class, open).setup();
		View root = c.get().getWindow().getDecorView();
		final View spinner = c.get().findViewById(id(root, "progressView"));
		waitFor(() -> spinner.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, c.get().findViewById(id(root, "noResourcesFound")).getVisibility());
		assertEquals(View.GONE, c.get().findViewById(id(root, "music_menu_list")).getVisibility());
		c.pause().stop().destroy();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannersAndMagazineCoversShowTheirPicturesInTheStartCommandsMode() {
		// the search screen's three banners (two pictures) load on the loader's threads at once
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		View top = s.getWindow().getDecorView();
		final ImageView[] banners = { (ImageView) s.findViewById(id(top, "image1")), (ImageView) s.findViewById(id(top, "image2")),
				(ImageView) s.findViewById(id(top, "image3")) };
		waitFor(() -> picture(banners[0]) != null && picture(banners[1]) != null && picture(banners[2]) != null);
		assertEquals(96, picture(banners[0]).getWidth());

		MusicCollectionsActivity a = Robolectric.buildActivity(MusicCollectionsActivity.class).setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(id(a.getWindow().getDecorView(), "pull_down_view"))).getRefreshableView();
		waitFor(() -> rows(list) == 10);
		// a row's cover: stubs/data/www/ring/img/mag.png, 64 x 48
		final ImageView cover = (ImageView) row(list, 0).findViewById(id(list, "titleImg"));
		waitFor(() -> picture(cover) != null);
		assertEquals(64, picture(cover).getWidth());
		assertEquals(48, picture(cover).getHeight());
	}

	/** The picture an image view faded in, or null while it shows a placeholder. */
	static Bitmap picture(ImageView v) {
		return v.getDrawable() instanceof TransitionDrawable
				? ((BitmapDrawable) ((TransitionDrawable) v.getDrawable()).getDrawable(1)).getBitmap() : null;
	}
}
