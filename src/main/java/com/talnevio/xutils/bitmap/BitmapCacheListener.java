/*
 * Callbacks fired when bitmap cache work finishes: disk and memory setup, clearing everything, the
 * memory cache or the disk cache (optionally for a given disk cache path), flushing and closing.
 */
package com.talnevio.xutils.bitmap;

public interface BitmapCacheListener {
    void onInitDiskFinished();

    void onInitMemoryCacheFinished();

    void onClearCacheFinished();

    void onClearMemoryCacheFinished();

    void onClearDiskCacheFinished();

    void onClearCacheFinished(String diskCachePath);

    void onClearMemoryCacheFinished(String diskCachePath);

    void onClearDiskCacheFinished(String diskCachePath);

    void onFlushCacheFinished();

    void onCloseCacheFinished();
}
