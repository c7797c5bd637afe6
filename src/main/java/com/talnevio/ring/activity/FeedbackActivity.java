/*
 * Collects feedback text and an optional mobile number, prefilling the number from stored user
 * info, then validates both and checks connectivity before posting them as form fields through
 * finalHttp. A response whose code field is "SUCCESS" closes the screen. Any other code, an
 * unparsable body or a failed request shows a retry toast and keeps the input.
 */
package com.talnevio.ring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.MessageDialog;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends ParentActivity {

	private EditText content; // 意见反馈内容
	private EditText phone; // 手机号码
	private TextView submit; // 提交按钮
	private TextView readme; // 用户隐私声明
	private UserInfo userInfo; // 用户信息
	private PhoneMsgUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(FeedbackActivity.this, "layout", "activity_feedback"));
		initObj(FeedbackActivity.this);
		util = new PhoneMsgUtil(FeedbackActivity.this);

		TextView tv = (TextView) findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "titleText"));
		tv.setText("意见反馈");

		findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "backButton")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				screenManager.popActivity(FeedbackActivity.this);
			}
		});
		findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "diy")).setVisibility(View.GONE);
		findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "searchButton")).setVisibility(View.GONE);

		content = (EditText) findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "content"));
		phone = (EditText) findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "phone"));
		readme = (TextView) findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "readme"));

		readme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The null handler means the privacy notice dialog is only informational and sends
				// no message back.
				MessageDialog dialog = new MessageDialog(FeedbackActivity.this, null, null, 0);
				dialog.buildSettingDialog("用户隐私声明",
						"　　" + "为了更好地和用户沟通以完善软件，提供给您更好的体验，我们收集您的联系方式用于我们的工程师回复。" + "联系方式并非强制填写，若您不同意我们的隐私声明，可以选择该项留空。\n" + "　　" + "回复方式包括但不限于软件内消息和电话。" + "\n" + "　　"
								+ "我们承诺，仅将您的联系方式用于工程师回复，不会透露给任何第三方，也不会以此非法获取商业利益。", 1, null);
			}
		});

		UserShared helper = new UserShared(this);
		userInfo = helper.queryUserInfo();
		// With a stored mobile number the phone field is filled and focus goes to the content box;
		// otherwise focus starts in the phone field.
		if (userInfo != null && !ToolsUtil.isStringNullOrEmpty(userInfo.getMobile())) {
			phone.setText(userInfo.getMobile());
			content.requestFocus();
		} else {
			phone.requestFocus();
		}

		submit = (TextView) findViewById(MResource.getIdByName(FeedbackActivity.this, "id", "submit"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ToolsUtil.isStringNullOrEmpty(content.getText().toString())) {
					ToolsUtil.makeToast(FeedbackActivity.this, "亲，给点意见吧~");
					return;
				}
				// An empty phone field is accepted; a non-empty one must not be classified as -1
				// by moibleType.
				if (!ToolsUtil.isStringNullOrEmpty(phone.getText().toString()) && ToolsUtil.moibleType(phone.getText().toString()) == -1) {
					ToolsUtil.makeToast(FeedbackActivity.this, "亲，请输入正确的手机号~");
					return;
				}
				// 0 和 -1 表示网络不可用
				if (util.checkNet() == 0 || util.checkNet() == -1) {
					ToolsUtil.makeToast(FeedbackActivity.this, "亲~ 网络好像不给力哦！请检查网络");
					return;
				}
				// The analytics event is recorded before the request is sent, so it counts
				// attempts rather than successes.
				MobclickAgent.onEvent(FeedbackActivity.this, "event_feedback");
				submitFeedback();
			}
		});
	}

	private void submitFeedback() {
		String url = "http://iface.feedback.example/iface/idea";
		AjaxParams ajaxParams = new AjaxParams();
		// When left blank, the phone is sent as an empty string.
		ajaxParams.put("mobile", phone.getText().toString());
		ajaxParams.put("content", content.getText().toString());
		finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t);
					// getString throws JSONException if code is missing, which leads to the same
					// failure toast as malformed JSON.
					String code = jsonObject.getString("code");
					if ("SUCCESS".equals(code)) {
						ToolsUtil.makeToast(FeedbackActivity.this, "提交成功，感谢您的反馈");
						// finish closes the activity directly here, while the back button goes
						// through screenManager.popActivity.
						FeedbackActivity.this.finish();
					} else {
						ToolsUtil.makeToast(FeedbackActivity.this, "提交失败了，请稍后重试");
					}
				} catch (JSONException e) {
					ToolsUtil.makeToast(FeedbackActivity.this, "提交失败了，请稍后重试");
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				ToolsUtil.makeToast(FeedbackActivity.this, "提交失败了，请稍后重试");

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes this activity from screenManager before the superclass teardown.
		screenManager.removeActivity(FeedbackActivity.this);
		super.onDestroy();
	}
}
