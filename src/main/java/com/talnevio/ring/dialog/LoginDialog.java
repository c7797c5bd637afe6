/*
 * Logs in with the phone number from a UserInfo and reports the outcome to a Handler: 100010 for
 * success, 100011 for failure. A number whose encoded form equals the stored old mobile counts as
 * already logged in. Otherwise it posts mobile, channel, device and a gem code, and on a SUCCESS
 * reply saves the returned token in the UserInfo and persists it through UserShared. An invalid
 * number fails without any request.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 登录
 * 
 */
public class LoginDialog {
	private Handler handler;
	private Context context;
	private UserInfo userInfo;
	private UserShared helper;
	private FinalHttp finalHttp;

	public LoginDialog(Context context, UserInfo userInfo, Handler handler) {
		this.context = context;
		this.userInfo = userInfo;
		this.handler = handler;
		helper = new UserShared(context);
		finalHttp = new FinalHttp();
	}

	/**
	 * 
	 * @param parentView
	 *            父布局
	 */
	@SuppressLint({ "InflateParams", "HandlerLeak" })
	public void buildSettingDialog(View parentView) {
		// parentView is not used; this only starts login.
		login();
	}

	public void login() {
		// 取出用户对象并设置
		String phoneStr = userInfo.getMobile();
		String oldMoible = userInfo.getOldMoible();
		LogUtil.error("moible=" + phoneStr);
		LogUtil.error("oldMoible=" + oldMoible);
		// Accepts 11 digits starting with 1 whose second digit is 3 to 8, such as 13812345678;
		// anything else, including null or empty, fails at once.
		if (!ToolsUtil.isStringNullOrEmpty(phoneStr) && phoneStr.matches("^[1][3-8]\\d{9}$")) {
			// 如果新旧号码一致，则直接视为登录成功
			if (ToolsUtil.sha1Encode(phoneStr).equals(oldMoible)) {
				LogUtil.error("新旧号码一致，无需登录");
				loginSuccess();
				return;
			} else {
				//http获取登录 相关字段进行初始登录操作
				AjaxParams params = new AjaxParams();
				params.put("mobile", phoneStr);
				params.put("channel", "0000000060");
				String device = userInfo.getDeviceId();
				// gem comes from ToolsUtil.buildCode over the phone number and device id, so it
				// changes whenever either does.
				String gem = ToolsUtil.buildCode(phoneStr, device);
				LogUtil.error("mobile=" + phoneStr + ";channel=" + "0000000060" + ";gem=" + gem + ";device="
						+ device);
				params.put("gem", gem);
				params.put("device", device);
				finalHttp.post("https://api.service.example/iface/school/logon", params,
						new AjaxCallBack<String>() {
							@Override
							public void onFailure(String targetUrl, int errorNo, String strMsg) {
								LogUtil.error("login=" + strMsg);
								loginFailure("");
							}
							@Override
							public void onStart() {
								LogUtil.error("kaishi");
								super.onStart();
							}
							@Override
							public void onSuccess(String t) {
								try {
									// 响应中含有token，不写入日志
									LogUtil.error("login onSuccess");
									// parseJson yields the status code at index 0 and the payload
									// at index 1; any code other than SUCCESS passes the payload
									// on as the toast text.
									String[] json = ToolsUtil.parseJson(t);
									if (json[0].equals("SUCCESS")) {
										JSONObject json1 = new JSONObject(json[1]);
										String token = json1.getString("token");
										userInfo.setToken(token);
										// The token is set on userInfo before insertRelation, so
										// the persisted record includes it.
										helper.insertRelation(userInfo);
										loginSuccess();
									} else if (json[0].equals("S007")) {
										loginFailure(json[1]);
									}else {
										loginFailure(json[1]);
									}
								} catch (JSONException e) {
									loginFailure("登录异常：" + e.getMessage());
								}
							}
						});
			}
		} else {
			LogUtil.error("手机号码获取失败");
			loginFailure("登录失败：手机号码获取出错");
		}
	}

	private void loginSuccess() {
		if (handler != null) {
			handler.sendEmptyMessage(100010);
		}
	}

	private void loginFailure(String msg) {
		if (handler != null) {
			// Without a handler nothing is shown or sent; an empty message falls back to a generic
			// retry text.
			ToolsUtil.makeToast(context,ToolsUtil.isStringNullOrEmpty(msg)?"登录失败，请稍后重试":msg);
			handler.sendEmptyMessage(100011);
		}
	}
}
