/*
 * OK handler for a confirm dialog: closes the dialog, then sends the handler a message whose
 * bundle holds "result" = true, the counterpart of the cancel listener's false.
 */
package com.zennovex.school.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ConfirmOkListener implements View.OnClickListener {

	final CommonConfirmDialog dialog;
	private final Handler handler;

	ConfirmOkListener(CommonConfirmDialog dialog, Handler handler) {
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		this.dialog.closeDialog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", true);
		Message message = new Message();
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
