package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennovex.school.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Single choice among rows {id, name[, direct]}, shown as "name(direct)" when a direction is
 * given. Tapping a row closes the dialog and sends that JSONObject to the handler.
 */
public class RadioGroupDialogWithDirect extends CommonDialog {

	private final String title;
	private final List<JSONObject> rows;
	private final long checkedId;
	private final Handler handler;

	public RadioGroupDialogWithDirect(Context context, String title, List<JSONObject> rows,
			long checkedId, Handler handler) {
		super(context, R.layout.dialog_radio_group, R.style.MyDialog);
		this.title = title;
		this.rows = rows;
		this.checkedId = checkedId;
		this.handler = handler;
	}

	@Override
	public void initListener() {
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group);
		group.removeAllViews();
		for (final JSONObject row : rows) {
			RadioButton rb = new RadioButton(context);
			String name = row.optString("name");
			String direct = row.optString("direct");
			rb.setText(direct.length() == 0 || "null".equals(direct) ? name : name + "(" + direct + ")");
			group.addView(rb);
			if (row.optLong("id", -1) == checkedId) {
				rb.setChecked(true);
			}
			rb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDialog();
					Message.obtain(handler, 0, row).sendToTarget();
				}
			});
		}
	}
}
