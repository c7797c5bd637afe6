package com.zennovex.school.download;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.zennovex.school.DbUtils;
import com.zennovex.school.db.sqlite.Selector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app-store downloads: each runs through HttpUtils, and the list with each download's state
 * and progress is kept in the "download" database, so it outlives the process. A download that
 * was running when the process ended comes back as stopped, to be resumed.
 */
public class DownloadManager {

    private static final String DB_NAME = "download";
    private static final int DB_VERSION = 1;

    private final List<DownloadInfo> downloadInfoList;

    private static final int MAX_DOWNLOAD_THREAD = 3;

    private final Context mContext;
    private final DbUtils db;

    DownloadManager(Context appContext) {
        mContext = appContext;
        db = DbUtils.create(mContext, DB_NAME, DB_VERSION, null);
        List<DownloadInfo> list = null;
        try {
            list = db.findAll(Selector.from(DownloadInfo.class).orderBy("id"));
        } catch (com.zennovex.school.db.exception.DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        downloadInfoList = list == null ? new ArrayList<DownloadInfo>() : list;
        for (DownloadInfo info : downloadInfoList) {
            HttpHandler.State state = info.getState();
            if (state != HttpHandler.State.SUCCESS && state != HttpHandler.State.FAILURE) {
                info.setState(HttpHandler.State.STOPPED);
            }
        }
    }

    Context getContext() {
        return mContext;
    }

    /**
     * The download of this URL, or null when there is none.
     */
    public DownloadInfo getDownloadInfo(String url) {
        if (url == null) return null;
        for (DownloadInfo info : downloadInfoList) {
            if (url.equals(info.getDownloadUrl())) {
                return info;
            }
        }
        return null;
    }

    public void addNewDownload(String url, String fileName, String target,
                               boolean autoResume, boolean autoRename,
                               final RequestCallBack<File> callback) throws DbException {
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(url);
        downloadInfo.setAutoRename(autoRename);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setFileName(fileName);
        downloadInfo.setFileSavePath(target);
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(MAX_DOWNLOAD_THREAD);
        HttpHandler<File> handler = http.download(url, target, autoResume, autoRename, new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        downloadInfoList.add(downloadInfo);
        save(downloadInfo);
    }

    public void resumeDownload(DownloadInfo downloadInfo, final RequestCallBack<File> callback) throws DbException {
        HttpUtils http = new HttpUtils();
        http.configRequestThreadPoolSize(MAX_DOWNLOAD_THREAD);
        HttpHandler<File> handler = http.download(
                downloadInfo.getDownloadUrl(),
                downloadInfo.getFileSavePath(),
                downloadInfo.isAutoResume(),
                downloadInfo.isAutoRename(),
                new ManagerCallBack(downloadInfo, callback));
        downloadInfo.setHandler(handler);
        downloadInfo.setState(handler.getState());
        save(downloadInfo);
    }

    public void removeDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isStopped()) {
            handler.stop();
        }
        downloadInfoList.remove(downloadInfo);
        try {
            db.delete(downloadInfo);
        } catch (com.zennovex.school.db.exception.DbException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public void stopDownload(DownloadInfo downloadInfo) throws DbException {
        HttpHandler<File> handler = downloadInfo.getHandler();
        if (handler != null && !handler.isStopped()) {
            handler.stop();
            downloadInfo.setState(handler.getState());
        } else {
            downloadInfo.setState(HttpHandler.State.STOPPED);
        }
        save(downloadInfo);
    }

    public void stopAllDownload() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null && !handler.isStopped()) {
                handler.stop();
                downloadInfo.setState(handler.getState());
            } else if (downloadInfo.getState() != HttpHandler.State.SUCCESS
                    && downloadInfo.getState() != HttpHandler.State.FAILURE) {
                downloadInfo.setState(HttpHandler.State.STOPPED);
            }
        }
        backupDownloadInfoList();
    }

    /**
     * Writes every download of the list, with its current state, to the database.
     */
    public void backupDownloadInfoList() throws DbException {
        for (DownloadInfo downloadInfo : downloadInfoList) {
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                downloadInfo.setState(handler.getState());
            }
        }
        try {
            db.saveOrUpdateAll(downloadInfoList);
        } catch (com.zennovex.school.db.exception.DbException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private void save(DownloadInfo downloadInfo) throws DbException {
        try {
            db.saveOrUpdate(downloadInfo);
        } catch (com.zennovex.school.db.exception.DbException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    /**
     * Keeps the download's record in step with its request, then passes each event on to the
     * screen's callback, which a screen may swap for its own with setBaseCallBack.
     */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo downloadInfo;
        private RequestCallBack<File> baseCallBack;

        private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
            this.downloadInfo = downloadInfo;
            this.baseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return baseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            this.baseCallBack = baseCallBack;
        }

        @Override
        public Object getUserTag() {
            return baseCallBack == null ? userTag : baseCallBack.getUserTag();
        }

        @Override
        public void setUserTag(Object userTag) {
            this.userTag = userTag;
            if (baseCallBack != null) {
                baseCallBack.setUserTag(userTag);
            }
        }

        private void update(HttpHandler.State state) {
            downloadInfo.setState(state);
            // A download removed from the list stays removed.
            if (!downloadInfoList.contains(downloadInfo)) return;
            try {
                save(downloadInfo);
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        @Override
        public void onStart() {
            update(HttpHandler.State.STARTED);
            if (baseCallBack != null) {
                baseCallBack.onStart();
            }
        }

        @Override
        public void onStopped() {
            update(HttpHandler.State.STOPPED);
            if (baseCallBack != null) {
                baseCallBack.onStopped();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            downloadInfo.setFileLength(total);
            downloadInfo.setProgress(current);
            update(HttpHandler.State.LOADING);
            if (baseCallBack != null) {
                baseCallBack.onLoading(total, current, isUploading);
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (responseInfo.result != null) {
                downloadInfo.setFileSavePath(responseInfo.result.getAbsolutePath());
                downloadInfo.setProgress(responseInfo.result.length());
            }
            update(HttpHandler.State.SUCCESS);
            if (baseCallBack != null) {
                baseCallBack.onSuccess(responseInfo);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            update(HttpHandler.State.FAILURE);
            if (baseCallBack != null) {
                baseCallBack.onFailure(error, msg);
            }
        }
    }
}
