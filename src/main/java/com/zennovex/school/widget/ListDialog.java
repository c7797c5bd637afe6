package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovex.school.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of labelled keys; a tap closes the dialog and sends the chosen Pair as msg.obj.
 */
public class ListDialog extends CommonDialog {

	private final String title;
	private final List<Pair<String, String>> items;
	private final Handler handler;

	public ListDialog(Context context, String title, List<Pair<String, String>> items, Handler handler) {
		super(context, R.layout.dialog_list, R.style.MyDialog);
		this.title = title;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public void initListener() {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		List<String> labels = new ArrayList<String>();
		for (Pair<String, String> p : items) {
			labels.add(p.second);
		}
		ListView list = (ListView) findViewById(R.id.dialog_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				closeDialog();
				Message.obtain(handler, 0, items.get(position)).sendToTarget();
			}
		});
	}
}
