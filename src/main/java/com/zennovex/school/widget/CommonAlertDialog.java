/*
 * Alert dialog that shows a title, an icon, a message and one OK button. The constructor only
 * stores the values; initListener applies them to the views found in the layout passed as cid. OK
 * closes the dialog and, through AlertOkListener, notifies the handler if one was given.
 */
package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.R;

class CommonAlertDialog extends CommonDialog {

	private final String title;
	private final int icon;
	private final String text;
	private final Handler handler;

	CommonAlertDialog(Context context, int cid, int theme, String title,int icon , String text, Handler handler) {
		super(context, cid, theme);
		this.title = title;
		this.icon = icon;
		this.text = text;
		this.handler = handler;
	}

	@Override
	public void initListener() {
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);
		ImageView iconImageView = (ImageView) findViewById(R.id.dialog_icon);
		// icon is a drawable resource id, set directly on the image view.
		iconImageView.setImageResource(icon);
		TextView comment = (TextView) findViewById(R.id.comment);
		comment.setText(text);
		Button okBtn = (Button) findViewById(R.id.ok);
		okBtn.setOnClickListener(new AlertOkListener(this, this.handler));
	}
}
