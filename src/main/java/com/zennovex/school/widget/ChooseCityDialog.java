/*
 * Modal city picker that filters a locally loaded city list by substring and reports the tapped
 * city to the caller's handler. The constructor wires up the search box, search button, cancel
 * button and list. The keyboard's search action and the button both lead to onClick, which runs
 * doSearch on the in-memory list. doSearch rewrites showDatas, the list the adapter was built on,
 * so notifying the adapter is enough to refresh the view. Tapping a row sends a message with what
 * 0 carrying the City object, then dismisses the dialog.
 */
package com.zennovex.school.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.data.AppData;
import com.zennovex.school.ui.adapter.SearchCityListAdapter;
import com.zennovex.school.util.CityUtil;
import com.zennovex.school.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ChooseCityDialog extends CommonDialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Receives the chosen city; when it is null, a selection only closes the dialog.
	 */
	protected Handler callback;

	private EditText searchEt;
	private View searchBtn;
	private ListView listView;
	private SearchCityListAdapter adapter;
	private View progressView;
	private View emptyView;
	/**
	 * Full city list from CityUtil, which searches only read; showDatas is the filtered subset the
	 * adapter holds by reference.
	 */
	private List<Cities.City> datas;
	private List<Cities.City> showDatas;
	
	public ChooseCityDialog(final Context context, int cid, Handler handler) {
		super(context, cid, R.style.MyDialog);
		this.callback = handler;
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		
		((TextView)findViewById(R.id.dialog_title)).setText("请选择城市");
		((ClearEditText)findViewById(R.id.search_edit)).setHint("搜索城市名,如'成都'");
		searchEt = (EditText) findViewById(R.id.search_edit);
		// The keyboard's search key reuses the button's click path, so both give the same results;
		// other actions return false and get the default handling.
		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchBtn.performClick();
			        return true;
			    }
			    return false;
			}
			
		});
		
		findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ChooseCityDialog.this.dismiss();	
			}
			
		});
		
		searchBtn = findViewById(R.id.search);
		searchBtn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		datas = CityUtil.saveCitys(context);
		showDatas = new ArrayList<Cities.City>();
		adapter = new SearchCityListAdapter(context, showDatas);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		progressView = findViewById(R.id.progress);
		emptyView = findViewById(R.id.list_empty);
		// No search has run yet and the list starts empty, so the spinner stays hidden; emptyView
		// keeps whatever visibility the layout gives it.
		progressView.setVisibility(View.GONE);
	}
	
	@Override
	public void show(){
		super.show();
		Window win = getWindow();
		WindowManager.LayoutParams wmLayoutParams = win.getAttributes();
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
		// Height is a fraction of the default display's height, 70% in portrait and 90% otherwise,
		// so a 1920-pixel-high portrait screen gives 1344 pixels; width keeps the theme's value.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			wmLayoutParams.height = (int) (d.getHeight()*0.7); // 高度设置为屏幕的0.7

		} else {
			wmLayoutParams.height = (int) (d.getHeight() * 0.9); // 高度设置为屏幕的0.9
		}
		win.setAttributes(wmLayoutParams);
	}
			
	public void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		// An empty query does nothing, so the previous results and empty-view state stay as they
		// were.
		String q = searchEt.getText().toString();
		if (!TextUtils.isEmpty(q)) {
			doSearch(q);
		}
	}

	private void doSearch(String q){
		// Also hides the soft keyboard; because the filter below runs synchronously, the progress
		// view is shown and hidden again within this one call.
		showProgress();
		showDatas.clear();
		// A plain case-sensitive substring test on each city name, run on the calling thread; a
		// one-character query keeps every city whose name contains that character.
		for(Cities.City city : datas){
			if(city.name.contains(q)){
				showDatas.add(city);
			}
		}
		adapter.notifyDataSetChanged();
		dismissProgress(showDatas.size());
	}
	
	private void showProgress(){
		progressView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		UIUtils.hideSoftInput(context, searchEt);
	}
	
	/**
	 * The empty view shows only when count is zero or less, so a search with no matches shows it
	 * and any match hides it.
	 */
	private void dismissProgress(int count){
		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(count <= 0?View.VISIBLE:View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App.playSound(3);
		// Reads the item from the clicked adapter, not from showDatas, and relies on that adapter
		// returning City objects.
		Cities.City selected = (Cities.City) ((Adapter)parent.getAdapter()).getItem(position);
		if(callback != null){
			// The message is bound to callback with what 0 and the City as obj, so the receiver
			// has to cast obj back.
			callback.sendMessage(Message.obtain(callback, 0, selected));
		}
		dismiss();
	}
	
	/**
	 * Runs AppData.getHotCity on a pooled background thread; on success the callback clears the
	 * displayed list, refreshes the adapter and hides the empty view.
	 */
	public void getHotCity() {
		AsyncUtil.goAsyncInPool(new Callable<Result<List<Map<String, String>>>>(){
			@Override
			public Result<List<Map<String, String>>> call() throws Exception {
				return AppData.getHotCity();
			}
			
		}, new Callback<Result<List<Map<String, String>>>>(){
			@Override
			public void onHandle(Result<List<Map<String, String>>> result) {
				if (result.ok()) {
					result.getData();
					showDatas.clear();
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(View.GONE);
				}
			}

		});
	}

}
