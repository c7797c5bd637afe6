package com.zaltatra.gather.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zaltatra.gather.common.GatherConfig;
import com.zaltatra.gather.dao.GatherDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public abstract class BaseFragmentGatherActivity extends FragmentActivity {
	private Context context;
	private GatherDao gatherDao;

	private long _startTime;
	private long _endTime;
	private long _remainTime;
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		gatherDao = new GatherDao(this);
	}

	@Override
	protected void onStart() {
		_startTime = Calendar.getInstance().getTimeInMillis();
		super.onStart();
	}

	@Override
	protected void onStop() {
		_endTime = Calendar.getInstance().getTimeInMillis();
		_remainTime = (_endTime - _startTime) / 1000;
		try {
			JSONObject data = new JSONObject();
			data.put("EXT1_I", GatherConfig.EXT1_I == null ? null
					: GatherConfig.EXT1_I);
			data.put("EXT2_I", GatherConfig.EXT2_I == null ? null
					: GatherConfig.EXT2_I);
			data.put("EXT3_I", GatherConfig.EXT3_I == null ? null
					: GatherConfig.EXT3_I);
			data.put("EXT1_S", GatherConfig.EXT1_S == null ? null
					: GatherConfig.EXT1_S);
			data.put("EXT2_S", GatherConfig.EXT2_S == null ? null
					: GatherConfig.EXT2_S);
			data.put("EXT3_S", GatherConfig.EXT3_S == null ? null
					: GatherConfig.EXT3_S);
			data.put("DEVICE_TYPE", 1);
			data.put("DEVICE_ID", BaseGatherApp.getToken_2(context));
			data.put("NAME", getName());
			data.put("START_TIME", formatTimestamp(_startTime));
			data.put("END_TIME", formatTimestamp(_endTime));
			data.put("REMAIN_TIME", _remainTime);
			gatherDao.insert("G_PAGE", data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gatherDao != null) {
			gatherDao.close();
		}
	}

	protected String getName() {
		return this.getClass().getName();
	}

	protected void glog(Long eventType, Long resourceId, Integer result) {
		try {
			JSONObject data = new JSONObject();
			data.put("DEVICE_TYPE", 1);
			data.put("DEVICE_ID", BaseGatherApp.getToken_2(context));
			data.put("EXT1_I", GatherConfig.EXT1_I == null ? null
					: GatherConfig.EXT1_I);
			data.put("EXT2_I", GatherConfig.EXT2_I == null ? null
					: GatherConfig.EXT2_I);
			data.put("EXT3_I", GatherConfig.EXT3_I == null ? null
					: GatherConfig.EXT3_I);
			data.put("EXT1_S", GatherConfig.EXT1_S == null ? null
					: GatherConfig.EXT1_S);
			data.put("EXT2_S", GatherConfig.EXT2_S == null ? null
					: GatherConfig.EXT2_S);
			data.put("EXT3_S", GatherConfig.EXT3_S == null ? null
					: GatherConfig.EXT3_S);
			data.put("EVENT_TYPE", eventType);
			data.put("RESOURCE_ID", resourceId);
			data.put("RESULT", result);
			data.put("START_TIME", formatTimestamp(Calendar.getInstance()
					.getTimeInMillis()));
			gatherDao.insert("G_EVENT", data);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private String formatTimestamp(long timestamp) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timestamp);
		return dateFormat.format(c.getTime());
	}
}
