package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.DbUtils;
import com.zennovex.school.R;
import com.zennovex.school.bean.CourseBean;
import com.zennovex.school.dao.CourseDbUpgradeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Timetable: opened from 学霸控; a course added through its dialogs is stored in CourseDb; the checks refuse bad input. */
@RunWith(RobolectricTestRunner.class)
public class CourseModifyActivityTest {

	private CourseModifyActivity open(int startIndex) {
		return Robolectric.buildActivity(CourseModifyActivity.class,
				new Intent().putExtra("startIndex", startIndex).putExtra("weekDay", 2)).setup().get();
	}

	/** Taps an entry of the latest radio-group dialog. */
	private void pick(String label) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		RadioGroup group = (RadioGroup) d.findViewById(R.id.radio_group);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (label.equals(((TextView) group.getChildAt(i)).getText().toString())) {
				group.getChildAt(i).performClick();
				UiRun.run(0.3, () -> false);
				return;
			}
		}
		throw new AssertionError("no entry " + label);
	}

	@Test
	public void addedCourseIsStored() throws Exception {
		CourseModifyActivity screen = open(3);
		((EditText) screen.findViewById(R.id.courseNameTxt)).setText("高等数学");
		((EditText) screen.findViewById(R.id.coursePlace)).setText("教三-101");
		screen.findViewById(R.id.courseNumLay).performClick();
		pick("2");
		screen.findViewById(R.id.courseWeekTxt).performClick();
		Dialog weeks = ShadowDialog.getLatestDialog();
		weeks.findViewById(R.id.checkBox1).performClick();
		weeks.findViewById(R.id.ok).performClick();
		UiRun.run(0.3, () -> false);
		assertTrue(((TextView) screen.findViewById(R.id.courseWeekTxt)).getText().toString().startsWith("1,3,5,"));
		screen.findViewById(R.id.saveBtn).performClick();
		assertTrue(screen.isFinishing());

		List<CourseBean> stored = DbUtils.create(App.self, "CourseDb", 2, new CourseDbUpgradeListener())
				.findAll(CourseBean.class);
		assertEquals(1, stored.size());
		assertEquals("高等数学", stored.get(0).getName());
		assertEquals(2, stored.get(0).getLength());
		assertEquals(3, stored.get(0).getStartIndex());
	}

	@Test
	public void checksRefuseMissingNameAndTooManyPeriods() throws Exception {
		CourseModifyActivity screen = open(11);
		screen.findViewById(R.id.saveBtn).performClick();
		assertEquals("请输入课程名", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.courseNameTxt)).setText("体育");
		((EditText) screen.findViewById(R.id.coursePlace)).setText("操场");
		screen.findViewById(R.id.courseNumLay).performClick();
		pick("3");
		screen.findViewById(R.id.courseWeekTxt).performClick();
		Dialog weeks = ShadowDialog.getLatestDialog();
		weeks.findViewById(R.id.checkBox3).performClick();
		weeks.findViewById(R.id.ok).performClick();
		UiRun.run(0.3, () -> false);
		screen.findViewById(R.id.saveBtn).performClick();
		assertEquals("上课节数过大", ShadowToast.getTextOfLatestToast());
		assertTrue(!screen.isFinishing());
	}

	/** 学霸控: the timetable button opens the timetable (login first); the others say the module is not open. */
	@Test
	public void xuebakongOpensTheTimetable() throws Exception {
		XuebakongActivity xbk = Robolectric.buildActivity(XuebakongActivity.class).setup().get();
		xbk.findViewById(R.id.xbk_kcb).performClick();
		Intent login = shadowOf(xbk).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(CourseTableActivity.class.getName(),
				((Intent) login.getParcelableExtra("referer")).getComponent().getClassName());
		new com.zennovex.school.common.AccountTool(App.self).setId("101");
		xbk.findViewById(R.id.xbk_kcb).performClick();
		assertEquals(CourseTableActivity.class.getName(), shadowOf(xbk).getNextStartedActivity().getComponent().getClassName());
		xbk.findViewById(R.id.xbk_tsg).performClick();
		assertEquals(com.zennovex.school.WarningActivity.class.getName(),
				shadowOf(xbk).getNextStartedActivity().getComponent().getClassName());
	}
}
