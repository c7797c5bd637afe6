package com.zennovex.school.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * Keeps the app running while downloads go on, and holds the one DownloadManager.
 */
public class DownloadService extends Service {

    private static DownloadManager DOWNLOAD_MANAGER;

    private static boolean running;

    public static synchronized DownloadManager getDownloadManager(Context appContext) {
        Context context = appContext.getApplicationContext() == null ? appContext : appContext.getApplicationContext();
        if (!running) {
            context.startService(new Intent(context, DownloadService.class));
        }
        if (DOWNLOAD_MANAGER == null || DOWNLOAD_MANAGER.getContext() != context) {
            DOWNLOAD_MANAGER = new DownloadManager(context);
        }
        return DOWNLOAD_MANAGER;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        synchronized (DownloadService.class) {
            if (DOWNLOAD_MANAGER != null) {
                try {
                    DOWNLOAD_MANAGER.stopAllDownload();
                } catch (DbException e) {
                    LogUtils.e(e.getMessage(), e);
                }
            }
        }
        super.onDestroy();
    }
}
