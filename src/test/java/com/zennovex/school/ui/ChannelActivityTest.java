package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

	private static List<String> labels(GridView grid) {
		ListAdapter a = grid.getAdapter();
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			l.add((String) a.getItem(i));
		}
		return l;
	}

	/** Taking a module off the home grid and putting another one on rewrites "menus". */
	@Test
	public void tapsEditTheHomeGridMenus() {
		AccountTool acc = new AccountTool(App.self);
		acc.setString("menus", "[1,3,4]");
		ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		GridView mine = (GridView) screen.findViewById(R.id.my_channel_grid);
		GridView more = (GridView) screen.findViewById(R.id.more_channel_grid);
		assertEquals("[爱校园, 上WiFi, 耍应用]", labels(mine).toString());

		mine.performItemClick(null, 0, 0);
		assertEquals("[3,4]", acc.getString("menus", ""));
		assertEquals("[上WiFi, 耍应用]", labels(mine).toString());

		more.performItemClick(null, labels(more).indexOf("Mini厅"), 0);
		assertEquals("[3,4,9]", acc.getString("menus", ""));
		assertEquals("[上WiFi, 耍应用, Mini厅]", labels(mine).toString());
		assertEquals(false, labels(more).contains("Mini厅"));
	}

	/** With nothing saved the screen starts from the default grid; the title bar shows "更多" and goes back. */
	@Test
	public void withoutSavedMenusAllModulesAreMine() {
		new AccountTool(App.self).getPreferences().edit().remove("menus").commit();
		ChannelActivity screen = Robolectric.buildActivity(ChannelActivity.class).setup().get();
		assertEquals(14, ((GridView) screen.findViewById(R.id.my_channel_grid)).getAdapter().getCount());
		assertEquals(0, ((GridView) screen.findViewById(R.id.more_channel_grid)).getAdapter().getCount());
		assertEquals("更多", ((android.widget.TextView) screen.findViewById(R.id.title)).getText().toString());
		screen.findViewById(R.id.title_back).performClick();
		assertEquals(true, screen.isFinishing());
	}
}
