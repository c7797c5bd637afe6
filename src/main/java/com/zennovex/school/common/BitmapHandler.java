package com.zennovex.school.common;

import android.graphics.Bitmap;

/** Receives a picture loaded by HttpUtil.getBitmap, on the main thread. */
public interface BitmapHandler {
	void handle(Bitmap bitmap);
}
