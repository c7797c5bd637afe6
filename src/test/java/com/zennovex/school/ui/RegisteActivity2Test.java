package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.data.AccountData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.StubServers;

/** Registration of a new number: name, school from the hot schools, home town from the city list. */
@RunWith(RobolectricTestRunner.class)
public class RegisteActivity2Test {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void newStudentIsRegistered() throws Exception {
		final RegisteActivity2 reg = Robolectric.buildActivity(RegisteActivity2.class,
				new Intent().putExtra("phone", "13900000008")).setup().get();
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
		((EditText) reg.findViewById(R.id.nameEdit)).setText("王五");
		reg.findViewById(R.id.reg_btn).performClick();
		assertEquals("请选择籍贯", ShadowToast.getTextOfLatestToast());

		reg.findViewById(R.id.schoolTxt).performClick();
		final Dialog schools = ShadowDialog.getLatestDialog();
		final ListView hot = (ListView) schools.findViewById(R.id.listview);
		UiRun.run(5, () -> hot.getAdapter().getCount() > 0);
		int at = -1;
		for (int i = 0; i < hot.getAdapter().getCount(); i++) {
			if ("东湖理工大学".equals(((Map<?, ?>) hot.getAdapter().getItem(i)).get("name"))) {
				at = i;
			}
		}
		hot.performItemClick(null, at, 0);
		UiRun.run(0.5, () -> false);
		assertEquals("东湖理工大学", ((TextView) reg.findViewById(R.id.schoolTxt)).getText().toString());

		reg.findViewById(R.id.hometown).performClick();
		final Dialog cities = ShadowDialog.getLatestDialog();
		final ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.expandable_list);
		UiRun.run(5, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		list.expandGroup(0);
		list.performItemClick(null, 1, 0);
		UiRun.run(0.5, () -> false);
		assertNotEquals("", ((TextView) reg.findViewById(R.id.hometown)).getText().toString());

		reg.findViewById(R.id.reg_btn).performClick();
		UiRun.run(5, () -> reg.isFinishing());
		assertTrue(reg.isFinishing());
		Map<String, Object> stored = StubServers.find("students", "mobile", "13900000008");
		assertEquals("王五", stored.get("name"));
		assertEquals(String.valueOf(stored.get("id")), new AccountTool(App.self).getId());
	}

	@Test
	public void studentWithoutClassOpensTheEditScreen() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		acc.setString("STUDENT_CLAZZ_ID", "");
		RegisteActivity2 reg = Robolectric.buildActivity(RegisteActivity2.class,
				new Intent(RegisteActivity2.ACTION_EDIT)).setup().get();
		assertEquals("张三", ((EditText) reg.findViewById(R.id.nameEdit)).getText().toString());
	}
}
