/*
 * Displays images through the Universal Image Loader singleton, which is held in static state.
 * init must run first: it stores the context, builds the loader configuration and initialises the
 * loader. Until then, or after onDestroy clears the caches and drops the reference, display only
 * logs and loads nothing. Each display call builds its own options, records the placeholder and
 * failure resources in the static fields, and attaches a listener that sets the placeholder, the
 * failure image or the converted bitmap on the view.
 */
package com.talnevio.ring.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.talnevio.ring.config.SimpleConstants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageUtilHead {

	private static Context context;
	/**
	 * Hold the placeholder and failure resource from the latest display call and are overwritten
	 * on every call; both are 0 until the first call.
	 */
	private static int getId = 0;
	private static int failedRes = 0;

	public static int getGetId() {
		return getId;
	}

	public static void setGetId(int getId) {
		ImageUtilHead.getId = getId;
	}

	public static int getFailedRes() {
		return failedRes;
	}

	public static void setFailedRes(int failedRes) {
		ImageUtilHead.failedRes = failedRes;
	}

	public static void display(final String imageUrl, final ImageView imageView,
			final int getId, final int failedRes) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = true;

		BitmapDisplayer bitmapDisplayer = new SimpleBitmapDisplayer();

		// The placeholder id is used both while loading and for an empty URI; EXACTLY scaling with
		// RGB_565 keeps decoded bitmaps small.
		final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(getId).showImageForEmptyUri(getId)
				.showImageOnFail(failedRes).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).decodingOptions(options)
				.displayer(bitmapDisplayer).build();

		// Stored before the null checks, so even a rejected call updates the static fields.
		setGetId(getId);
		setFailedRes(failedRes);

		// The checks run in order, so only the first missing value is logged.
		if (imageView == null) {
			LogUtil.error("imageView == null");
		} else if (imageUrl == null) {
			LogUtil.error("imageUrl == null");
		} else if (imageLoader == null) {
			LogUtil.error("imageLoader == null");
		} else {
			imageLoader.displayImage(imageUrl, imageView, imageOptions,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							imageView.setImageResource(getId);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							imageView.setImageResource(failedRes);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The bitmap is converted through BitmapUtil using the context saved
							// by init, which is null if display runs before init.
							imageView.setImageDrawable(BitmapUtil
									.bitmap2Drawble(context, loadedImage));
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	private static ImageLoader imageLoader;

	public static void init(Context context) {

		ImageUtilHead.context = context;

		imageLoader = ImageLoader.getInstance();

		File cacheDir = new File(
		        SimpleConstants.imageCachePath(context));

		// Weak memory cache, unlimited disk cache in the app's image cache directory, three
		// loading threads, and a downloader with a 5000 ms connect timeout and a 30000 ms read
		// timeout.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.diskCache(new UnlimitedDiscCache(cacheDir)).threadPoolSize(3)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();
		imageLoader.init(config);
	}

	public static Context getContext() {
		return ImageUtilHead.context;
	}

	/**
	 * Both caches are cleared before the reference is dropped; later display calls log
	 * "imageLoader == null" until init runs again.
	 */
	public static void onDestroy() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			imageLoader = null;
		}
	}

}
