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

/** Student verification: the stored profile is shown, the edited details reach the server and are kept. */
@RunWith(RobolectricTestRunner.class)
public class RenzhengActivityTest {

	@BeforeClass
	public static void servers() {
		StubServers.start();
	}

	@Test
	public void verificationDetailsAreSentAndStored() throws Exception {
		AccountTool acc = new AccountTool(App.self);
		acc.setId("101");
		WelcomeActivity.saveStudentInfo(acc, AccountData.getStudent("101").getData());
		final RenzhengActivity renzheng = Robolectric.buildActivity(RenzhengActivity.class).setup().get();
		assertEquals("计算机学院", ((TextView) renzheng.findViewById(R.id.xueyuan)).getText().toString());
		assertEquals("2025001", ((TextView) renzheng.findViewById(R.id.xuehao)).getText().toString());

		((EditText) renzheng.findViewById(R.id.sushe)).setText("5-302");
		renzheng.findViewById(R.id.hand_up_btn).performClick();
		UiRun.run(5, () -> renzheng.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("5-302", StubServers.find("students", "id", 101L).get("room"));
		assertEquals("5-302", acc.getString("STUDENT_ROOM", ""));
		assertTrue(StubServers.log().stream().anyMatch(l -> l.contains(" api.campus.example:443/school/index.php/Mobile/Student/regStudent3 ")));
	}
}
