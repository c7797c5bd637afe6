/*
 * Confirmation dialog with a title, a message, and OK and Cancel buttons; initListener puts the
 * stored texts into the layout's views. Both buttons close the dialog and send the handler a
 * message whose data holds boolean "result": true for OK, false for Cancel.
 */
package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.zennovex.school.R;

class CommonConfirmDialog extends CommonDialog {

	private final String title;
	private final String text;
	private final Handler handler;

	CommonConfirmDialog(Context context, int cid, int theme, String title, String text, Handler handler) {
		super(context, cid, theme);
		this.title = title;
		this.text = text;
		this.handler = handler;
	}

	@Override
	public void initListener() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		TextView comment = (TextView) findViewById(R.id.comment);
		comment.setText(text);
		Button okBtn = (Button) findViewById(R.id.ok);
		okBtn.setOnClickListener(new ConfirmOkListener(this, handler));
		Button cancelBtn = (Button) findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new ConfirmCancelListener(this, handler));
	}

}
