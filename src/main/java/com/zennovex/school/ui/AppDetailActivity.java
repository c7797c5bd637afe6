/*
 * Shows one app's details and drives its download, install and launch from a single action button.
 * onCreate reads the AppInfo passed in the intent, hooks this screen into any download the shared
 * DownloadManager already holds for that URL, then loads the full record in the background.
 * setDownloadUIState is the one place the button and progress bar are derived from mAppInfo, the
 * installed check and mDownloadInfo. Download callbacks, package add/remove broadcasts and button
 * clicks all end by calling it. onOptBtnClick turns the same state into an action.
 */
package com.zennovex.school.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppImg;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.common.ELog;
import com.zennovex.school.common.IntallApkUtil;
import com.zennovex.school.data.AppData;
import com.zennovex.school.download.DownloadInfo;
import com.zennovex.school.download.DownloadManager;
import com.zennovex.school.download.DownloadService;
import com.zennovex.school.util.UIUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

public class AppDetailActivity extends BaseWithTitleActivity implements View.OnClickListener{

	private ImageView iconIv;
	private TextView nameTv;
	private TextView starTv;
	private TextView versionTv;
	private TextView descTv;
	private TextView optBtn;
	private LinearLayout imgContainer;
	private View progress;
	private ProgressBar downloadProgress;
	
	private AppInfo mAppInfo;
	private DownloadManager downloadManager;
	private DownloadInfo mDownloadInfo;
	
	private static final String TAG = "AppDetailActivity";
	private PkgReceiver pkgReceiver = new PkgReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.app_detail);
		// getTitleStr reads mAppInfo, so the intent extra must be read before anything asks for
		// the title.
		mAppInfo = (AppInfo)getIntent().getSerializableExtra("data");
		super.onCreate(savedInstanceState);
		// initDownloader and initData use fields assigned in initView, so those views must exist
		// before these calls.
		initDownloader();
		initData();
		// The receiver listens for package add and remove broadcasts, which carry a "package" data
		// scheme, so the button refreshes when this app is installed or removed.
		IntentFilter filter =new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(pkgReceiver, filter);
	}
	
	/**
	 * If the manager already has a download for this URL, its ManagerCallBack gets a fresh
	 * DownloadRequestCallBack so progress from a download started earlier updates this screen.
	 */
	private void initDownloader(){
		downloadManager = DownloadService.getDownloadManager(App.self);
		mDownloadInfo = downloadManager.getDownloadInfo(mAppInfo.getDownloadUrl());
		if (mDownloadInfo!=null) {
			HttpHandler<File> handler = mDownloadInfo.getHandler();
			if (handler!=null) {
				RequestCallBack<File> callBack = handler.getRequestCallBack();
				if (callBack instanceof DownloadManager.ManagerCallBack) {
					DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
					managerCallBack.setBaseCallBack(new DownloadRequestCallBack(this));
				}
			}
		}
	}
	
	/**
	 * The checks run in order of priority: a state of 0 wins over being installed, which wins over
	 * having no download record. Only then does the download's own HttpHandler state choose the
	 * label.
	 */
	private void setDownloadUIState(){
		if (mAppInfo.getState() == 0) {
			//停用
			optBtn.setText("已停用");
			optBtn.setBackgroundResource(R.drawable.app_opt_btn);
			downloadProgress.setVisibility(View.GONE);
		}else if (PkgUtil.isInstall(context, mAppInfo.getPkgName())) {
			//已安装
			optBtn.setText("打开");
			optBtn.setBackgroundResource(R.drawable.app_opt_btn);
			downloadProgress.setVisibility(View.GONE);
		}else if (mDownloadInfo==null) {
				//未下载
				optBtn.setText("下载");
				optBtn.setBackgroundResource(R.drawable.app_opt_btn);
				downloadProgress.setVisibility(View.GONE);
		}else {
			// The percent stays 0 when the length is unknown or not positive. For example, 512 of
			// 2048 bytes gives 512*100/2048 = 25.
			int percent = 0;
			if (mDownloadInfo.getFileLength()>0) {
				percent = (int) (mDownloadInfo.getProgress()*100/mDownloadInfo.getFileLength());
			}
			downloadProgress.setProgress(percent);
			HttpHandler.State state = mDownloadInfo.getState();
			switch (state) {
			case WAITING:
			case STARTED:
			case LOADING:
				optBtn.setText("下载中..."+"%"+percent);
				optBtn.setBackgroundResource(R.drawable.app_opt_downloading_btn);
				downloadProgress.setVisibility(View.VISIBLE);
				break;
			case FAILURE:
			case STOPPED:
				optBtn.setText("继续");
				optBtn.setBackgroundResource(R.drawable.app_opt_downloading_btn);
				downloadProgress.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
				optBtn.setText("安装");
				optBtn.setBackgroundResource(R.drawable.app_opt_btn);
				downloadProgress.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Shows the icon and name from the intent data at once. The button stays disabled until the
	 * background fetch of the full record answers.
	 */
	private void initData(){
		showProgress();
		
		ImageLoader.getInstance().displayImage(mAppInfo.getIcon(), iconIv);
		nameTv.setText(mAppInfo.getName());
		setDownloadUIState();
		AsyncUtil.goAsync(new Callable<Result<AppInfo>>() {

			@Override
			public Result<AppInfo> call() throws Exception {
				return AppData.getAppById(mAppInfo.getId());
			}
		}, new Callback<Result<AppInfo>>() {

			@Override
			public void onHandle(Result<AppInfo> param) {
				dismissProgress();
				// On success the fetched record replaces mAppInfo, so the state and pkg name used
				// by later checks come from the server copy.
				if (param.ok()) {
					onGetData(param.getData());
					setDownloadUIState();
				}else {
					UIUtils.toastE(context, param.getErrorMsg(), 0);
				}
			}
		});
	}
	
	protected void onGetData(AppInfo data) {
		mAppInfo = data;
		ImageLoader.getInstance().displayImage(mAppInfo.getIcon(), iconIv);
		nameTv.setText(mAppInfo.getName());
		descTv.setText(mAppInfo.getDesc());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Each screenshot is half the display width wide and fills the container's height.
		int width = wm.getDefaultDisplay().getWidth()/2;
		for (int i = 0; mAppInfo.getPics()!=null && i < mAppInfo.getPics().size(); i++) {
			AppImg appImg = mAppInfo.getPics().get(i);
			ImageView iv = createImageView();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			imgContainer.addView(iv, params);
			// Every screenshot except the last gets 10-pixel side margins.
			if (i != mAppInfo.getPics().size()-1) {
				new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(10, 0, 10, 0);
			}
			ImageLoader.getInstance().displayImage(appImg.getPic(),iv);
		}
		int star = mAppInfo.getStar();
		// Always appends five characters, filled while i < star. A star of 3 gives three filled
		// and two hollow. Values of 5 or more give all filled, and values of 0 or less give all
		// hollow.
		for (int i = 0; i < 5; i++) {
			if (i < star) {
				starTv.append("★");
			}else {
				starTv.append("☆");
			}
		}
	}

	private ImageView createImageView(){
		ImageView iv = new ImageView(context);
		return iv;
	}
	
	/**
	 * Joins the cache directory and the name, then returns the path only if its canonical form
	 * lies strictly inside the canonical cache directory. A name such as "../x" resolves outside
	 * it and yields null, as does an IOException.
	 */
	private static String buildSavePath(Context ctx, String name){
		File base = StorageUtils.getCacheDirectory(ctx);
		String path = base.getAbsolutePath()+File.separator+name;
		try {
			String basePath = base.getCanonicalPath();
			if (new File(path).getCanonicalPath().startsWith(basePath+File.separator)) {
				return path;
			}
		} catch (IOException e) {
			LogUtils.e(e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Disables the action button while loading so a click can't act on the partial intent data.
	 */
	private void showProgress(){
		progress.setVisibility(View.VISIBLE);
		optBtn.setEnabled(false);
	}
	
	private void dismissProgress(){
		progress.setVisibility(View.GONE);
		optBtn.setEnabled(true);
	}
	
	@Override
	public void initListener() {
	}

	@Override
	public void initView() {
		iconIv = (ImageView) findViewById(R.id.img);
		nameTv = (TextView) findViewById(R.id.name);
		starTv = (TextView) findViewById(R.id.star);
		versionTv = (TextView) findViewById(R.id.version);
		descTv = (TextView) findViewById(R.id.desc);
		optBtn = (TextView) findViewById(R.id.app_opt);
		optBtn.setOnClickListener(this);
		imgContainer = (LinearLayout) findViewById(R.id.img_container);
		progress = findViewById(R.id.progress);
		downloadProgress = (ProgressBar) findViewById(R.id.download_progress);
	}

	@Override
	public String getTitleStr() {
		return mAppInfo.getName();
	}


	@Override
	public void onClick(View v) {
		if (v==optBtn) {
			onOptBtnClick();
		}
	}
	
	/**
	 * Follows the same order of priority as setDownloadUIState, so each click acts on what the
	 * button currently shows.
	 */
	private void onOptBtnClick(){
		
		if (mAppInfo.getState()==0) {
			UIUtils.toastE(context, "该应用已停用", 0);
		}else if (PkgUtil.isInstall(context, mAppInfo.getPkgName())) {
			//启动
			PkgUtil.startApp(context, mAppInfo.getPkgName());
		}else {
			if (mDownloadInfo==null) {
					// A null path or a DbException leaves mDownloadInfo null, which falls through
					// to the error toast below.
					String path = buildSavePath(context, mAppInfo.getName());
					if (path != null) {
						try {
							downloadManager.addNewDownload(mAppInfo.getDownloadUrl(), mAppInfo.getName(), path, true, false, new DownloadRequestCallBack(this));
							mDownloadInfo = downloadManager.getDownloadInfo(mAppInfo.getDownloadUrl());
							// After a new download is added, the UI update is left to the
							// callback's onStart and onLoading.
							return;
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
			}
			if (mDownloadInfo==null) {
				UIUtils.toastE(context, "添加下载出错", 0);
			}else {
				HttpHandler.State state = mDownloadInfo.getState();
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					try {
						// While the download is waiting or running, a click stops it. The
						// callback's onStopped then refreshes the button.
						downloadManager.stopDownload(mDownloadInfo);
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					break;
				case FAILURE:
				case STOPPED:
					try {
						downloadManager.resumeDownload(mDownloadInfo, new DownloadRequestCallBack(this));
					} catch (DbException e) {
						LogUtils.e(e.getMessage(), e);
					}
					setDownloadUIState();
					break;
				case SUCCESS:
					setDownloadUIState();
					// After a successful download, a click installs the saved file.
					IntallApkUtil.install(context, mDownloadInfo.getFileSavePath());
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(pkgReceiver);
		pkgReceiver = null;
		try {
			// Saves the manager's download list through its database layer, so progress survives
			// this screen.
			downloadManager.backupDownloadInfoList();
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
	}
	
	/**
	 * Holds the activity weakly, so a download that outlives the screen does not keep it reachable
	 * through this callback. Each handler checks the reference before touching the UI.
	 */
	private static class DownloadRequestCallBack extends RequestCallBack<File>{

		private WeakReference<AppDetailActivity> ref;
		
		public DownloadRequestCallBack(AppDetailActivity ref){
			this.ref = new WeakReference<>(ref);
		}
		
		@Override
		public void onStart() {
			if (ref.get()!=null) {
				if (!ref.get().isFinishing()) {
					ref.get().setDownloadUIState();
				}
			}
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			System.out.println("ref::::"+ref);
			if (ref.get()!=null) {
				if (!ref.get().isFinishing()) {
					ref.get().setDownloadUIState();
				}
			}
		}
		
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			if (ref.get()!=null) {
				ref.get().setDownloadUIState();
				IntallApkUtil.install(ref.get(), ref.get().mDownloadInfo.getFileSavePath());
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			ELog.e(TAG, msg);
			if (ref.get()!=null) {
				// HTTP 416 means the requested byte range can't be served. The stored record and
				// partial file are dropped and a fresh download of the same URL is added, and
				// mDownloadInfo is pointed at the new record.
				if (error.getExceptionCode() == 416) {
					try {
						DownloadManager mgr = ref.get().downloadManager;
						mgr.removeDownload(ref.get().mDownloadInfo);
						new File(ref.get().mDownloadInfo.getFileSavePath()).delete();
						AppInfo app = ref.get().mAppInfo;
						String path = buildSavePath(ref.get(), app.getName());
						if (path != null) {
							mgr.addNewDownload(app.getDownloadUrl(), app.getName(), path, true, false, new DownloadRequestCallBack(ref.get()));
						}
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
			if (ref.get()!=null) {
				if (!ref.get().isFinishing()) {
					ref.get().setDownloadUIState();
				}
			}
		}
	}
	
	/**
	 * Inner class, so it refreshes the enclosing activity's button whenever any package is added
	 * or removed.
	 */
	private class PkgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			setDownloadUIState();
		}
		
	}
}
