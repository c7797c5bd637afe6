package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennovex.school.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single choice among labelled keys. Tapping a choice closes the dialog and sends the chosen item
 * to the handler as msg.obj: a Pair for a list of pairs, a Map.Entry for a map.
 */
public class RadioGroupDialog extends CommonDialog {

	private final String title;
	private final String checkedKey;
	private final Handler handler;
	private final List<Object> items = new ArrayList<Object>();

	public RadioGroupDialog(Context context, String title, ArrayList<Pair<String, String>> items,
			String checkedKey, Handler handler) {
		super(context, R.layout.dialog_radio_group, R.style.MyDialog);
		this.title = title;
		this.checkedKey = checkedKey;
		this.handler = handler;
		this.items.addAll(items);
	}

	public RadioGroupDialog(Context context, String title, Map<String, String> items,
			String checkedKey, Handler handler) {
		super(context, R.layout.dialog_radio_group, R.style.MyDialog);
		this.title = title;
		this.checkedKey = checkedKey;
		this.handler = handler;
		this.items.addAll(items.entrySet());
	}

	@SuppressWarnings("unchecked")
	private static String key(Object item) {
		return item instanceof Pair ? (String) ((Pair<String, String>) item).first
				: ((Map.Entry<String, String>) item).getKey();
	}

	@SuppressWarnings("unchecked")
	private static String label(Object item) {
		return item instanceof Pair ? (String) ((Pair<String, String>) item).second
				: ((Map.Entry<String, String>) item).getValue();
	}

	@Override
	public void initListener() {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group);
		group.removeAllViews();
		for (final Object item : items) {
			RadioButton rb = new RadioButton(context);
			rb.setText(label(item));
			group.addView(rb);
			if (key(item) != null && key(item).equals(checkedKey)) {
				rb.setChecked(true);
			}
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
					Message.obtain(handler, 0, item).sendToTarget();
				}
			});
		}
	}
}
