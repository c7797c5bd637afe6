package com.talnevio.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.talnevio.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

    private BitmapCommonUtils() {
    }

    public static BitmapSize getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new BitmapSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
}
