/*
 * Shows a ranking list of apps, always paged, and opens a detail screen when a row is tapped.
 * onCreate only gets the download manager. onCreateView builds the list, the footer spinner, the
 * empty view and the reload button, and onViewCreated starts the first fetch. nextPage reads the
 * action and the base params from the arguments on every call, adds min_id and a signature, and
 * appends the returned apps to the datas list that the adapter shows. loading and isEnd stop the
 * last-item listener from starting overlapping requests or requests past the end.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RadioGroup;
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

public class AppRankFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private PullToRefreshListView listView;
	private AppListAdapter listAdapter;
	private ArrayList<AppInfo> datas;
	private View emptyView;
	private View reloadBtn;
	private RadioGroup group;
	private DownloadManager downloadManager;
	private View progressView;
	/**
	 * True from showProgress until dismissProgress, which is exactly while a request is running.
	 */
	private boolean loading = false;
	/**
	 * Set when an empty page arrives after rows are shown; nothing in this class resets it.
	 */
	private boolean isEnd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are not read here; nextPage reads them on every call, so a fragment without
		// arguments still sends a request, with an empty action.
		super.onCreate(savedInstanceState);
		downloadManager = DownloadService.getDownloadManager(App.self);

	}

	/**
	 * There is no page_able argument because this screen always pages.
	 */
	public static AppRankFragment newInstance(String action,
			ArrayList<BasicNameValuePairSerializable> params) {
		AppRankFragment frag = new AppRankFragment();
		Bundle args = new Bundle();
		args.putString("action", action);
		args.putSerializable("param", params);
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
	 * Leaves only the footer spinner visible while a page loads.
	 */
	private void showProgress() {
		loading = true;
		progressView.setVisibility(View.VISIBLE);
		reloadBtn.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * With an error only the reload button appears; otherwise the empty view shows only when count
	 * is 0, e.g. (false, 0) shows it and (false, 3) hides it.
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
		View root = inflater.inflate(R.layout.apps_rank, container, false);

		group = (RadioGroup) root.findViewById(R.id.rank_group);
		group.setOnCheckedChangeListener(this);
		listView = (PullToRefreshListView) root.findViewById(R.id.listView);
		// The spinner is a non-selectable footer, so it sits under the last row and cannot be
		// clicked as an item.
		progressView = inflater.inflate(R.layout.list_footer_progress,
				null);
		listView.getRefreshableView()
				.addFooterView(progressView, null, false);
		// Pull gestures are off; only the last-item callback of this view is used.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// This list is shared with the adapter; nextPage appends to it and then calls
		// notifyDataSetChanged.
		datas = new ArrayList<AppInfo>();
		listAdapter = new AppListAdapter(new AppListFragment(), getActivity(), downloadManager, datas);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// There is no paging flag here, so reaching the last row fetches whenever no
				// request is running and the end has not been reached.
				if (!loading && !isEnd) {
					nextPage();
				}
			}
		});
		emptyView = root.findViewById(R.id.list_empty);
		reloadBtn = root.findViewById(R.id.list_reload);
		reloadBtn.setOnClickListener(this);
		// The empty view shows until the first nextPage from onViewCreated hides it.
		dismissProgress(false, 0);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		nextPage();
	}

	private void nextPage() {
		showProgress();
		AsyncUtil.goAsync(new Callable<Result<List<AppInfo>>>() {

			@Override
			public Result<List<AppInfo>> call() throws Exception {
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				Bundle args = getArguments();
				// A missing action becomes "" and missing params add nothing, so min_id may be the
				// only value before signing.
				String action = args != null && args.getString("action") != null ? args
						.getString("action") : "";
				if (args != null && args.getSerializable("param") != null) {
					params.addAll((ArrayList<BasicNameValuePairSerializable>) args
							.getSerializable("param"));
				}
				try {

					// min_id is always sent: Long.MAX_VALUE as text while nothing is loaded, and
					// afterwards the smallest id loaded.
					params.add(new BasicNameValuePairSerializable("min_id",
							getMinId(datas)));
					// sign is computed over the parameter values, then sign and timestamp are appended
					String[] readySign = new String[params.size()];
					// The base params and min_id are signed here, then sign and timestamp are appended after them.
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
					// An empty page sets isEnd only if rows are already shown; an empty first page
					// leaves isEnd false and lets dismissProgress show the empty view.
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
					// Rows already loaded are kept, and the reload button retries from the same
					// min_id.
					UIUtils.toastE(act, result.getErrorMsg(),
							Toast.LENGTH_SHORT);
					dismissProgress(true, listAdapter.getCount());
				}
			}
		});
	}

	/**
	 * Parses each id as Integer and returns the smallest, so ids 40, 3 and 18 give "3"; an empty
	 * list gives "9223372036854775807".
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
		// Redraws rows from the data already held, without fetching.
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// A DbException from saving download info is logged so that super.onDestroy still runs.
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
		// Going through parent's adapter keeps the position right when the list view wraps
		// listAdapter around its footer.
		AppInfo ai = (AppInfo) ((Adapter) parent.getAdapter())
				.getItem(position);
		Intent intent = new Intent(act, AppDetailActivity2.class);
		intent.putExtra("data", ai);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		// Only the reload button uses this listener; it requests the page after the current min_id
		// again.
		nextPage();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

}
