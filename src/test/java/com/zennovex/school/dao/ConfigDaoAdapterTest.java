package com.zennovex.school.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigDaoAdapterTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void storesValuesFromTheAssetSchema() {
		ConfigDaoAdapter dao = new ConfigDaoAdapter(context);
		assertNull(dao.getString(7));
		assertEquals(Integer.valueOf(3), dao.getInteger(7, 3));
		dao.put(7, 42);
		assertEquals(Integer.valueOf(42), dao.getInteger(7));
		dao.put(7, "43");
		assertEquals("43", dao.getString(7, "x"));
	}

	@Test
	public void autoValuesKeepTheNewestTwentyOnePerType() throws Exception {
		ConfigDaoAdapter dao = new ConfigDaoAdapter(context);
		for (int i = 0; i < 25; i++) {
			dao.putAutoValue(1, "v" + i);
		}
		dao.putAutoValue(2, "other");
		dao.putAutoValue(1, "v10");
		JSONArray list = dao.getAutoValueList(1);
		assertEquals(21, list.length());
		assertEquals("v10", list.getString(0));
		assertEquals("v24", list.getString(1));
		assertEquals(1, dao.getAutoValueList(2).length());
	}
}
