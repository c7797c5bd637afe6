// Stand-in for the date picker library's dialog (com.fourmob.datetimepicker.date) in the form the app calls it:
// a dialog over android.widget.DatePicker that hands the picked date to the listener when "确定" is tapped.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

public class DatePickerDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
	}

	private final OnDateSetListener listener;
	private final int year;
	private final int month;
	private final int day;
	private DatePicker picker;

	private DatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context);
		this.listener = listener;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public static DatePickerDialog newInstance(Context context, OnDateSetListener listener, int year, int month, int day,
			boolean vibrate) {
		return new DatePickerDialog(context, listener, year, month, day);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		picker = new DatePicker(getContext());
		picker.init(year, month, day, null);
		root.addView(picker);
		Button ok = new Button(getContext());
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				picker.clearFocus();
				if (listener != null) {
					listener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
				}
				dismiss();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}
