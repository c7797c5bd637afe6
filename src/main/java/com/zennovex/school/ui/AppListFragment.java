/*
 * Shows a paged list of apps fetched from AppData for the action and base parameters passed as
 * arguments, and opens a detail screen when a row is tapped. onCreate reads the arguments stored
 * by a newInstance factory. onCreateView builds the list, the footer spinner, the empty view and
 * the reload button, and onViewCreated starts the first fetch. nextPage signs the request and
 * appends the results to the datas list that the adapter shows. The loading and isEnd flags stop
 * the last-item listener from starting overlapping fetches or fetches past the end, and each fetch
 * sends the smallest id loaded so far as min_id.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.AppInfo;
import com.zennovex.school.common.BasicNameValuePairSerializable;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.data.AppData;
import com.zennovex.school.download.DownloadManager;
import com.zennovex.school.download.DownloadService;
import com.zennovex.school.ui.adapter.AppListAdapter;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AppListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView listView;
	private AppListAdapter listAdapter;
	private ArrayList<AppInfo> datas;
	private View emptyView;
	private View reloadBtn;
	private View progress;
	private DownloadManager downloadManager;
	private String action;
	private ArrayList<BasicNameValuePairSerializable> paramBase;
	/**
	 * When false, requests carry no min_id and reaching the last row never fetches, so only the
	 * first load and the reload button request data.
	 */
	private boolean pageAble = true;
	private View progressView;
	/**
	 * Set by showProgress and cleared by dismissProgress, so it is true exactly while a request is
	 * outstanding.
	 */
	private boolean loading = false;
	/**
	 * Set once an empty page arrives while rows are already shown; nothing in this class clears
	 * it, so end-of-list loading stays off for the fragment's lifetime.
	 */
	private boolean isEnd = false;
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadManager = DownloadService.getDownloadManager(App.self);
		// getArguments() must be non-null here, so the fragment has to be created through one of
		// the newInstance factories.
		action = getArguments().getString("action");
		paramBase = (ArrayList<BasicNameValuePairSerializable>) getArguments()
				.getSerializable("param");
		pageAble = getArguments().getBoolean("page_able");
		index = getArguments().getInt("index");
	}

	public static AppListFragment newInstance(int index, String action,
			ArrayList<BasicNameValuePairSerializable> params, boolean pageAble) {
		AppListFragment frag = new AppListFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		args.putString("action", action);
		args.putSerializable("param", params);
		args.putBoolean("page_able", pageAble);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Same as the other factory but without an index, so onCreate reads Bundle's default of 0 for
	 * it.
	 */
	public static AppListFragment newInstance(String action,
			ArrayList<BasicNameValuePairSerializable> params, boolean pageAble) {
		AppListFragment frag = new AppListFragment();
		Bundle args = new Bundle();
		args.putString("action", action);
		args.putSerializable("param", params);
		args.putBoolean("page_able", pageAble);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = initView(inflater, container, savedInstanceState);
		return root;
	}

	/**
	 * Hides the empty view and the reload button so that only the footer spinner shows while a
	 * page loads.
	 */
	private void showProgress() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		reloadBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * On error only the reload button is shown, and the empty view stays hidden as showProgress
	 * left it. Otherwise the empty view depends on count: (false, 0) shows it and (false, 5) hides
	 * it.
	 */
	protected void dismissProgress(boolean hasError, int count) {
		loading = false;
		progressView.setVisibility(View.GONE);
		if (hasError) {
			reloadBtn.setVisibility(View.VISIBLE);
		} else {
			reloadBtn.setVisibility(View.GONE);
			emptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		}
	}

	public View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.apps_list, container, false);
		listView = (PullToRefreshListView) root.findViewById(R.id.listView);
		// The spinner is added as a non-selectable list footer, so it appears below the last row
		// and item clicks never land on it.
		progressView = inflater.inflate(R.layout.list_footer_progress, null);
		listView.getRefreshableView()
				.addFooterView(progressView, null, false);
		// Pull gestures are turned off; this view is used only for its last-item-visible callback.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The adapter is given this same list, so nextPage adds new rows by appending to datas and
		// calling notifyDataSetChanged.
		datas = new ArrayList<>();
		listAdapter = new AppListAdapter(this, getActivity(), downloadManager,
				datas);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				if (pageAble && !loading && !isEnd) {
					nextPage();
				}
			}
		});

		emptyView = root.findViewById(R.id.list_empty);
		reloadBtn = root.findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);
		// Starts with the empty view showing; onViewCreated then calls nextPage at once, which
		// hides it.
		dismissProgress(false, 0);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nextPage();
	}

	/**
	 * The request is built in the callable and the result is handled in the callback, both passed
	 * to AsyncUtil.goAsync.
	 */
	private void nextPage() {
		showProgress();
		AsyncUtil.goAsync(new Callable<Result<List<AppInfo>>>() {

			@Override
			public Result<List<AppInfo>> call() throws Exception {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				try {
					// Base params come first so that they, together with min_id, are the values
					// the sign covers.
					if (paramBase != null)
						params.addAll(paramBase);
					if (pageAble) {
						params.add(new BasicNameValuePairSerializable("min_id",
								getMinId(datas)));
					}
					// sign is computed over the parameter values, then sign and timestamp are appended
					String[] readySign = new String[params.size()];
					for (int i = 0; i < params.size(); i++) {
						readySign[i] = params.get(i).getValue();
					}
					long timestamp = Calendar.getInstance().getTimeInMillis();
					params.add(new BasicNameValuePairSerializable("sign", UiTool
							.sign(timestamp, readySign)));
					params.add(new BasicNameValuePair("timestamp", String
							.valueOf(timestamp)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return AppData.getList(action, params);
			}
		}, new Callback<Result<List<AppInfo>>>() {

			@Override
			public void onHandle(Result<List<AppInfo>> result) {
				if (result.ok()) {
					// An empty page while rows are already shown marks the end: a toast is shown
					// and isEnd is set. An empty first page takes the else branch, adds nothing
					// and leaves isEnd false, so dismissProgress shows the empty view.
					if (result.getData().isEmpty()
							&& listAdapter.getCount() != 0) {
						UIUtils.toast(act, "已经是最后一页了", Toast.LENGTH_SHORT);
						isEnd = true;
					} else {
						datas.addAll(result.getData());
						listAdapter.notifyDataSetChanged();
					}
					dismissProgress(false, listAdapter.getCount());
				} else {
					// On failure the loaded rows stay, and the reload button calls nextPage with
					// the same min_id to request that page again.
					UIUtils.toastE(act, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
					dismissProgress(true, listAdapter.getCount());
				}
			}
		});
	}

	/**
	 * An empty list gives String.valueOf(Long.MAX_VALUE), which asks for the first page. Otherwise
	 * the ids are parsed as Integer and the smallest id is returned, so ids 12, 7 and 30 give "7".
	 * A non-numeric id makes Integer.valueOf throw inside the callable's try.
	 */
	private String getMinId(List<AppInfo> datas) {
		return datas.isEmpty() ? String.valueOf(Long.MAX_VALUE) : Collections
				.min(datas, new Comparator<AppInfo>() {

					@Override
					public int compare(AppInfo lhs, AppInfo rhs) {
						Integer a = Integer.valueOf(lhs.getId()), b = Integer.valueOf(rhs.getId());
						return a - b;
					}
				}).getId();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows from the data already held each time the fragment resumes, without
		// fetching anything.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// A DbException from backupDownloadInfoList is only logged, so super.onDestroy still runs.
		try {
			if (listAdapter != null) {
				if (downloadManager != null)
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
		// The item is read through parent's adapter rather than from datas, so the position stays
		// right when the list view wraps listAdapter to add its footer.
		AppInfo ai = (AppInfo) ((Adapter) parent.getAdapter())
				.getItem(position);
		Intent intent = new Intent(act, AppDetailActivity2.class);
		intent.putExtra("data", ai);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Only the reload button registers this listener; it retries from the current min_id.
		nextPage();
	}

}
