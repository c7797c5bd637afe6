package com.talnevio.xutils.bitmap.download;

import android.content.Context;

import com.talnevio.xutils.BitmapUtils;

import java.io.OutputStream;

public abstract class Downloader {

    private Context context;
    private long defaultExpiry = 1000L * 60 * 60 * 24 * 30;
    private int defaultConnectTimeout = 1000 * 15;
    private int defaultReadTimeout = 1000 * 15;

    /**
     * Downloads uri into outputStream.
     *
     * @return the expiry time of the data, -1 on failure
     */
    public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task);

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public long getDefaultExpiry() {
        return defaultExpiry;
    }

    public void setDefaultExpiry(long expiry) {
        this.defaultExpiry = expiry;
    }

    public int getDefaultConnectTimeout() {
        return defaultConnectTimeout;
    }

    public void setDefaultConnectTimeout(int defaultConnectTimeout) {
        this.defaultConnectTimeout = defaultConnectTimeout;
    }

    public int getDefaultReadTimeout() {
        return defaultReadTimeout;
    }

    public void setDefaultReadTimeout(int defaultReadTimeout) {
        this.defaultReadTimeout = defaultReadTimeout;
    }
}
