/*
 * Binds a list of AppInfo records to grid cells that show an icon, a name, a 新/热 badge and, when
 * the DownloadManager holds a DownloadInfo for the app's download URL, a progress bar with a
 * percentage. getView recycles cells through a ViewHolder kept in the view tag. It then hooks the
 * running download's xUtils callback, so that download events reach DownloadRequestCallBack. That
 * callback finds the cell again through a WeakReference stored as the callback's user tag and asks
 * the holder to redraw. When a download finishes, the saved file path goes to
 * IntallApkUtil.install.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private DownloadManager downloadManager;
	private List<AppInfo> datas;
	
	/**
	 * The list is kept by reference, not copied, and getCount and getItem read it on every call,
	 * so changes to it show after the adapter is notified.
	 */
	public AppGridAdapter(Context context, DownloadManager downloadManager,List<AppInfo> datas) {
		ctx = context;
		inflater = LayoutInflater.from(context);
		this.downloadManager = downloadManager;
		this.datas = datas;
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
		// The position is used as the id, so ids follow positions and change when the list
		// changes.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no cell to recycle, so one is inflated and its child
		// views are cached in a ViewHolder on the tag; a recycled view is assumed to carry that
		// holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.app_grid_item, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.text = (TextView) convertView.findViewById(R.id.textView);
			holder.badge = (TextView) convertView.findViewById(R.id.img_badge);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
			holder.progressTv = (TextView) convertView.findViewById(R.id.download_progres_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo ai = getItem(position);
		ImageLoader.getInstance().displayImage(ai.getIcon(), holder.img, ImageLoaderUtil.createNormalOption());
		holder.text.setText(ai.getName());
		// States 0 and 1 hide the badge, 2 shows 新 and 3 shows 热; any other value leaves the badge
		// as the recycled cell last had it.
		switch(ai.getState()){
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
		// 下载时刷新
				DownloadInfo dInfo = downloadManager.getDownloadInfo(ai.getDownloadUrl());
				if (dInfo != null) {
					HttpHandler<File> handler = dInfo.getHandler();
					if (handler != null) {
						RequestCallBack<File> callBack = handler.getRequestCallBack();
						// Only a ManagerCallBack gets a new base callback, so each bind replaces
						// the earlier DownloadRequestCallBack with one that points at this
						// adapter.
						if (callBack instanceof DownloadManager.ManagerCallBack) {
							DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
							managerCallBack.setBaseCallBack(new DownloadRequestCallBack(this));
						}
						// The holder is held weakly so that a running download does not keep a
						// cell alive; the cell bound last for this URL receives the events.
						callBack.setUserTag(new WeakReference<ViewHolder>(holder));
					}
				}

				// A null DownloadInfo is stored too, so a recycled holder drops the previous app's
				// download and hides its bar.
				holder.downloadInfo = dInfo;
				// 由于getView()会被重复调用，这里需手动调用一次刷新事件
				holder.setProgress();
		return convertView;
	}

	/**
	 * Static, so the callback holds no implicit adapter reference; both the adapter and the holder
	 * are reached weakly and may be gone by the time an event arrives.
	 */
	private static class DownloadRequestCallBack extends RequestCallBack<File> {

		private WeakReference<AppGridAdapter> ref;

		public DownloadRequestCallBack(AppGridAdapter ref) {
			this.ref = new WeakReference<AppGridAdapter>(ref);
		}

		@SuppressWarnings("unchecked")
		private void refreshListItem() {
			// userTag is set in getView; before that, every refresh is skipped.
			if (userTag == null) {
				return;
			}
			WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
			ViewHolder holder = tag.get();
			if (holder != null) {
				holder.setProgress();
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
			if (userTag == null) {
				return;
			}
			AppGridAdapter adapter = ref.get();
			WeakReference<ViewHolder> tag = (WeakReference<ViewHolder>) userTag;
			ViewHolder holder = tag.get();
			if (holder != null && adapter!=null) {
				// Installs only while both the holder and the adapter are still reachable, using
				// the file path from the DownloadInfo that getView stored on the holder.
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

	class ViewHolder {
		public ImageView img;
		public TextView text,progressTv,badge;
		public ProgressBar progressBar;
		public DownloadInfo downloadInfo;

		/**
		 * The percent is progress*100/fileLength, or 0 when the length is not positive; for
		 * example, 3000 of 12000 bytes gives 25. Waiting, running, failed and stopped downloads
		 * show the bar, while any other state and a null downloadInfo hide it.
		 */
		private void setProgress() {
			if(downloadInfo != null){
				switch (downloadInfo.getState()) {
				case WAITING:
				case STARTED:
				case LOADING:
				case FAILURE:
				case STOPPED:
					int progress = 0;
					if (downloadInfo.getFileLength() > 0) {
						progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo.getFileLength());
					}
					progressBar.setVisibility(View.VISIBLE);
					progressTv.setVisibility(View.VISIBLE);
					progressTv.setText("%" + progress);
					progressBar.setProgress(progress);
					break;
				default:
					progressBar.setVisibility(View.GONE);
					progressTv.setVisibility(View.GONE);
					break;
				}
			}else{
				progressBar.setVisibility(View.GONE);
				progressTv.setVisibility(View.GONE);
			}
		}
	}

}
