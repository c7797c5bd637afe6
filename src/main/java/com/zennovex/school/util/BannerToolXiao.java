package com.zennovex.school.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zennovex.school.common.BannerTool;

import org.json.JSONObject;

/** BannerTool for banners whose rows hold their picture under "pic". */
public abstract class BannerToolXiao extends BannerTool {

	public BannerToolXiao(Context context, ViewGroup scrollview, ViewFlipper flipper, TextView circles) {
		super(context, scrollview, flipper, circles);
	}

	public View markSuitView(JSONObject row) throws Exception {
		return markSuitView(row, "pic");
	}
}
