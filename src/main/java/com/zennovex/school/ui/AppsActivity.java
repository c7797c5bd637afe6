/*
 * Loads all apps into a grid with one request and filters them by type on the device through a
 * radio group. initData keeps the full reply in res and copies it into gridDatas, which backs the
 * adapter. getChooseTypeList rebuilds gridDatas from res for each filter. The radio group is shown
 * only after a reply with at least one app, so the filters become usable only once res is filled.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.data.AppData;
import com.zennovex.school.download.DownloadManager;
import com.zennovex.school.download.DownloadService;
import com.zennovex.school.ui.adapter.AppGridAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用分类列表
 */
public class AppsActivity extends BaseWithTitleActivity implements
		OnItemClickListener {
	private AppGridAdapter gridAdapter;
	private ArrayList<AppInfo> gridDatas;
	/**
	 * Full unfiltered list from the last successful load; null until then.
	 */
	private List<AppInfo> res;
	private GridView gridView;
	private DownloadManager downloadManager;
	private View progress;
	private RadioGroup radioGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and the download manager are set before super.onCreate, and initData runs
		// after it, because initData needs gridDatas, the adapter and progress, which only
		// initView creates.
		setContentView(R.layout.apps);
		downloadManager = DownloadService.getDownloadManager(App.self);
		super.onCreate(savedInstanceState);
		initData();
	}

	private void initData() {
		showProgress();
		AppData.getIndexApp(new Callback<Result<List<AppInfo>>>() {

			@Override
			public void onHandle(Result<List<AppInfo>> result) {
				if (result.ok()) {
					gridDatas.clear();
					res = result.getData();
					gridDatas.addAll(result.getData());
					gridAdapter.notifyDataSetChanged();
				} else {
					UIUtils.toastE(context, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onComplete() {
				dismissProgress();
				// Progress is hidden here rather than in onHandle, and the filters appear only if
				// the load returned apps.
				if (res != null && res.size() > 0) {
					radioGroup.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void initView() {
		gridDatas = new ArrayList<AppInfo>();
		gridView = (GridView) findViewById(R.id.gridview);
		gridAdapter = new AppGridAdapter(context, downloadManager, gridDatas);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		progress = findViewById(R.id.apps_progress);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	}

	@Override
	public void onResume() {
		super.onResume();
		gridAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		try {
			if (gridAdapter != null && null != downloadManager) {
				downloadManager.backupDownloadInfoList();
			}
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App.playSound(3);
		// gridDatas is the list the adapter shows, so the position maps to the app in the current
		// filter.
		AppInfo ai = gridDatas.get(position);
		Intent intent = new Intent(context, AppDetailActivity2.class);
		intent.putExtra("data", ai);
		startActivity(intent);
	}

	private void showProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	protected void dismissProgress() {
		progress.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The four buttons map to types 0 to 3; for example, r3 keeps only apps whose type
				// is 2.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.r1:
					getChooseTypeList(0);
					break;
				case R.id.r2:
					getChooseTypeList(1);
					break;
				case R.id.r3:
					getChooseTypeList(2);
					break;
				case R.id.r4:
					getChooseTypeList(3);
					break;
				}

			}
		});

	}

	@Override
	public String getTitleStr() {
		return "耍应用";
	}

	// type 0 shows all apps, any other value filters by app type
	public void getChooseTypeList(int type) {
		// Always rebuilds from res, so switching filters never loses apps that the previous filter
		// hid.
		gridDatas.clear();
		if (type == 0) {
			gridDatas.addAll(res);
		} else {
			int size = res.size();
			for (int i = 0; i < size; i++) {
				if (res.get(i).getType() == type) {
					gridDatas.add(res.get(i));
				}
			}
		}
		gridAdapter.notifyDataSetChanged();
	}

}
