package com.zennovex.school.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.zennovex.school.Const;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "更多": edits the modules of the home grid, kept as the JSON array of menu codes under "menus"
 * (default Const.menus). A tap on one of "my" modules takes it off the grid; a tap on another
 * module puts it at the end.
 */
public class ChannelActivity extends BaseWithTitleActivity {
	/** Menu code → label, as the home grid builds them. */
	static final Map<Integer, String> CHANNELS = new LinkedHashMap<Integer, String>();
	static {
		CHANNELS.put(1, "爱校园");
		CHANNELS.put(3, "上WiFi");
		CHANNELS.put(4, "耍应用");
		CHANNELS.put(5, "搞活动");
		CHANNELS.put(6, "抢优惠");
		CHANNELS.put(7, "汇音乐");
		CHANNELS.put(8, "迎新生");
		CHANNELS.put(9, "Mini厅");
		CHANNELS.put(10, "学霸控");
		CHANNELS.put(11, "抱社团");
		CHANNELS.put(12, "一卡通");
		CHANNELS.put(13, "买零食");
		CHANNELS.put(14, "学生惠");
		CHANNELS.put(15, "想家了");
	}

	private AccountTool accountTool;
	private GridView myGrid;
	private GridView moreGrid;
	private final List<Integer> mine = new ArrayList<Integer>();
	private final List<Integer> others = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.channel_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		accountTool = new AccountTool(this);
		myGrid = (GridView) findViewById(R.id.my_channel_grid);
		moreGrid = (GridView) findViewById(R.id.more_channel_grid);
		load();
		show();
	}

	@Override
	public void initListener() {
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				others.add(mine.remove(position));
				save();
				show();
			}
		});
		moreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mine.add(others.remove(position));
				save();
				show();
			}
		});
	}

	@Override
	public String getTitleStr() {
		return "更多";
	}

	private void load() {
		mine.clear();
		others.clear();
		try {
			JSONArray menus = new JSONArray(accountTool.getString("menus", Const.menus.toString()));
			for (int i = 0; i < menus.length(); i++) {
				int code = menus.getInt(i);
				if (CHANNELS.containsKey(code) && !mine.contains(code)) {
					mine.add(code);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (Integer code : CHANNELS.keySet()) {
			if (!mine.contains(code)) {
				others.add(code);
			}
		}
	}

	private void save() {
		accountTool.setString("menus", new JSONArray(mine).toString());
	}

	private void show() {
		myGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.channel_item, R.id.channel_name, labels(mine)));
		moreGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.channel_item, R.id.channel_name, labels(others)));
	}

	private static List<String> labels(List<Integer> codes) {
		List<String> l = new ArrayList<String>();
		for (Integer code : codes) {
			l.add(CHANNELS.get(code));
		}
		return l;
	}
}
