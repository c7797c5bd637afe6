/*
 * Binds AppInfo records to list rows that show an icon, a name, a five-star rating, a 新/热 badge
 * and an action button. setOptBtnState sets the button to 打开 when the package is installed and to
 * 下载 otherwise, and hides the progress bar in both cases. A click logs an event tagged by the
 * fragment's current tab index. It then either launches the installed app or opens the download
 * URL through a VIEW intent. setDownloadUIState and DownloadRequestCallBack map xUtils download
 * states to button labels and progress. They reach the adapter, the row and the AppInfo through
 * weak references.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltatra.gather.common.GlogUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.IntallApkUtil;
import com.zennovex.school.download.DownloadInfo;
import com.zennovex.school.download.DownloadManager;
import com.zennovex.school.ui.AppListFragment;
import com.zennovex.school.ui.PkgUtil;
import com.zennovex.school.util.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private DownloadManager downloadManager;
	private List<AppInfo> datas;
	private AppListFragment fragment;
	
	/**
	 * fragment is read on every click to choose the logging code, so it must not be null.
	 */
	public AppListAdapter(AppListFragment fragment,Context context, DownloadManager downloadManager,List<AppInfo> datas) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		this.downloadManager = downloadManager;
		this.datas = datas;
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AppInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_list_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			holder.star = (TextView) convertView.findViewById(R.id.star);
			holder.badge = (TextView) convertView.findViewById(R.id.img_badge);
			holder.downloadProgress = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.optBtn = (TextView) convertView.findViewById(R.id.app_opt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AppInfo appInfo = getItem(position);
		ImageLoader.getInstance().displayImage(appInfo.getIcon(), holder.img, ImageLoaderUtil.createNormalOption());
		holder.text.setText(appInfo.getName());
		// The text is cleared first because the row may be recycled. The first star slots get ★
		// and the rest get ☆, so a star value of 3 gives ★★★☆☆; values above 5 show five filled
		// stars and values of 0 or less show all hollow.
		int star = appInfo.getStar();
		holder.star.setText("");
		for(int i=0;i<5;i++){
			if(i<star)holder.star.append("★");
			else holder.star.append("☆");
		}
		// States 0 and 1 hide the badge, 2 shows 新 and 3 shows 热; other values keep whatever the
		// recycled row showed.
		switch(appInfo.getState()){
		case 0:
			holder.badge.setVisibility(View.GONE);break;
		case 1:
			holder.badge.setVisibility(View.GONE);break;
		case 2:
			holder.badge.setVisibility(View.VISIBLE);
			holder.badge.setText("新");
			break;
		case 3:
			holder.badge.setVisibility(View.VISIBLE);
			holder.badge.setText("热");
			break;
		}
		
		setOptBtnState(holder, appInfo);
		// A new listener is set on every bind, so a click acts on this position's appInfo and not
		// on the app the recycled row showed before.
		holder.optBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The event id is a prefix picked by tab index with the app id appended as text
				// and then parsed as a long; for example, index 2 and id 57 give 14121057. Index
				// values outside 1 to 4 log nothing.
				if(fragment.getIndex() == 1){
					GlogUtil.glog(ctx, 3L, Long.valueOf("141110"+appInfo.getId()), 0);
				}else if(fragment.getIndex() == 2){
					GlogUtil.glog(ctx, 3L, Long.valueOf("141210"+appInfo.getId()), 0);
				}else if(fragment.getIndex() == 3){
					GlogUtil.glog(ctx, 3L, Long.valueOf("141310"+appInfo.getId()), 0);
				}else if(fragment.getIndex() == 4){
					GlogUtil.glog(ctx, 3L, Long.valueOf("141410"+appInfo.getId()), 0);
				}
				// Whether the package is installed is checked again at click time, so the action
				// matches the device even if the label is stale. Any exception from building or
				// opening the link, such as Uri.parse on a null URL, is printed and swallowed.
				if (PkgUtil.isInstall(ctx, appInfo.getPkgName())) {
					PkgUtil.startApp(ctx, appInfo.getPkgName());
				}else {
					try {
						Intent linkIntent = new Intent("android.intent.action.VIEW");
						linkIntent.setData(Uri.parse(appInfo.getDownloadUrl()));
						UIUtils.safeOpenLink(ctx, linkIntent);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Both branches show the button and hide the progress bar; only the label differs.
	 */
	private void setOptBtnState(ViewHolder holder, AppInfo appinfo) {
		if (PkgUtil.isInstall(ctx, appinfo.getPkgName())) {
			holder.optBtn.setText("打开");
			holder.optBtn.setVisibility(View.VISIBLE);
			holder.downloadProgress.setVisibility(View.GONE);
		} else {
			holder.optBtn.setText("下载");
			holder.optBtn.setVisibility(View.VISIBLE);
			holder.downloadProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * State 0 shows 已停用 ahead of everything else, and an installed package wins over any download
	 * state. With no DownloadInfo the label is 下载 and the bar is shown. Otherwise the percent is
	 * progress*100/fileLength, or 0 for a non-positive length; for example, 512 of 2048 gives 25.
	 * Running states show 暂停, failed or stopped downloads show 继续, and SUCCESS shows 安装 and hides
	 * the bar. Other states change only the bar's value.
	 */
	private void setDownloadUIState(ViewHolder holder, AppInfo mAppInfo, DownloadInfo mDownloadInfo) {
		if (mAppInfo.getState() == 0) {
			holder.optBtn.setText("已停用");
			holder.optBtn.setVisibility(View.VISIBLE);
			holder.downloadProgress.setVisibility(View.GONE);
		} else {
			if (PkgUtil.isInstall(ctx, mAppInfo.getPkgName())) {
				holder.optBtn.setText("打开");
				holder.optBtn.setVisibility(View.VISIBLE);
				holder.downloadProgress.setVisibility(View.GONE);
				return;
			}
			if (mDownloadInfo == null) {
				holder.optBtn.setText("下载");
				holder.optBtn.setVisibility(View.VISIBLE);
				holder.downloadProgress.setVisibility(View.VISIBLE);
			} else {
				int progress = 0;
				if (mDownloadInfo.getFileLength() > 0) {
					progress = (int) (mDownloadInfo.getProgress() * 100 / mDownloadInfo.getFileLength());
				}
				holder.downloadProgress.setProgress(progress);
				HttpHandler.State state = mDownloadInfo.getState();
				switch (state) {
				case WAITING:
				case STARTED:
				case LOADING:
					holder.optBtn.setVisibility(View.VISIBLE);
					holder.optBtn.setText("暂停");
					holder.downloadProgress.setVisibility(View.VISIBLE);
					break;
				case FAILURE:
				case STOPPED:
					holder.optBtn.setVisibility(View.VISIBLE);
					holder.optBtn.setText("继续");
					holder.downloadProgress.setVisibility(View.VISIBLE);
					break;
				case SUCCESS:
					holder.optBtn.setVisibility(View.VISIBLE);
					holder.optBtn.setText("安装");
					holder.downloadProgress.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Each event redraws the row through setDownloadUIState, passing the DownloadInfo stored on
	 * the holder, and only while the adapter, the AppInfo and the holder are all still reachable.
	 */
	private static class DownloadRequestCallBack extends RequestCallBack<File> {

		private WeakReference<AppListAdapter> ref;
		private WeakReference<AppInfo> refAppInfo;
		private WeakReference<ViewHolder> refHolder;

		public DownloadRequestCallBack(AppListAdapter appListAdapter, AppInfo appInfo, ViewHolder holder) {
			ref = new WeakReference<AppListAdapter>(appListAdapter);
			refAppInfo = new WeakReference<AppInfo>(appInfo);
			refHolder = new WeakReference<ViewHolder>(holder);
		}

		private void refreshListItem() {
			AppInfo appInfo = refAppInfo.get();
			ViewHolder holder = refHolder.get();
			AppListAdapter adapter = ref.get();

			if (holder != null && adapter != null && appInfo != null) {
				adapter.setDownloadUIState(holder, appInfo, holder.downloadInfo);
			}

		}

		@Override
		public void onStart() {
			refreshListItem();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshListItem();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The install step reads the holder from userTag and not from refHolder, so it runs
			// only when a WeakReference<ViewHolder> was set as the user tag. The refresh after it
			// still uses refHolder.
			if (userTag == null) {
				return;
			}
			AppListAdapter adapter = ref.get();
			WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
			ViewHolder holder = tag.get();
			if (holder != null && adapter != null) {
				IntallApkUtil.install(App.self, holder.downloadInfo.getFileSavePath());
			}
			refreshListItem();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshListItem();
		}

		@Override
		public void onStopped() {
			refreshListItem();
		}

	}

	/**
	 * Caches the row's views. downloadInfo is the value that DownloadRequestCallBack passes to
	 * setDownloadUIState.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView text, badge, star;
		public TextView optBtn;
		public DownloadInfo downloadInfo;
		public ProgressBar downloadProgress;
	}

}
