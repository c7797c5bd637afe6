package com.zennovex.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennovex.school.bean.CourseBean;
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.db.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Plain Application: these run the storage alone, without the app's start-up.
public class DbUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static CourseBean course(String name, int weekDay, String time) {
		CourseBean c = new CourseBean();
		c.setName(name);
		c.setLength(2);
		c.setTime(time);
		c.setPlace("A101");
		c.setWeeks(",1,3,5,");
		c.setColor(4);
		c.setStartIndex(3);
		c.setWeekDay(weekDay);
		return c;
	}

	@Test
	public void courseIsStoredFoundUpdatedAndDeleted() throws Exception {
		DbUtils db = DbUtils.create(context, "CourseDb", 2, new CourseDbUpgradeListener());
		db.configAllowTransaction(true);
		CourseBean math = course("数学", 1, "8:00");
		db.saveOrUpdate(math);
		db.saveOrUpdate(course("英语", 3, ""));
		assertTrue(math.getId() > 0);

		List<CourseBean> found = db.findAll(Selector.from(CourseBean.class).where("weekDay", "=", 1));
		assertEquals(1, found.size());
		CourseBean back = found.get(0);
		assertEquals(math.getId(), back.getId());
		assertEquals("数学", back.getName());
		assertEquals("8:00", back.getTime());
		assertEquals(",1,3,5,", back.getWeeks());
		assertEquals(4, back.getColor());
		assertEquals(3, back.getStartIndex());

		back.setName("高数");
		db.saveOrUpdate(back);
		List<CourseBean> all = db.findAll(CourseBean.class);
		assertEquals(2, all.size());
		assertEquals("高数", db.<CourseBean>findAll(Selector.from(CourseBean.class).where("id", "=", math.getId())).get(0).getName());

		db.delete(back);
		all = db.findAll(CourseBean.class);
		assertEquals(1, all.size());
		assertEquals("英语", all.get(0).getName());
	}

	@Test
	public void pushMessagesAreReadByTypeNewestFirst() throws Exception {
		DbUtils db = DbUtils.create(context, "CourseDb", 2, new CourseDbUpgradeListener());
		// Nothing stored yet: an empty list, which MenuFragment counts.
		assertEquals(0, db.findAll(PushMsgBean.class).size());
		String[][] rows = {{"1", "1000000000001", "a"}, {"2", "1000000000002", "b"}, {"1", "1000000000003", "c"}};
		for (String[] r : rows) {
			PushMsgBean m = new PushMsgBean();
			m.setMsg_type(r[0]);
			m.setCreate_time(r[1]);
			m.setTitle(r[2]);
			m.setContent("x'; DROP TABLE push_msg; --");
			db.saveOrUpdate(m);
		}
		List<PushMsgBean> personal = db.findAll(Selector.from(PushMsgBean.class)
				.where("msg_type", "=", "1").orderBy("create_time", true));
		assertEquals(2, personal.size());
		assertEquals("c", personal.get(0).getTitle());
		assertEquals("a", personal.get(1).getTitle());
		assertEquals("x'; DROP TABLE push_msg; --", personal.get(1).getContent());
		assertEquals(1, db.findAll(Selector.from(PushMsgBean.class).where("msg_type", "=", "2")).size());
	}

	@Test
	public void upgradeFromVersionOneAddsTimeAndOtherVersionsDropTheTables() throws Exception {
		DbUtils db = DbUtils.create(context, "CourseDb", 1, null);
		db.execNonQuery("CREATE TABLE course (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, length INTEGER,"
				+ " place TEXT, weeks TEXT, color INTEGER, startIndex INTEGER, weekDay INTEGER)");
		db.getDatabase().execSQL("INSERT INTO course (name, length, weeks, weekDay) VALUES (?, ?, ?, ?)",
				new Object[]{"物理", 2, ",2,", 5});

		db = DbUtils.create(context, "CourseDb", 2, new CourseDbUpgradeListener());
		List<CourseBean> all = db.findAll(CourseBean.class);
		assertEquals(1, all.size());
		assertEquals("物理", all.get(0).getName());
		assertNull(all.get(0).getTime());
		db.saveOrUpdate(course("化学", 2, "10:00"));
		assertEquals("10:00", db.<CourseBean>findAll(Selector.from(CourseBean.class).where("name", "=", "化学")).get(0).getTime());

		db = DbUtils.create(context, "CourseDb", 3, new CourseDbUpgradeListener());
		assertEquals(0, db.findAll(CourseBean.class).size());
		assertEquals(3, db.getDatabase().getVersion());
	}
}
