/*
 * Feedback form that sends the typed text together with the stored city id, student name and
 * mobile number, then reports the server's answer. Tapping the submit button triggers the request;
 * a reply whose error field is 0 shows a confirmation dialog, and any other value shows a toast.
 */
package com.zennovex.school.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.data.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class yiJianFanKuiActivity extends BaseWithTitleActivity {
	private EditText et_jianyi;
	private Button tijiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.yijianfankui);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initListener() {
		tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getYiJianInfo();
			}
		});
	}

	@Override
	public void initView() {
		et_jianyi = (EditText) findViewById(R.id.et_jianyi);
		tijiao = (Button) findViewById(R.id.tijiao);
	}

	@Override
	public String getTitleStr() {
		return "意见反馈";
	}

	private void getYiJianInfo() {
		// Each stored value is read with "0" as the default passed to AccountTool.getString, and
		// the feedback text is taken from the field at the moment of the tap.
		DataUtil.getYiJianInfo(new Callback<String>() {

			@SuppressWarnings("deprecation")
			@Override
			public void onHandle(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int error = jsonObject.getInt("error");
					if (error == 0) {
						new AlertDialog.Builder(yiJianFanKuiActivity.this)
								.setMessage("您已成功提交反馈意见")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Pressing OK closes the form, so the activity ends only
										// after a successful submit.
										finish();
									}
								}).show();

					} else {
						Toast.makeText(yiJianFanKuiActivity.this, "提交失败",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that is not JSON or lacks the error field only prints a trace; the
					// user sees no message.
					e.printStackTrace();
				}

			}

		},
				new AccountTool(this).getString("city_id", "0"),
				new AccountTool(this).getString("STUDENT_NAME", "0"),
				new AccountTool(this).getString("STUDENT_MOBILE", "0"),
				et_jianyi.getText().toString());

	}
}
