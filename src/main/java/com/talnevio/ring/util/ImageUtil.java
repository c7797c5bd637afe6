/*
 * Loads remote images into ImageView instances through a shared BitmapUtils object and fades each
 * result in when it arrives. The constructor runs init, which sets decoding, size and cache
 * options once. display then sets the loading and failure placeholders and starts a load. Its
 * callback, CustomBitmapLoadCallBack, passes the bitmap to fadeInDisplay, where the hasAnimation
 * flag chooses between a fade and a plain bitmap set.
 */
package com.talnevio.ring.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.talnevio.xutils.BitmapUtils;
import com.talnevio.xutils.bitmap.BitmapCommonUtils;
import com.talnevio.xutils.bitmap.BitmapDisplayConfig;
import com.talnevio.xutils.bitmap.callback.BitmapLoadFrom;
import com.talnevio.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class ImageUtil {

    private Context context;

    private BitmapUtils bitmapUtils;

    /**
     * Read when each load completes, so changing it also affects loads already in progress.
     */
    private boolean hasAnimation = true;


    public void setHasAnimation(boolean val) {
        this.hasAnimation = val;
    }

    public ImageUtil(Context context) {
        this.context = context;
        init();
    }

    public void display(String imageUrl, ImageView imageView,
                        int getId, int failedRes) {
        // The placeholders are stored on the shared BitmapUtils rather than per call, so they stay
        // in effect for later display calls until replaced.
        bitmapUtils.configDefaultLoadingImage(getId);
        bitmapUtils.configDefaultLoadFailedImage(failedRes);
        bitmapUtils.display(imageView, imageUrl, new CustomBitmapLoadCallBack());
    }

    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        if (hasAnimation) {
            // Cross-fades from a fully transparent layer to the loaded bitmap over 500 ms.
            final TransitionDrawable transitionDrawable =
                    new TransitionDrawable(new Drawable[] {
                            TRANSPARENT_DRAWABLE,
                            new BitmapDrawable(imageView.getResources(), bitmap) });
            imageView.setImageDrawable(transitionDrawable);
            transitionDrawable.startTransition(500);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private void init() {
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // The library's own load animation is turned off so that the fade in fadeInDisplay is the
        // only one shown.
        bitmapUtils.configDefaultImageLoadAnimation(null);
        bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context).scaleDown(2));
        // With memory caching off, each display reads from the disk cache or the network.
        bitmapUtils.configMemoryCacheEnabled(false);
        bitmapUtils.configDiskCacheEnabled(true);
    }

    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
            android.graphics.Color.TRANSPARENT);

    public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {

        @Override
        public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

        }

        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            LogUtil.error("图片下载成功，准备设置");
            fadeInDisplay(container, bitmap);
        }
    }
}
