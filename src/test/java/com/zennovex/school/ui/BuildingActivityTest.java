package com.zennovex.school.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The under-construction screen shows its title. */
@RunWith(RobolectricTestRunner.class)
public class BuildingActivityTest {

	@Test
	public void showsUnderConstruction() {
		BuildingActivity building = Robolectric.buildActivity(BuildingActivity.class).setup().get();
		assertTrue(UiRun.texts(building).toString(), UiRun.texts(building).contains("建设中"));
	}
}
