package com.zennovex.school.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zennovex.school.R;

/** Display options for Universal Image Loader, which App initialises. */
public class ImageLoaderUtil {

	/** Cached in memory and on disk; the empty-photo picture shows while loading (callers read it at once). */
	public static DisplayImageOptions createNormalOption() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(com.zennovex.school.R.drawable.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** As createNormalOption, with the pictures shown while loading, for an empty URI and on failure. */
	public static DisplayImageOptions createNormalOption(int loadingRes, int emptyRes, int failRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** Full pictures (detail views): full colour, scaled exactly, disk cache only. */
	public static DisplayImageOptions createDetailOption() {
		return new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
}
