/*
 * Modal school picker backed by a remote search. The constructor sets up the views and at once
 * fetches a hot-school list; typed queries go through CommonData.searchSchool on a background
 * thread. Both loads replace the contents of datas, the list the SimpleAdapter was built on, and
 * then notify the adapter. Each row shows the map's "name" value; tapping one sends the whole map
 * as obj with what 0 to the caller's handler and dismisses the dialog. Each call to show() resizes
 * the window to a fraction of the screen height.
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.data.AppData;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.util.UIUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

public class ChooseSchoolDialog extends CommonDialog implements android.view.View.OnClickListener, AdapterView.OnItemClickListener{

	private EditText searchEt;
	private View searchBtn;
	private ListView listView;
	private SimpleAdapter adapter;
	private View progressView;
	private View emptyView;
	/**
	 * Backing list shared with the adapter; it is only cleared and refilled in place, never
	 * reassigned, so the adapter always sees the current rows.
	 */
	private List<Map<String, String>> datas;
	
	private Handler callback;
	
	public ChooseSchoolDialog(Context context, Handler callback) {
		super(context, R.layout.choose_school, R.style.MyDialog);		
		this.callback = callback;
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		
		((TextView)findViewById(R.id.dialog_title)).setText("请选择学校");
		searchEt = (EditText) findViewById(R.id.search_edit);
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
				ChooseSchoolDialog.this.dismiss();	
			}
			
		});
		
		searchBtn = findViewById(R.id.search);
		searchBtn.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.listview);
		datas = new ArrayList<Map<String,String>>();
		// Binds the "name" key of each map to the row's history_text view; any other keys stay in
		// the map and reach the handler on selection but are not shown.
		adapter = new SimpleAdapter(context, datas,
				R.layout.search_history_list_item, new String[] { "name" },
				new int[] { R.id.history_text });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		progressView = findViewById(R.id.progress);
		emptyView = findViewById(R.id.list_empty);
		// Count 0 hides the spinner and shows the empty view until the hot-school load or a search
		// fills the list.
		dismissProgress(0);
		
		// Started from the constructor, so the hot list may arrive before or after show() is
		// called.
		getHotSchool();
	}
	
	@Override
	public void show(){
		super.show();
		Window win = getWindow();
		WindowManager.LayoutParams wmLayoutParams = win.getAttributes();
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 获取屏幕宽、高用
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
		String q = searchEt.getText().toString();
		if (!TextUtils.isEmpty(q)) {
			doSearch(q);
		}
	}

	private void doSearch(final String q) {
		showProgress();
		// The search and JSON parsing run off the UI thread; the Callback then applies the outcome
		// to the list and views.
		AsyncUtil.goAsync(new Callable<Result<List<Map<String, String>>>>() {

			@Override
			public Result<List<Map<String, String>>> call() throws Exception {
				Result<JSONArray> rawResult = CommonData.searchSchool(q);
				Result<List<Map<String, String>>> result = new Result<List<Map<String,String>>>();
				if (rawResult.ok()) {
					List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
					Gson g = new Gson();
					// Each element is read with getString and parsed by Gson into a
					// string-to-string map, so an element {"name":"X"} becomes a one-entry map
					// that the list can show.
					for (int i = 0; i < rawResult.getData().length(); i++) {
						String json = rawResult.getData().getString(i);

						// The TypeToken subclass keeps the full Map<String, String> type, which a
						// plain Map.class would lose to erasure.
						Type t = new TypeToken<Map<String, String>>() {}.getType();
						Map<String, String> map = g.fromJson(json, t);
						datas.add(map);
					}
					result.setData(datas);
				}
				// Error fields are copied whether or not the search succeeded, so the callback can
				// show the raw search's message; on failure the data is left unset.
				result.setError(rawResult.getError());
				result.setErrorMsg(rawResult.getErrorMsg());
				result.setThrowable(rawResult.getThrowable());
				return result;
			}
			
		}, new Callback<Result<List<Map<String, String>>>>() {
			@Override
			public void onHandle(Result<List<Map<String, String>>> result) {
				if (result.ok()) {
					// Success replaces the rows instead of appending, so earlier search results or
					// the hot list are dropped.
					datas.clear();
					datas.addAll(result.getData());
					adapter.notifyDataSetChanged();
				} else {
					// On failure the previous rows stay, and the error message is shown as a long
					// toast.
					UIUtils.toastE(context, result.getErrorMsg(), Toast.LENGTH_LONG);
				}
				// Uses the adapter's count after the update, so the empty view appears only when
				// nothing is listed, including after a failed search over an empty list.
				dismissProgress(adapter.getCount());
			}
			
		});
			
	}
	
	private void showProgress(){
		progressView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		UIUtils.hideSoftInput(context, searchEt);
	}
	
	private void dismissProgress(int count){
		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(count <= 0?View.VISIBLE:View.GONE);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		App.playSound(3);
		// Unchecked cast that holds because every row in datas is a Map<String, String>.
		Map<String, String> selected = (Map<String, String>) ((Adapter)parent.getAdapter()).getItem(position);
		if(callback != null){
			callback.sendMessage(Message.obtain(callback, 0, selected));
		}
		dismiss();
	}
	
	/**
	 * Fetches hot schools on a pooled thread; on success it fills the list and hides the empty
	 * view, and on failure it changes nothing, so the empty view set by the constructor stays.
	 */
	public void getHotSchool() {
		AsyncUtil.goAsyncInPool(new Callable<Result<List<Map<String, String>>>>(){
			@Override
			public Result<List<Map<String, String>>> call() throws Exception {
				return AppData.getHotSchool();
			}
			
		}, new Callback<Result<List<Map<String, String>>>>(){
			@Override
			public void onHandle(Result<List<Map<String, String>>> result) {
				if (result.ok()) {
					datas.clear();
					datas.addAll(result.getData());
					adapter.notifyDataSetChanged();
					emptyView.setVisibility(View.GONE);
				}
			}
			
		});
	}

}
