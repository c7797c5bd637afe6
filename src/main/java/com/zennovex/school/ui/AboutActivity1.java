/*
 * Shows the app version and two rows: one checks the server for a newer build, the other opens the
 * feedback screen or the login screen. The update request runs on a worker thread, which stores
 * its rows or its error in fields and then posts to a Handler. That Handler closes the waiting
 * dialog and reads the first row on the calling thread. If the server's version number is higher
 * than App.versionCode, a dialog offers either an in-app download through DownloadFileService,
 * whose progress reaches DownloadReceiver, or a browser link. At 100 percent the receiver opens
 * the package installer once, then sends the exit broadcast and finishes after two seconds.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.IntallApkUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.ui.service.DownloadFileService;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.CommonDialog1;
import com.zennovex.school.widget.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 版本号、升级，意见反馈
 * 
 * Item2
 */
public class AboutActivity1 extends BaseWithTitleActivity {
	private TextView versionTextView;

	// 升级
	private LinearLayout linearLayout_genxin;

	// 意见反馈
	private LinearLayout linearLayout_yijian;

	/**
	 * Set to this in onCreate, and used as the Context inside the anonymous classes below.
	 */
	private Activity activity;

	/**
	 * Guards the install step, so repeated progress reports of 100 launch the installer only once;
	 * it is reset to false in onCreate.
	 */
	private boolean executeStarted;

	/**
	 * Created only when a direct download starts; DownloadReceiver updates it and later dismisses
	 * it.
	 */
	ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about_activity);

		super.onCreate(savedInstanceState);

		this.activity = this;
		this.executeStarted = false;
	}

	@Override
	public void initView() {
		this.linearLayout_genxin = (LinearLayout) findViewById(R.id.LinearLayout_genxin);
		this.linearLayout_yijian = (LinearLayout) findViewById(R.id.LinearLayout_yijian);

		versionTextView = (TextView) findViewById(R.id.version);

		// 服务器地址为测试服务器时显示测试版
		if ("http://interface.school.example:8889/".indexOf("203.0.113.10") > 0) {
			versionTextView.setText("SC掌上大学Android 测试版："
					+ App.versionName);
		} else {
			versionTextView.setText("SC掌上大学Android版：" + App.versionName);
		}

	}

	@Override
	public void initListener() {
		linearLayout_genxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewestVersionInfo();// 获取最新版本信息
			}
		});

		linearLayout_yijian.setOnClickListener(new View.OnClickListener() {
			// Created once, when the listener is built, not on each click.
			AccountTool account = new AccountTool(context);// 账户，为了判断是否已经登录

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity1.this,
						yiJianFanKuiActivity.class);
				// Logged-in users go straight to the feedback screen; others go through goLogin,
				// which receives the same intent.
				if (this.account.isLogin()) {
					startActivity(intent);
				} else {
					this.account.goLogin(context, intent);
				}
			}
		});

	}

	@Override
	public String getTitleStr() {
		return "关于";
	}

	/**
	 * 获取最新版本信息
	 */
	private void getNewestVersionInfo() {
		// Shown before the thread starts, and closed in handleMessage on every outcome, whether
		// success or error.
		final CommonDialog waitDialog = DialogUtil.waiting(activity);
		new Thread() {
			// Written by run on the worker thread, and read by handleMessage only after the
			// message has been sent.
			private JSONArray rows;
			private Throwable error;
			// Built while the Thread object is constructed on the calling thread, so messages are
			// handled on that thread's looper rather than on the worker.
			private Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					waitDialog.closeDialog();
					try {
						// Rethrowing sends a network failure into the same catch that shows the
						// failure toast.
						if (error != null) {
							throw error;
						}
						// A missing or empty result shows nothing at all, not even the up-to-date
						// toast.
						if (rows == null || rows.length() == 0) {
							// 不显示升级提示
						} else {
							// Only the first row is read. Any missing key throws a JSONException,
							// which ends in the failure toast.
							JSONObject row = rows.getJSONObject(0);

							int force_update = row.getInt("force_update");
							String msgInfo = row.getString("msg");
							int newest_version = row.getInt("newest_version");
							String url = row.getString("url");
							String versionName = row.getString("version_name");
							String targetUrl = row.getString("target_url");
							int direct_download = row
									.getInt("direct_download");

							// Example: with installed code 12 and newest_version 13 the dialog is
							// shown; with 13 or higher installed, the up-to-date toast appears.
							if (App.versionCode < newest_version) {
								// 升级提示
								boolean forceUpdate = force_update == 1 ? true
										: false;
								// Both flags are true only when the server sends exactly 1; a
								// value of 0 or 2 means false.
								boolean directDownload = direct_download == 1 ? true
										: false;
								showUpdateDialog("升级提示", msgInfo, forceUpdate,
										url, versionName, targetUrl,
										directDownload);
							} else {
								Toast.makeText(activity, "已是最新版本",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Throwable e) {
						e.printStackTrace();
						Toast.makeText(activity, "获取数据失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				}
			};

			@Override
			public void run() {
				try {
					long timestamp = Calendar.getInstance().getTimeInMillis();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("timestamp", String
							.valueOf(timestamp)));
					// The signature is built from the same timestamp that is sent in the request.
					params.add(new BasicNameValuePair("sign", UiTool
							.sign(timestamp)));
					rows = HttpUtil.postJsonArray(
							"https://interface.school.example/school/index.php/Mobile/School/getUpdateInfo",
							params);
				} catch (Throwable e) {
					e.printStackTrace();
					error = e;
				} finally {
					// Sent from finally, so the waiting dialog is closed even when the request
					// throws.
					this.handler.sendMessage(new Message());
				}
			}
		}.start();
	}

	/**
	 * 升级提示
	 */
	public void showUpdateDialog(String title, String text, boolean forceUpdate,
			final String url, final String versionName,
			final String targetUrl, final boolean directDownload) {

		// Built on the application context rather than on the activity; the listeners still reach
		// the activity through AboutActivity1.this.
		CommonDialog1 commonDialog = new CommonDialog1(App.self,
				R.layout.common_dialog, R.style.MyDialog) {

			@Override
			public void initListener() {
				TextView titleView = (TextView) findViewById(R.id.title);
				titleView.setText(title);

				TextView comment = (TextView) findViewById(R.id.comment);
				comment.setText(text);

				Button okBtn = (Button) findViewById(R.id.ok);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();

						// For a direct download, an indeterminate horizontal progress dialog is
						// shown. The service is then started with a ResultReceiver tied to a
						// Handler on the current thread, so progress callbacks arrive on this
						// thread.
						if (directDownload) {
							mProgressDialog = new ProgressDialog(
									AboutActivity1.this);
							mProgressDialog.setMessage("正在下载更新,请稍候...");
							mProgressDialog.setMax(100);
							mProgressDialog.setIndeterminate(true);
							mProgressDialog
									.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							mProgressDialog.setCancelable(false);
							mProgressDialog.show();

							Intent intent = new Intent(AboutActivity1.this,
									DownloadFileService.class);
							intent.putExtra("url", targetUrl);
							// This file name has to match the one DownloadReceiver later hands to
							// the installer.
							intent.putExtra("saveFileName", "school3.apk");
							intent.putExtra("receiver",
									new DownloadReceiver(new Handler()));
							startService(intent);

						} else {
							/*
							 * 使用浏览器打开页面
							 */
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							// The activity finishes right after the browser opens, whether or not
							// the update is forced.
							AboutActivity1.this.activity.finish();

							// 如果是强制升级，则关闭程序
							if (forceUpdate) {
								// For a forced update, the app-wide exit broadcast is sent after
								// two seconds, and this activity finishes again.
								new Handler(AboutActivity1.this.getMainLooper())
										.postDelayed(new Runnable() {
											public void run() {
												Intent intnet = new Intent(
														"com.zennovex.school.broadcast_exitapp");
												AboutActivity1.this
														.sendBroadcast(intnet);

												AboutActivity1.this.finish();
											}

										}, 2000);
							}
						}

					}

				});

				// A forced update offers no cancel button; otherwise cancel only closes the
				// dialog.
				if (forceUpdate) {
					// 如果是强制升级，则不显示取消按钮
					Button cancelBtn = (Button) findViewById(R.id.cancel);
					cancelBtn.setVisibility(View.GONE);
				} else {
					Button cancelBtn = (Button) findViewById(R.id.cancel);
					cancelBtn.setText("取消");
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeDialog();
						}

					});
				}
			}
		};
		commonDialog.show();
	}

	/**
	 * 接收器，用于接收来自下载服务的进度消息，下载完成后安装新版本。
	 */
	private class DownloadReceiver extends ResultReceiver {
		public DownloadReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);

			// Only this result code carries progress; any other code is ignored.
			if (resultCode == 8512) {
				int progress = resultData.getInt("progress");
				// The first report switches the bar from indeterminate to a value out of the
				// maximum of 100.
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setProgress(progress);
				// Once executeStarted is set, further reports of 100 are ignored.
				if (progress == 100 && !executeStarted) {
					executeStarted = true;
					mProgressDialog.dismiss();

					Intent intent = new Intent(Intent.ACTION_VIEW);

					// Builds the path as the external storage root plus school3.apk, matching the
					// saveFileName passed to the service.
					String fileName = Environment.getExternalStorageDirectory()
							.toString()
							+ "/"
							+ "school3.apk";

					intent.setDataAndType(IntallApkUtil.uriOf(new File(fileName)),
							"application/vnd.android.package-archive");
					// The read permission lets the installer open the uri returned by
					// IntallApkUtil.uriOf.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);

					// Two seconds after the installer is launched, the exit broadcast is sent and
					// the activity finishes.
					new Handler(AboutActivity1.this.getMainLooper())
							.postDelayed(new Runnable() {
								public void run() {
									Intent intnet = new Intent(
											"com.zennovex.school.broadcast_exitapp");
									AboutActivity1.this.sendBroadcast(intnet);

									AboutActivity1.this.finish();
								}

							}, 2000);
				}
			}
		}
	}

}
