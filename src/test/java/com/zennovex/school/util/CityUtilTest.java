package com.zennovex.school.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zennovex.school.App;
import com.zennovex.school.common.SessionAdapter;
import com.zennovex.school.widget.Cities;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityUtilTest {

	@Test
	public void citiesAreReadOnceThenComeFromTheSession() {
		List<Cities.City> first = CityUtil.saveCitys(App.self);
		List<Cities.City> again = CityUtil.saveCitys(App.self);
		assertEquals(first.toString(), again.toString());
		assertEquals("北京", first.get(0).name); // bj sorts first

		SessionAdapter session = new SessionAdapter(App.self);
		assertEquals("0", session.get("_CITY_OK"));
		assertEquals("武汉", session.getCityInfo("1").get("_NAME"));
		assertNull(session.getCityInfo("9999"));
		session.close();
	}
}
