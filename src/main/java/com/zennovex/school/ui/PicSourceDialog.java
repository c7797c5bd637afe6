package com.zennovex.school.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.zennovex.school.widget.ListDialog;

import java.util.ArrayList;
import java.util.List;

/** The "相册 / 拍照" choice of the picture screens. */
class PicSourceDialog {

	static void show(Context context, final GetPhotosUtils photos) {
		List<Pair<String, String>> sources = new ArrayList<Pair<String, String>>();
		sources.add(new Pair<String, String>(String.valueOf(GetPhotosUtils.REQUEST_GALLERY), "相册"));
		sources.add(new Pair<String, String>(String.valueOf(GetPhotosUtils.REQUEST_CAMERA), "拍照"));
		new ListDialog(context, "设置头像", sources, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				@SuppressWarnings("unchecked")
				Pair<String, String> selected = (Pair<String, String>) msg.obj;
				photos.getPhoto(Integer.parseInt(selected.first));
			}
		}).show();
	}
}
