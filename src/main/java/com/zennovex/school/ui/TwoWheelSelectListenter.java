package com.zennovex.school.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennovex.school.R;
import com.zennovex.school.async.Callback;

/**
 * Click listener that opens a two-wheel picker at the bottom of the anchor view (e.g. hours and
 * minutes). The wheels start at the value the target shows, if it is one of theirs; OK hands
 * left + right (e.g. "8点30分") to the callback.
 */
public class TwoWheelSelectListenter implements View.OnClickListener {
	private final Context context;
	private final View anchor;
	private final TextView target;
	private final String title;
	private final String cancel;
	private final String ok;
	private final String[] left;
	private final String[] right;
	private final Callback<String> callback;

	public TwoWheelSelectListenter(Context context, View anchor, TextView target, String title, String cancel,
			String ok, String[] left, String[] right, Callback<String> callback) {
		this.context = context;
		this.anchor = anchor;
		this.target = target;
		this.title = title;
		this.cancel = cancel;
		this.ok = ok;
		this.left = left;
		this.right = right;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.two_wheel_select, null);
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popup.setOutsideTouchable(true);
		((TextView) view.findViewById(R.id.wheel_title)).setText(title);
		final NumberPicker leftWheel = wheel(view, R.id.wheel_left, left);
		final NumberPicker rightWheel = wheel(view, R.id.wheel_right, right);
		preselect(leftWheel, rightWheel);
		Button cancelBtn = (Button) view.findViewById(R.id.wheel_cancel);
		cancelBtn.setText(cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		Button okBtn = (Button) view.findViewById(R.id.wheel_ok);
		okBtn.setText(ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
				callback.onHandle(left[leftWheel.getValue()] + right[rightWheel.getValue()]);
			}
		});
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private static NumberPicker wheel(View view, int id, String[] values) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setWrapSelectorWheel(true);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		return picker;
	}

	private void preselect(NumberPicker leftWheel, NumberPicker rightWheel) {
		String shown = target.getText() == null ? "" : target.getText().toString();
		for (int i = 0; i < left.length; i++) {
			if (shown.startsWith(left[i])) {
				String rest = shown.substring(left[i].length());
				for (int j = 0; j < right.length; j++) {
					if (rest.equals(right[j])) {
						leftWheel.setValue(i);
						rightWheel.setValue(j);
						return;
					}
				}
			}
		}
	}
}
