/*
 * Cancel handler for a confirm dialog: closes the dialog, then sends the handler a new Message
 * whose data bundle carries "result" = false, so the receiver can tell Cancel from OK.
 */
package com.zennovex.school.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {

	final CommonConfirmDialog dialog;
	private final Handler handler;

	ConfirmCancelListener(CommonConfirmDialog dialog, Handler handler) {
		this.dialog = dialog;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		this.dialog.closeDialog();
		Bundle bundle = new Bundle();
		bundle.putBoolean("result", false);
		Message message = new Message();
		message.setData(bundle);
		handler.sendMessage(message);
	}

}
