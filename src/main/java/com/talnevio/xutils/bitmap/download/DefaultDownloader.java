/*
 * Copies an image into the caller's stream from one of three sources: an absolute file path, an
 * assets entry or a URL. It reports progress to the load task as it goes. It returns an expiry
 * time in epoch milliseconds, or -1 if the task is cancelled, its target view is gone, or anything
 * throws.
 */
package com.talnevio.xutils.bitmap.download;

import com.talnevio.ring.util.LogUtil;
import com.talnevio.xutils.BitmapUtils;
import com.talnevio.xutils.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDownloader extends Downloader {

    @Override
    public long downloadToStream(String uri, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        long result = -1;
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return result;
        }

        BufferedInputStream bis = null;
        try {
            long fileLen = 0;
            long currCount = 0;
            if (uri.startsWith("/")) {// file path
                FileInputStream fileInputStream = new FileInputStream(uri);
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                result = System.currentTimeMillis() + getDefaultExpiry();
            } else if (uri.startsWith("assets/")) {// assets resource
                // substring(7) strips the prefix, so "assets/img/a.png" opens "img/a.png"; bundled
                // assets get Long.MAX_VALUE as their expiry.
                InputStream fileInputStream = getContext().getAssets().open(uri.substring(7, uri.length()));
                fileLen = fileInputStream.available();
                bis = new BufferedInputStream(fileInputStream);
                result = Long.MAX_VALUE;
            } else {// http resource
                URLConnection urlConnection = new URL(uri).openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                bis = new BufferedInputStream(urlConnection.getInputStream());
                result = urlConnection.getExpiration();
                // getExpiration() is 0 when the response states no expiry, so a missing or past
                // expiry becomes now plus the default.
                if (result < System.currentTimeMillis()) {
                    result = System.currentTimeMillis() + getDefaultExpiry();
                }
                // This is -1 when the server gives no length; it only feeds updateProgress.
                fileLen = urlConnection.getContentLength();
            }

            if(!task.isCancelled() && task.getTargetContainer() != null) {
                byte[] buffer = new byte[4096];
                // Flushed but not closed, since the caller owns outputStream; without the flush,
                // the last buffered bytes would never reach it.
                BufferedOutputStream out = new BufferedOutputStream(outputStream);

                int len;
                while ((len = bis.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    currCount += len;
                    // Checked after each chunk; on cancel, bytes already written stay in the
                    // caller's stream, while finally still closes the input.
                    if(task.isCancelled() || task.getTargetContainer() == null) {
                        return -1;
                    }

                    task.updateProgress(fileLen, currCount);
                }

                out.flush();
            } else {
                return -1;
            }
        } catch (Throwable e) {
            result = -1;
            LogUtil.error(e.getMessage());
        } finally {
            IOUtils.closeQuietly(bis);
        }

        return result;
    }
}
