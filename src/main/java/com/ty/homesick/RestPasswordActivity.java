/*
 * Resets a user's password in two server round trips. The send-code button requests an SMS code
 * for the entered phone, and updatePwd submits phone, new password and code. Each request signs
 * its parameter map with DESUtil and appends the result as a sign query parameter, then calls
 * doGet on a new thread. Replies come back through two Handlers. mHandler runs the resend
 * countdown on the button, and mRestPwdHandler shows a result dialog.
 */
package com.ty.homesick;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ty.homesick.base.BaseActivity;
import com.ty.homesick.util.DESUtil;

import java.util.HashMap;

public class RestPasswordActivity extends BaseActivity {
	private EditText mValitade;
	private EditText mPwd;
	private EditText mRepeat;
	private EditText mPhone;
	private Button mHunt;
	/**
	 * A what of 1000 means the code was sent: the button is disabled and a countdown starts from
	 * 300. Any other what is the number of seconds left, shown in the label, and the button is
	 * enabled again only when it reaches 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1000) {
				mHunt.setBackgroundResource(R.drawable.button_gary);
				mHunt.setEnabled(false);
				index = 300;
				new Thread(mCountdownThread).start();
			} else {
				mHunt.setText("再次获取(" + msg.what + ")");
				if (msg.what == 1) {
					mHunt.setEnabled(true);
				}
			}
		};
	};
	/**
	 * Shared by the handler, which resets it to 300, and by the countdown thread, which decrements
	 * it.
	 */
	private int index = 300;
	// Posts the remaining seconds to mHandler once per second
	Thread mCountdownThread = new Thread() {

		@Override
		public void run() {
			// Sends 300, 299 and so on down to 1, each about one second apart. The loop stops at
			// 0, so the last message sent is 1.
			while (index > 0) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = index;
				mHandler.sendMessage(msg);
				index--;
			}
		}

	};
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty phone field never reaches the network; only a toast is shown.
			if (getEditextWithTrim(mPhone).equals("")) {
				showToast("请先输入手机号！");
			} else {
				getValidate();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_rest_pwd);
		loadView();
	}

	private void loadView() {
		mPhone = (EditText) findViewById(R.id.phone);
		mValitade = (EditText) findViewById(R.id.validate);
		mPwd = (EditText) findViewById(R.id.pwd);
		mRepeat = (EditText) findViewById(R.id.re_pwd);
		mHunt = (Button) findViewById(R.id.hunt);
		mHunt.setOnClickListener(mListener);
	}

	public void updatePwd(View v) {
		// Checks run in order: phone, then new password, then the match with the repeat field. The
		// verification code is not checked here.
		if (getEditextWithTrim(mPhone).equals("")) {
			showToast("请输入电话号码");
		} else if (getEditextWithTrim(mPwd).equals("")) {
			showToast("请输入新密码");
		} else if (getEditextWithTrim(mPwd).equals(getEditextWithTrim(mRepeat))) {
			try {
				restPwd();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast("两次密码不一致");
		}
	}

	public void chanel(View v) {
		finish();
	}

	public void getValidate() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone", getEditextWithTrim(mPhone));
		String sign = DESUtil.getSecuritParameters(map);
		String fmtParamStr = DESUtil.getNormalParameter(map);
		// The signature is computed from the same map and appended last, giving fmtParamStr
		// followed by &sign=value.
		String param = String.format("%s&%s=%s", fmtParamStr, "sign", sign);
		final String url = "http://"+com.zennovex.school.Config.SERVER_IP+":8080/interface/Homesick!getCode?"
				+ param;
		new Thread() {

			@Override
			public void run() {
				String content = doGet(url);
				try {
					JSONObject obj = JSONObject.parseObject(content);
					// Only a result of "0" counts as sent. A missing result or unparseable content
					// throws, and lands in the same failure toast.
					if (obj.getString("result").equals("0")) {
						Message msg = new Message();
						msg.what = 1000;
						mHandler.sendMessage(msg);
						showToast("开通验证码已发送至您的手机,请查看短信");
					} else {
						showToast("获取验证码失败");
					}
				} catch (Exception e) {
					showToast("获取验证码失败");
				}
			}

		}.start();
	}

	private DESUtil util = new DESUtil();

	private void restPwd() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		// The password is encrypted before it goes into the map, so the sign covers the encrypted
		// value, not the plain one.
		String pwd = DESUtil.encryptDES(getEditextWithTrim(mRepeat), DESUtil.secret);
		map.put("phone", getEditextWithTrim(mPhone));
		map.put("pwd", pwd);
		map.put("code", getEditextWithTrim(mValitade));
		String sign = DESUtil.getSecuritParameters(map);
		String fmtParamStr = DESUtil.getNormalParameter(map);
		String param = String.format("%s&%s=%s", fmtParamStr, "sign", sign);
		final String url = "https://"+com.zennovex.school.Config.SERVER_IP+"/interface/Homesick!resetpwd?"
				+ param;
		new Thread() {

			@Override
			public void run() {
				String content = doGet(url);
				try {
					JSONObject obj = JSONObject.parseObject(content);
					if (obj.getString("result").equals("0")) {
						Message msg = new Message();
						msg.obj = "修改密码成功";
						// Only success sets what to 1. Failure messages keep the default of 0, so
						// the dialog handler reads them as failures.
						msg.what = 1;
						mRestPwdHandler.sendMessage(msg);

					} else {
						Message msg = new Message();
						msg.obj = "修改密码失败:" + obj.getString("desc");
						mRestPwdHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.obj = "修改密码失败";
					mRestPwdHandler.sendMessage(msg);
				}
			}

		}.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mRestPwdHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The positive button has no listener and just dismisses the dialog. Dismissing it, by
			// any means, finishes the activity only when success is true.
			final boolean success = msg.what == 1;
			Dialog alertDialog = new AlertDialog.Builder(RestPasswordActivity.this)
					.setTitle("提示")
					.setMessage(msg.obj.toString())
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton("确定", null)
					.create();
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (success) {
						finish();
					}
				}
			});
			alertDialog.show();
		};
	};
}
