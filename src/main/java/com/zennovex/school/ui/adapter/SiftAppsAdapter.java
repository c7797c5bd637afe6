package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.data.AppData;
import com.zennovex.school.ui.AppDetailActivity2;
import com.zennovex.school.ui.PkgUtil;
import com.zennovex.school.util.UIUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The chosen apps of the store (AppStore/getGoodAndroidApps), loaded by the adapter itself: icon,
 * name, stars and 新/热 badge; the button opens an installed app or downloads it in the browser,
 * a row opens the app's page.
 */
public class SiftAppsAdapter extends ItemListAdapter<AppInfo> {
	public static final String FIRST_MIN_ID = "9223372036854775807";

	public SiftAppsAdapter(Context context) {
		this(context, "AppStore/getGoodAndroidApps");
	}

	protected SiftAppsAdapter(Context context, final String action) {
		super(context, new ArrayList<AppInfo>(), R.layout.app_list_item);
		AsyncUtil.goAsync(new Callable<Result<List<AppInfo>>>() {
			@Override
			public Result<List<AppInfo>> call() throws Exception {
				long timestamp = Calendar.getInstance().getTimeInMillis();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("min_id", FIRST_MIN_ID));
				params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, FIRST_MIN_ID)));
				params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
				return AppData.getList(action, params);
			}
		}, new Callback<Result<List<AppInfo>>>() {
			@Override
			public void onHandle(Result<List<AppInfo>> result) {
				if (result != null && result.ok() && result.getData() != null) {
					datas.addAll(result.getData());
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected void bindView(View convertView, final AppInfo app) {
		final Context ctx = convertView.getContext();
		ImageLoader.getInstance().displayImage(app.getIcon(), (ImageView) convertView.findViewById(R.id.img),
				ImageLoaderUtil.createNormalOption());
		((TextView) convertView.findViewById(R.id.textView)).setText(app.getName());
		StringBuilder star = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			star.append(i < app.getStar() ? '★' : '☆');
		}
		((TextView) convertView.findViewById(R.id.star)).setText(star);
		TextView badge = (TextView) convertView.findViewById(R.id.img_badge);
		badge.setVisibility(app.getState() == 2 || app.getState() == 3 ? View.VISIBLE : View.GONE);
		badge.setText(app.getState() == 2 ? "新" : "热");
		convertView.findViewById(R.id.download_progress).setVisibility(View.GONE);
		final boolean installed = PkgUtil.isInstall(ctx, app.getPkgName());
		TextView opt = (TextView) convertView.findViewById(R.id.app_opt);
		opt.setText(installed ? "打开" : "下载");
		opt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (installed) {
					PkgUtil.startApp(ctx, app.getPkgName());
				} else if (app.getDownloadUrl() != null) {
					UIUtils.safeOpenLink(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse(app.getDownloadUrl())));
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, AppDetailActivity2.class);
				intent.putExtra("data", app);
				ctx.startActivity(intent);
			}
		});
	}
}
