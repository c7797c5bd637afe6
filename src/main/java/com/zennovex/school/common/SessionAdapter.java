package com.zennovex.school.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zennovex.school.dao.DaoAdapter;
import com.zennovex.school.widget.Cities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Session values (key to text) and the city list, in the database "session" (asset script "session").
 */
public class SessionAdapter extends DaoAdapter {

	public SessionAdapter(Context context) {
		super(context);
	}

	/** Null when the key is not set. */
	public String get(String key) {
		return getString("SELECT _VALUE FROM t_session WHERE _KEY=?", key);
	}

	public void set(String key, String value) {
		execute("REPLACE INTO t_session (_KEY, _VALUE) VALUES (?, ?)", key, value);
	}

	/** Replaces the stored cities with these, keeping their order. */
	public void saveCityList(List<Cities.City> cities) {
		mSQLiteDatabase.beginTransaction();
		try {
			mSQLiteDatabase.delete("t_citys", null, null);
			int seq = 0;
			for (Cities.City c : cities) {
				ContentValues cv = new ContentValues();
				cv.put("_ID", c.id);
				cv.put("_PROVINCE", c.provice);
				cv.put("_NAME", c.name);
				cv.put("_LAT", c.lat);
				cv.put("_LNG", c.lng);
				cv.put("_NAME_SIMPLE", c.cityNameSimple);
				cv.put("_TYPE", c.type);
				cv.put("_SEQ", seq++);
				mSQLiteDatabase.replace("t_citys", null, cv);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} finally {
			mSQLiteDatabase.endTransaction();
		}
	}

	/** The stored cities of this type, in the order they were saved. */
	public List<Cities.City> getCityList(int type) {
		List<Cities.City> list = new ArrayList<Cities.City>();
		Cursor cursor = mSQLiteDatabase.rawQuery(
				"SELECT _ID, _PROVINCE, _NAME, _LAT, _LNG, _NAME_SIMPLE, _TYPE FROM t_citys WHERE _TYPE=? ORDER BY _SEQ",
				new String[] {String.valueOf(type)});
		try {
			while (cursor.moveToNext()) {
				Cities.City c = new Cities.City();
				c.id = cursor.getInt(0);
				c.provice = cursor.getString(1);
				c.name = cursor.getString(2);
				c.lat = cursor.getInt(3);
				c.lng = cursor.getInt(4);
				c.cityNameSimple = cursor.getString(5);
				c.type = cursor.getInt(6);
				list.add(c);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** The city's columns (_ID, _NAME, _PROVINCE, ...), or null when there is no such city. */
	public Map<String, String> getCityInfo(String cityId) {
		Cursor cursor = mSQLiteDatabase.rawQuery("SELECT * FROM t_citys WHERE _ID=?", new String[] {String.valueOf(cityId)});
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			return map;
		} finally {
			cursor.close();
		}
	}

	@Override
	protected String getDatabaseName() {
		return "session";
	}

	@Override
	protected String getConfigName() {
		return "session";
	}
}
