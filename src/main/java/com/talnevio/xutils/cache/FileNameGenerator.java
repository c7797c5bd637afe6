/*
 * Maps a URL to the file name used for its cache entry.
 */
package com.talnevio.xutils.cache;

/**
 * 主要用于指定缓存文件名.
 */
public interface FileNameGenerator {

    String generate(String url);
}
