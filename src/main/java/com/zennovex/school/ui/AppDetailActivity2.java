/*
 * Shows one app's details, starting from the AppInfo passed under the "data" extra, then refreshes
 * that record from the server by id. The action button and a circular progress ring show whether
 * the app is disabled, installed, downloadable or mid-download. A package broadcast receiver
 * relabels the button whenever any package is added or removed. The download helpers drive
 * DownloadManager, and DownloadRequestCallBack feeds each download event back into
 * setDownloadUIState. A radio group switches between the intro pane and a "relative" fragment of
 * similar apps, which is added the first time and reused after that.
 */
package com.zennovex.school.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppImg;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.common.BasicNameValuePairSerializable;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.IntallApkUtil;
import com.zennovex.school.data.AppData;
import com.zennovex.school.download.DownloadInfo;
import com.zennovex.school.download.DownloadManager;
import com.zennovex.school.util.UIUtils;
import com.zennovex.school.widget.HoloCircularProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public class AppDetailActivity2 extends BaseWithTitleFragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "AppDetailActivity";
    private AppInfo mAppInfo;
    private ImageView iconIv;
    private TextView nameTv;
    private TextView starTv;
    private TextView versionTv;
    private TextView descTv;
    private TextView updateLogTv;
    private TextView optBtn;
    private LinearLayout imgContainer;
    private View progress;
    private DownloadInfo mDownloadInfo;
    private HoloCircularProgressBar downloadProgress;
    private DownloadManager downloadManager;
    private View detailIntro;
    private RadioGroup group;
    private PkgReceiver pkgReceiver = new PkgReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Done ahead of super.onCreate so the layout and mAppInfo already exist when base-class
        // hooks such as initView and getTitleStr read them; initData below relies on initView
        // having set group and the other views.
        setContentView(R.layout.app_detail2);
        mAppInfo = (AppInfo) getIntent().getSerializableExtra("data");
        super.onCreate(savedInstanceState);
        initData();
        // Package broadcasts carry a package: URI, so without the data scheme this filter would
        // match none of them.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(pkgReceiver, filter);
    }

    /**
     * Shows "打开" (open) when the package is installed and "下载" (download) otherwise, and hides the
     * progress ring in both cases.
     */
    private void setOptBtnState() {
        if (PkgUtil.isInstall(context, mAppInfo.getPkgName())) {
            optBtn.setText("打开");
            optBtn.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        } else {
            optBtn.setText("下载");
            optBtn.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Checks are ordered by priority: a state of 0 (disabled) wins even over an installed package,
     * then installed, then no download, and only then the download's own state.
     */
    private void setDownloadUIState() {
        if (mAppInfo.getState() == 0) {
            optBtn.setText("已停用");
            optBtn.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        } else if (PkgUtil.isInstall(context, mAppInfo.getPkgName())) {
            optBtn.setText("打开");
            optBtn.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        } else if (mDownloadInfo == null) {
            optBtn.setText("下载");
            optBtn.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
        } else {
            // Fraction of bytes received, for example 512 of 2048 gives 0.25; a length of 0 or
            // less leaves it at 0 rather than dividing by zero.
            float progress = 0;
            if (mDownloadInfo.getFileLength() > 0) {
                progress = 1.0f * mDownloadInfo.getProgress() / mDownloadInfo.getFileLength();
            }
            downloadProgress.setProgress(progress);

            HttpHandler.State state = mDownloadInfo.getState();
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                    optBtn.setVisibility(View.GONE);
                    downloadProgress.setVisibility(View.VISIBLE);
                    break;
                case FAILURE:
                case STOPPED:
                    optBtn.setVisibility(View.VISIBLE);
                    optBtn.setText("继续");
                    downloadProgress.setVisibility(View.GONE);
                    break;
                case SUCCESS:
                    optBtn.setVisibility(View.VISIBLE);
                    optBtn.setText("安装");
                    downloadProgress.setVisibility(View.GONE);
                    break;
                // Any other state leaves the button and ring as they were.
                default:
                    break;
            }
        }
    }

    /**
     * Checking rb_detail fires onCheckedChanged, which shows the intro pane. The icon and name
     * come from the intent's copy so the screen fills at once, while the spinner keeps the button
     * disabled until the fetch by id finishes.
     */
    private void initData() {
        group.check(R.id.rb_detail);
        showProgress();
        ImageLoader.getInstance().displayImage(mAppInfo.getIcon(), iconIv);
        nameTv.setText(mAppInfo.getName());
        setOptBtnState();
        AsyncUtil.goAsync(new Callable<Result<AppInfo>>() {
            @Override
            public Result<AppInfo> call() throws Exception {
                return AppData.getAppById(mAppInfo.getId());
            }
        }, new Callback<Result<AppInfo>>() {
            @Override
            public void onHandle(Result<AppInfo> param) {
                // The spinner is dismissed on failure as well, so the button is usable again even
                // when only the intent's data is shown.
                dismissProgress();
                if (param.ok()) {
                    onGetData(param.getData());
                    setOptBtnState();
                } else {
                    UIUtils.toastE(context, param.getErrorMsg(), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Replaces mAppInfo with the server record, so later package-name, URL and id lookups use the
     * fresh values.
     */
    protected void onGetData(AppInfo data) {
        mAppInfo = data;
        ImageLoader.getInstance().displayImage(mAppInfo.getIcon(), iconIv);
        nameTv.setText(mAppInfo.getName());
        descTv.setText(mAppInfo.getDesc());
        updateLogTv.setText(mAppInfo.getUpdateLog());

        // Each screenshot gets half the display width, for example 540 px on a 1080 px screen, so
        // about two show side by side.
        int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth() / 2;
        // A null picture list skips the loop and adds no images.
        for (int i = 0; mAppInfo.getPics() != null && i < mAppInfo.getPics().size(); i++) {
            AppImg pic = (AppImg) mAppInfo.getPics().get(i);
            ImageView iv = createImageView();
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, LinearLayout.LayoutParams.MATCH_PARENT);
            imgContainer.addView(iv, params);
            if (i != mAppInfo.getPics().size() - 1) {
                new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(10, 0, 10, 0);
            }
            ImageLoader.getInstance().displayImage(pic.getPic(), iv);
        }

        // Appends five characters, filled while i is below star: star 3 gives ★★★☆☆, 0 or less
        // gives all hollow, 5 or more gives all filled.
        int star = mAppInfo.getStar();
        for (int i = 0; i < 5; i++) {
            if (i < star) {
                starTv.append("★");
            } else {
                starTv.append("☆");
            }
        }
    }

    private ImageView createImageView() {
        ImageView iv = new ImageView(context);
        return iv;
    }

    /**
     * The button stays disabled while the spinner is up, so it can't be pressed during loading.
     */
    private void showProgress() {
        progress.setVisibility(View.VISIBLE);
        optBtn.setEnabled(false);
    }

    private void dismissProgress() {
        progress.setVisibility(View.GONE);
        optBtn.setEnabled(true);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        detailIntro = findViewById(R.id.detail_intro);
        group = (RadioGroup) findViewById(R.id.detail_group);
        group.setOnCheckedChangeListener(this);
        iconIv = (ImageView) findViewById(R.id.img);
        nameTv = (TextView) findViewById(R.id.name);
        starTv = (TextView) findViewById(R.id.star);
        // Cleared here because onGetData appends the stars instead of setting the text.
        starTv.setText("");
        versionTv = (TextView) findViewById(R.id.version);
        descTv = (TextView) findViewById(R.id.desc);
        updateLogTv = (TextView) findViewById(R.id.update_log);
        optBtn = (TextView) findViewById(R.id.app_opt);
        optBtn.setOnClickListener(this);
        imgContainer = (LinearLayout) findViewById(R.id.img_container);
        progress = findViewById(R.id.progress);
        downloadProgress = (HoloCircularProgressBar) findViewById(R.id.download_progress);
        downloadProgress.setProgressColor(Color.parseColor("#0bcba4"));
        downloadProgress.setProgressBackgroundColor(Color.TRANSPARENT);
        downloadProgress.setWheelSize(2);
        downloadProgress.setThumbEnabled(false);
        downloadProgress.setMarkerEnabled(false);
        // The ring shares onClick with the button, so tapping it takes the same action.
        downloadProgress.setOnClickListener(this);
    }

    @Override
    public String getTitleStr() {
        // Relies on mAppInfo having been read from the intent before super.onCreate.
        return mAppInfo.getName();
    }

    @Override
    public void onClick(View v) {
        // Launches the app if it is installed; otherwise opens the download URL in an ACTION_VIEW
        // intent through UIUtils.safeOpenLink.
        if (PkgUtil.isInstall(context, mAppInfo.getPkgName())) {
            PkgUtil.startApp(context, mAppInfo.getPkgName());
        } else {
            Intent linkIntent = new Intent(Intent.ACTION_VIEW);
            linkIntent.setData(Uri.parse(mAppInfo.getDownloadUrl()));
            UIUtils.safeOpenLink(context, linkIntent);
        }
    }

    /**
     * Disabled apps only get a toast, and installed ones are launched. Otherwise the first press
     * queues a download, and later presses act on its state: an active one is stopped, a failed or
     * stopped one is resumed, and a finished one is installed.
     */
    private void onOptBtnClick() {
        if (mAppInfo.getState() == 0) {
            UIUtils.toastE(context, "该应用已停用", Toast.LENGTH_SHORT);
        } else if (PkgUtil.isInstall(context, mAppInfo.getPkgName())) {
            PkgUtil.startApp(context, mAppInfo.getPkgName());
        } else {
            if (mDownloadInfo == null) {
                // The file is saved in the cache directory under the app's name.
                String target = StorageUtils.getCacheDirectory(context).getAbsolutePath()
                        + File.separator + mAppInfo.getName();
                try {
                    downloadManager.addNewDownload(mAppInfo.getDownloadUrl(), mAppInfo.getName(),
                            target, true, false, new DownloadRequestCallBack(this));
                    mDownloadInfo = downloadManager.getDownloadInfo(mAppInfo.getDownloadUrl());
                    // Returns right away; the callback's onStart updates the UI when the download
                    // actually starts.
                    return;
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
            // Still null only when adding the download threw DbException, so the user sees
            // "添加下载出错" (error adding download).
            if (mDownloadInfo == null) {
                UIUtils.toastE(context, "添加下载出错", Toast.LENGTH_SHORT);
            } else {
                HttpHandler.State state = mDownloadInfo.getState();
                switch (state) {
                    case WAITING:
                    case STARTED:
                    case LOADING:
                        try {
                            downloadManager.stopDownload(mDownloadInfo);
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                        break;
                    case FAILURE:
                    case STOPPED:
                        try {
                            // A new callback is needed because the resumed download needs a
                            // listener for its progress and completion events.
                            downloadManager.resumeDownload(mDownloadInfo,
                                    new DownloadRequestCallBack(this));
                        } catch (DbException e) {
                            LogUtils.e(e.getMessage(), e);
                        }
                        setDownloadUIState();
                        break;
                    case SUCCESS:
                        setDownloadUIState();
                        IntallApkUtil.install(context, mDownloadInfo.getFileSavePath());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so a running download doesn't keep a closed
     * activity in memory. The start, progress, stop and failure callbacks also skip UI work once
     * the activity is finishing.
     */
    private static class DownloadRequestCallBack extends RequestCallBack<File> {

        private WeakReference<AppDetailActivity2> ref;

        public DownloadRequestCallBack(AppDetailActivity2 ref) {
            this.ref = new WeakReference<AppDetailActivity2>(ref);
        }

        @Override
        public void onStart() {
            if (ref.get() != null) {
                if (!ref.get().isFinishing()) {
                    ref.get().setDownloadUIState();
                }
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (ref.get() != null) {
                if (!ref.get().isFinishing()) {
                    ref.get().setDownloadUIState();
                }
            }
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            if (ref.get() != null) {
                ref.get().setDownloadUIState();
                // Installs from the path of the download the activity currently tracks in
                // mDownloadInfo.
                IntallApkUtil.install(ref.get(), ref.get().mDownloadInfo.getFileSavePath());
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Logged before the reference check, so failures are recorded even after the activity
            // is gone.
            ELog.e(TAG, msg);
            if (ref.get() != null) {
                // Range not satisfiable: drop the partial file and start the download again
                if (error.getExceptionCode() == 416) {
                    try {
                        DownloadManager mgr = ref.get().downloadManager;
                        mgr.removeDownload(ref.get().mDownloadInfo);
                        new File(ref.get().mDownloadInfo.getFileSavePath()).delete();
                        AppInfo app = ref.get().mAppInfo;
                        String target = StorageUtils.getCacheDirectory(ref.get()).getAbsolutePath()
                                + File.separator + app.getName();
                        mgr.addNewDownload(app.getDownloadUrl(), app.getName(), target, true,
                                false, new DownloadRequestCallBack(ref.get()));
                        // The new entry is looked up again by URL so that later button presses act
                        // on the fresh download, not the removed one.
                        ref.get().mDownloadInfo = mgr.getDownloadInfo(app.getDownloadUrl());
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                if (!ref.get().isFinishing()) {
                    ref.get().setDownloadUIState();
                }
            }
        }

        @Override
        public void onStopped() {
            if (ref.get() != null) {
                if (!ref.get().isFinishing()) {
                    ref.get().setDownloadUIState();
                }
            }
        }

    }

    /**
     * An inner class so it can call setOptBtnState; because the filter names no package, any
     * package change refreshes the label.
     */
    private class PkgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setOptBtnState();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(pkgReceiver);
        pkgReceiver = null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // commitAllowingStateLoss is used so switching tabs after the state is saved doesn't
        // throw.
        FragmentTransaction ts = getSupportFragmentManager().beginTransaction();
        Fragment relativefrag;
        switch (checkedId) {
            case R.id.rb_detail:
                detailIntro.setVisibility(View.VISIBLE);
                // The tag "relative" finds the fragment from an earlier switch, so it is hidden
                // here instead of removed.
                relativefrag = getSupportFragmentManager().findFragmentByTag("relative");
                if (relativefrag != null) {
                    ts.hide(relativefrag);
                }
                ts.commitAllowingStateLoss();
                break;

            case R.id.rb_relative:

                detailIntro.setVisibility(View.GONE);
                relativefrag = getSupportFragmentManager().findFragmentByTag("relative");
                ts = getSupportFragmentManager().beginTransaction();
                // Created only on the first switch, with this app's id as the "app_id" parameter;
                // later switches show the existing instance.
                if (relativefrag == null) {
                    ArrayList<BasicNameValuePairSerializable> params = new ArrayList<BasicNameValuePairSerializable>();
                    params.add(new BasicNameValuePairSerializable("app_id", mAppInfo.getId()));
                    relativefrag = AppListFragment.newInstance("AppStore/getSameAndroidApps",
                            params, false);
                    ts.add(R.id.detail_container, relativefrag, "relative");
                }
                ts.show(relativefrag);
                ts.commitAllowingStateLoss();
                break;

            default:
                break;
        }
    }

}
