/*
 * Records one event as a row in the G_EVENT table of the local SQLite database. The caller's event
 * type, resource id and result are joined with a device token, the six GatherConfig extras and the
 * current local time. The static glog can be called with any Context. It shares the static DAO
 * with this Activity, whose onCreate also sets it.
 */
package com.zaltatra.gather.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zaltatra.gather.base.BaseGatherApp;
import com.zaltatra.gather.dao.GatherDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class GlogUtil extends Activity {
	private static GatherDao gatherDao;
	private Context context;
	private long _startTime;
	private long _endTime;
	private long _remainTime;
	/**
	 * Shared by all calls. It renders START_TIME as local date and time to the second.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context =this;
		gatherDao  = new GatherDao(this);
	}
	 
	/**
	 * The whole row is built as JSON and handed to GatherDao.insert, which keeps only keys that
	 * match G_EVENT columns and stores each value as a string.
	 */
	public static void glog(Context context,Long eventType,Long resourceId,Integer result){
		try {
			// A DAO is built on first use, so logging works even when this activity was never
			// created.
			if (gatherDao == null) {
				gatherDao  = new GatherDao(context.getApplicationContext());
			}
			JSONObject values = new JSONObject();
			values.put("DEVICE_TYPE",1);
			values.put("DEVICE_ID",BaseGatherApp.getToken_2(context));
			
			// A null extra is put as a null value, which org.json treats as removing the key, so
			// an unset extra leaves its column empty in the row.
			values.put("EXT1_I",GatherConfig.getEXT1_I());
			values.put("EXT2_I",GatherConfig.getEXT2_I());
			values.put("EXT3_I",GatherConfig.getEXT3_I());
			
			values.put("EXT1_S",GatherConfig.getEXT1_S());
			values.put("EXT2_S",GatherConfig.getEXT2_S());
			values.put("EXT3_S",GatherConfig.getEXT3_S());
			
			values.put("EVENT_TYPE",eventType);
			values.put("RESOURCE_ID",resourceId);
			values.put("RESULT",result);
			// The time is taken when glog runs, not when the event happened.
			values.put("START_TIME", formatTimestamp(Calendar.getInstance().getTimeInMillis()));
			gatherDao.insert("G_EVENT", values);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	private static String formatTimestamp(long timestamp){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		return formatter.format(c.getTime());
	}
}
