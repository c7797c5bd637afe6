package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServers;

/** Completing the profile: the stored profile is shown, an edit is sent to the server and kept. */
@RunWith(RobolectricTestRunner.class)
public class MyDataActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void editedProfileIsStored() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		final MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
		UiRun.run(1, () -> false);
		assertEquals("张三", ((TextView) data.findViewById(R.id.name)).getText().toString());
		assertEquals("计算机学院", ((TextView) data.findViewById(R.id.xueyuan)).getText().toString());

		((EditText) data.findViewById(R.id.fav)).setText("吉他");
		data.findViewById(R.id.hand_up_btn).performClick();
		UiRun.run(5, () -> data.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("吉他", StubServers.find("students", "id", 101L).get("fav"));
		assertEquals("2", String.valueOf(StubServers.find("students", "id", 101L).get("grade_id")));
		assertTrue(data.isFinishing());
	}
}
