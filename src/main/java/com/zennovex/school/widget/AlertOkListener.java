/*
 * Handles the OK button of an alert dialog: it closes the dialog first, then posts an empty
 * message to the handler when one was supplied.
 */
package com.zennovex.school.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AlertOkListener implements View.OnClickListener {

	final CommonAlertDialog dialog;
	private final Handler handler;

	AlertOkListener(CommonAlertDialog dialog, Handler handler) {
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		this.dialog.closeDialog();
		if (handler != null) {
			handler.sendMessage(new Message());
		}
	}

}
