package com.talnevio.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.talnevio.xutils.bitmap.BitmapDisplayConfig;
import com.talnevio.xutils.bitmap.callback.BitmapLoadCallBack;
import com.talnevio.xutils.bitmap.callback.BitmapLoadFrom;
import com.talnevio.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.talnevio.xutils.bitmap.core.BitmapSize;
import com.talnevio.xutils.bitmap.download.DefaultDownloader;
import com.talnevio.xutils.bitmap.download.Downloader;
import com.talnevio.xutils.cache.FileNameGenerator;
import com.talnevio.xutils.cache.MD5FileNameGenerator;
import com.talnevio.xutils.util.IOUtils;
import com.zennovex.school.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from http, files or assets into views, through a memory cache and a disk cache
 * under diskCachePath. A view shows only the image it was last asked for.
 */
public class BitmapUtils {

    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String diskCachePath;
    private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
    private final Downloader downloader = new DefaultDownloader();
    private final FileNameGenerator fileNameGenerator = new MD5FileNameGenerator();
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private final LruCache<String, Bitmap> memoryCache;

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.diskCachePath = diskCachePath;
        downloader.setContext(this.context);
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 8 * 1024 * 1024);
        memoryCache = new LruCache<String, Bitmap>(size) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        defaultDisplayConfig.setLoadingDrawable(resId == 0 ? null : context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        defaultDisplayConfig.setLoadFailedDrawable(resId == 0 ? null : context.getResources().getDrawable(resId));
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultDisplayConfig.setBitmapConfig(config);
        return this;
    }

    public BitmapUtils configDefaultImageLoadAnimation(Animation animation) {
        defaultDisplayConfig.setAnimation(animation);
        return this;
    }

    public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
        defaultDisplayConfig.setBitmapMaxSize(maxSize);
        return this;
    }

    public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
        memoryCacheEnabled = enabled;
        return this;
    }

    public BitmapUtils configDiskCacheEnabled(boolean enabled) {
        diskCacheEnabled = enabled;
        return this;
    }

    public <T extends View> void display(T container, String uri) {
        display(container, uri, null);
    }

    public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
        if (container == null) {
            return;
        }
        if (callBack == null) {
            callBack = new DefaultBitmapLoadCallBack<T>();
        }
        BitmapDisplayConfig config = defaultDisplayConfig.cloneNew();
        callBack.onPreLoad(container, uri, config);
        if (TextUtils.isEmpty(uri)) {
            container.setTag(R.id.bitmap_load_task, null);
            callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
            return;
        }
        Bitmap cached = memoryCacheEnabled ? memoryCache.get(uri) : null;
        if (cached != null) {
            container.setTag(R.id.bitmap_load_task, null);
            callBack.onLoadStarted(container, uri, config);
            callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
            return;
        }
        BitmapLoadTask<T> task = new BitmapLoadTask<T>(container, uri, config, callBack);
        container.setTag(R.id.bitmap_load_task, task);
        Drawable loading = config.getLoadingDrawable();
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(loading);
        } else {
            container.setBackgroundDrawable(loading);
        }
        callBack.onLoadStarted(container, uri, config);
        executor.execute(task);
    }

    private Bitmap decode(File file, BitmapDisplayConfig config) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        BitmapSize max = config.getBitmapMaxSize();
        int sample = 1;
        if (max.getWidth() > 0 && max.getHeight() > 0) {
            while (options.outWidth / (sample * 2) >= max.getWidth() && options.outHeight / (sample * 2) >= max.getHeight()) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = config.getBitmapConfig();
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null && config.getBitmapFactory() != null) {
            bitmap = config.getBitmapFactory().createBitmap(bitmap);
        }
        return bitmap;
    }

    public class BitmapLoadTask<T extends View> implements Runnable {
        private final WeakReference<T> containerReference;
        private final String uri;
        private final BitmapDisplayConfig config;
        private final BitmapLoadCallBack<T> callBack;
        private volatile boolean cancelled;

        BitmapLoadTask(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
            this.containerReference = new WeakReference<T>(container);
            this.uri = uri;
            this.config = config;
            this.callBack = callBack;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        /**
         * @return the view, while it still waits for this task's image
         */
        public T getTargetContainer() {
            T container = containerReference.get();
            if (container != null && container.getTag(R.id.bitmap_load_task) == this) {
                return container;
            }
            return null;
        }

        public void updateProgress(final long total, final long current) {
            handler.post(new Runnable() {
                public void run() {
                    T container = getTargetContainer();
                    if (container != null) {
                        callBack.onLoading(container, uri, config, total, current);
                    }
                }
            });
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
            File cacheFile = new File(diskCachePath, fileNameGenerator.generate(uri));
            if (uri.startsWith("/")) {
                cacheFile = new File(uri);
            }
            if (!cacheFile.exists() || !diskCacheEnabled && !uri.startsWith("/")) {
                from = BitmapLoadFrom.URI;
                // a file of its own per thread: rows showing one picture may fetch it at the same time
                File tmp = new File(diskCachePath, cacheFile.getName() + "." + Thread.currentThread().getId() + ".tmp");
                FileOutputStream out = null;
                long result = -1;
                try {
                    new File(diskCachePath).mkdirs();
                    out = new FileOutputStream(tmp);
                    result = downloader.downloadToStream(uri, out, this);
                } catch (IOException e) {
                    result = -1;
                } finally {
                    IOUtils.closeQuietly(out);
                }
                if (result < 0 || !tmp.renameTo(cacheFile)) {
                    tmp.delete();
                    cacheFile = null;
                }
            }
            if (cacheFile != null && getTargetContainer() != null) {
                bitmap = decode(cacheFile, config);
                if (!diskCacheEnabled && from == BitmapLoadFrom.URI && !uri.startsWith("/")) {
                    cacheFile.delete();
                }
            }
            if (bitmap != null && memoryCacheEnabled) {
                memoryCache.put(uri, bitmap);
            }
            final Bitmap result = bitmap;
            final BitmapLoadFrom loadFrom = from;
            handler.post(new Runnable() {
                public void run() {
                    T container = getTargetContainer();
                    if (container == null || cancelled) {
                        return;
                    }
                    container.setTag(R.id.bitmap_load_task, null);
                    if (result != null) {
                        callBack.onLoadCompleted(container, uri, result, config, loadFrom);
                    } else {
                        callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
                    }
                }
            });
        }
    }
}
