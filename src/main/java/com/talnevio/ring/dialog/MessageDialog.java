/*
 * Shows a centered prompt with up to three buttons (OK, Cancel, custom) and reports which one was
 * pressed through a Handler. Each button sends its own what code, 100000 for OK, 100001 for Cancel
 * and 100002 for custom, and then dismisses. resultCode travels in arg1 and arg in obj, so one
 * handler can tell several dialogs apart. DownloadDialog relies on the OK code matching its own
 * cancel-download case.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.util.ToolsUtil;

/***
 * 系统提示框
 * 
 * 
 */
public class MessageDialog {
	private Context context;
	private Dialog dialog;
	private Handler handler;
	private Object arg;// 当需要返回一个参数的时候可以启用该参数，使用handler发送的时候将参数传进去
	private int resultCode;// 通过handler传回的区分码，用来区分不同的关闭dialog时机

	public MessageDialog(Context context, Handler handler, Object arg, int resultCode) {
		this.context = context;
		this.handler = handler;
		this.arg = arg;
		this.resultCode = resultCode;
	}

	/**
	 * 系统提示框
	 * 
	 * @param title
	 * @param message
	 * @param buttonStyle //
	 *            0双button（确认和取消），1单button（只有确认）
	 */
	@SuppressLint("InflateParams")
	public void buildSettingDialog(String title, String message,
			int buttonStyle, String customContent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(MResource.getIdByName(context, "layout",
				"dialog_message"), null);
		TextView mMessage = (TextView) view.findViewById(MResource.getIdByName(
				context, "id", "message"));
		// A null message becomes empty text instead of being passed to setText.
		mMessage.setText(ToolsUtil.isStringNullOrEmpty(message) ? "" : message);
		TextView ok = (TextView) view.findViewById(MResource.getIdByName(
				context, "id", "ok"));
		TextView cancel = (TextView) view.findViewById(MResource.getIdByName(
				context, "id", "cancel"));
		TextView custom = (TextView) view.findViewById(MResource.getIdByName(
				context, "id", "custom"));
		// The custom label falls back to a default text when customContent is null or empty; the
		// button is shown only for styles 2 and 3.
		custom.setText(ToolsUtil.isStringNullOrEmpty(customContent) ? "自定义"
				: customContent);
		// Unknown styles behave like 0; for example, buttonStyle 7 shows OK and Cancel.
		switch (buttonStyle) {
		// 两个按钮（确认和取消）
		case 0:
			custom.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		// 单个按钮（确认）
		case 1:
			cancel.setVisibility(View.GONE);
			custom.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			break;
		// 三个按钮（确认、取消和自定义）
		case 2:
			cancel.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
			custom.setVisibility(View.VISIBLE);
			break;
		// 两个按钮（确认和自定义）
		case 3:
			cancel.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			custom.setVisibility(View.VISIBLE);
			break;
		default:
			custom.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			break;
		}
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
              if(handler!=null){
            	  // obtainMessage returns a Message already targeted at this handler, so
            	  // sendToTarget delivers it there.
            	  Message msg = handler.obtainMessage();
            	  msg.what = 100000;
            	  msg.arg1 = resultCode;
            	  msg.obj=arg;
            	  msg.sendToTarget();
              }
			  dialog.dismiss();
			}
		});
		// 取消点击监听
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 100001;
					msg.arg1 = resultCode;
					msg.obj=arg;
					msg.sendToTarget();
				}
				dialog.dismiss();
			}
		});
		custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 100002;
					msg.arg1 = resultCode;
					msg.obj=arg;
					msg.sendToTarget();
				}
				dialog.dismiss();
			}
		});
		// dialog is assigned before show, so the three listeners' dismiss calls always find it
		// set.
		dialog = DialogUtils.buildSettingDialog(context, title, view, false,
				1);
		dialog.show();
	}

}
