package com.talnevio.xutils.bitmap.callback;

/**
 * Where a loaded bitmap came from: memory cache, disk cache, or fetched from its URI.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, // 从内存中读取
    DISK_CACHE, // 从文件中读取
    URI // 从远端下载
}
