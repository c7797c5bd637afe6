package com.zennovex.school.ui;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStoreHomeTest {

	@BeforeClass
	public static void servers() {
		stubserver.StubServers.start();
	}

	@Test
	public void homeListsHotAndAllCategories() throws Exception {
		AppsMainActivity home = Robolectric.buildActivity(AppsMainActivity.class).setup().get();
		UiRun.run(5, () -> UiRun.texts(home).contains("生活服务"));
		System.out.println(UiRun.texts(home));
	}
}
