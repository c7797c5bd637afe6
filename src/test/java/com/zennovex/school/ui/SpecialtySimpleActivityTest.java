package com.zennovex.school.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A specialty's short description, fetched from the server under its name. */
@RunWith(RobolectricTestRunner.class)
public class SpecialtySimpleActivityTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void showsTheSpecialtysDescription() throws Exception {
		Intent intent = new Intent(App.self, SpecialtySimpleActivity.class)
				.putExtra("specialtyId", "111").putExtra("specialtyName", "软件工程");
		SpecialtySimpleActivity simple = Robolectric.buildActivity(SpecialtySimpleActivity.class, intent).setup().get();
		final TextView content = (TextView) simple.findViewById(R.id.content);
		UiRun.run(5, () -> content.getText().length() > 0);
		assertEquals("软件工程", ((TextView) simple.findViewById(R.id.title)).getText().toString());
		assertEquals("软件工程专业介绍。", content.getText().toString());
	}
}
