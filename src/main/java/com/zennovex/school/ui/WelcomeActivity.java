/*
 * Splash screen that starts a background service, shows a cached start image, checks for a newer
 * app version and refreshes the stored student profile, then opens MainActivity2. The profile
 * refresh in updatePerInfo decides when go() fires, and it keeps the splash on screen for at least
 * two seconds. The version check runs on its own thread and may show an update dialog. Choosing
 * direct download there sets directUpdateClicked and directUpdateUrl, which go() later forwards to
 * MainActivity2. Choosing the browser path instead finishes this activity, so the pending go()
 * does nothing.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrozo.yl.ts.thread.StringUtils;
import com.zaltatra.gather.base.BaseGatherActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Result;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.data.AccountData;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.ui.service.MainService;
import com.zennovex.school.widget.CommonDialog1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseGatherActivity
{
	/**
	 * Same object as this activity, set in onCreate and used as the context inside the anonymous
	 * classes below.
	 */
	private Activity activity;

	/**
	 * Set only when the user picks direct download in the update dialog; go() reads it to decide
	 * whether to forward directUpdateUrl.
	 */
	private boolean directUpdateClicked;

	private String directUpdateUrl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		startService(new Intent(this, MainService.class));// 监听

		activity = this;

		getStartAd();

		getNewestVersionInfo();

		updatePerInfo();

		// Resetting after the calls above is harmless, since they only start asynchronous work and
		// this flag changes only on a later dialog click.
		directUpdateClicked = false;
	}

	public void getStartAd()
	{
		final ImageView imageView = (ImageView) findViewById(R.id.imageView);
		// The cache key is the class's simple name plus ":getStartAd". The last known image URL is
		// shown at once, so the splash has an image while the new one is fetched.
		String image_url = LocalPreferences.getInstance(App.self).getCacheString(
				WelcomeActivity.class.getSimpleName() + ":" + "getStartAd");
		if (!StringUtils.isBlank(image_url)) {
			ImageLoader.getInstance().displayImage(image_url, imageView,
					ImageLoaderUtil.createNormalOption(R.drawable.white, R.drawable.white, R.drawable.white));
		}
		// Only the first element's "pic" is used; it is cached for the next launch and then
		// displayed. An empty array leaves the cached image in place, and malformed JSON is only
		// logged.
		DataUtil.getStartAd(new com.zennovex.school.async.Callback<String>() {
			@Override
			public void onHandle(String t) {
				try {
					JSONArray jArray = new JSONArray(t);
					if (jArray.length() > 0) {
						JSONObject jsonImage = jArray.getJSONObject(0);
						String image_url = jsonImage.getString("pic");
						LocalPreferences.getInstance(App.self).saveCacheString(
								WelcomeActivity.class.getSimpleName() + ":" + "getStartAd", image_url);
						ImageLoader.getInstance().displayImage(image_url, imageView,
								ImageLoaderUtil.createNormalOption(R.drawable.white, R.drawable.white, R.drawable.white));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void updatePerInfo() {
		final AccountTool acc = new AccountTool(this);
		final String studentId = acc.getId();
		final long startTime = System.currentTimeMillis();
		// With no stored id, or the literal text "null", there is no profile to refresh, so the
		// splash just waits the full two seconds.
		if (TextUtils.isEmpty(studentId) || studentId.equals("null")) {
			go(2000);
			return;
		}

		AsyncUtil.goAsync(new Callable<Result<JSONObject>>() {
			@Override
			public Result<JSONObject> call() throws Exception {
				return AccountData.getStudent(studentId);
			}
		}, new com.zennovex.school.async.Callback<Result<JSONObject>>() {
			@Override
			public void onHandle(Result<JSONObject> param) {
				if (param.ok() && param.getData() != null) {
					saveStudentInfo(acc, param.getData());
				}
				// Pads the splash to at least two seconds from the start of the fetch, whether or
				// not it succeeded. A 500 ms fetch gives go(1500), and a 3000 ms fetch gives
				// go(0).
				final long endTime = System.currentTimeMillis();
				final long diff = endTime - startTime;
				if (diff < 2000) {
					go(2000 - diff);
				} else {
					go(0);
				}
			}
		});
	}

	/**
	 * Opens MainActivity2 after delay milliseconds and finishes this screen. The isFinishing check
	 * skips the launch if the activity was already finished, as happens when the update dialog
	 * sends the user to the browser.
	 */
	private void go(long delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					Intent intent = new Intent(WelcomeActivity.this, MainActivity2.class);
					if (directUpdateClicked) {
						intent.putExtra("directUpdateUrl", directUpdateUrl);
					}
					startActivity(intent);
					finish();
				}
			}
		}, delay);
	}

	/**
	 * Copies fields of the student JSON into AccountTool storage, and only keys that are present
	 * are stored. The exceptions are id, school_id, college_id, specialty_id and place, which are
	 * read without a has() check. A missing one throws, the catch logs it, and every field after
	 * that point is left unsaved while earlier ones stay written.
	 */
	public static void saveStudentInfo(AccountTool acc, JSONObject jsonObject4) {
		try {
			acc.setId(jsonObject4.getString("id"));
			acc.setSchoolId(jsonObject4.getString("school_id"));
			acc.setString("STUDENT_COLLEGE_ID", jsonObject4.getString("college_id"));
			acc.setString("STUDENT_SPECIALTY_ID", jsonObject4.getString("specialty_id"));

			if (jsonObject4.has("clazz_id")) {
				acc.setString("STUDENT_CLAZZ_ID", jsonObject4.getString("clazz_id"));
			}
			if (jsonObject4.has("city_id")) {
				acc.setString("city_id", jsonObject4.getString("city_id"));
			}

			acc.setString("PLACE_ID", jsonObject4.getString("place"));

			if (jsonObject4.has("wifi")) {
				// A non-numeric wifi value throws NumberFormatException, which the outer catch
				// also takes, so the copy stops here.
				acc.setInt("STUDENT_SCHOOL_WIFI", Integer.parseInt(jsonObject4.getString("wifi")));
			}

			if (jsonObject4.has("descp_url")) {
				acc.setString("STUDENT_SCHOOL_URL", jsonObject4.getString("descp_url"));
			}

			if (jsonObject4.has("lng")) {
				acc.setString("STUDENT_SCHOOL_LNG", jsonObject4.getString("lng"));
			}
			if (jsonObject4.has("lat")) {
				acc.setString("STUDENT_SCHOOL_LAT", jsonObject4.getString("lat"));
			}

			if (jsonObject4.has("school_name")) {
				acc.setString("STUDENT_SCHOOL_NAME", jsonObject4.getString("school_name"));
			}

			if (jsonObject4.has("college_name")) {
				acc.setString("STUDENT_COLLEGE_NAME", jsonObject4.getString("college_name"));
			}

			// A direction that is present, not empty and not the text "null" is appended in
			// parentheses. For example, specialty "Math" with direct "A" is stored as "Math(A)".
			if (jsonObject4.has("specialty_name")) {
				String dir = "";
				if (jsonObject4.has("direct")) {
					dir = jsonObject4.getString("direct");
				}
				if (dir != null && !"".equals(dir)) {
					if (dir.equals("null"))
						acc.setString("STUDENT_SPECIALTY_NAME", jsonObject4.getString("specialty_name"));
					else {
						acc.setString("STUDENT_SPECIALTY_NAME",
								jsonObject4.getString("specialty_name") + "(" + dir + ")");
					}
				} else {
					acc.setString("STUDENT_SPECIALTY_NAME", jsonObject4.getString("specialty_name"));
				}
			}

			if (jsonObject4.has("clazz_name1")) {
				acc.setString("STUDENT_CLAZZ_NAME", jsonObject4.getString("clazz_name1"));
			}

			if (jsonObject4.has("mobile")) {
				// The mobile is stored under two keys. A code built from it and App.token is saved
				// next to the token itself.
				String mobile = jsonObject4.getString("mobile");
				acc.setString("STUDENT_MOBILE", mobile);
				acc.setString("mobile1", mobile);
				acc.setString("gem", UiTool.buildCode(mobile, App.token));
				acc.setString("deviceId", App.token);
			}

			if (jsonObject4.has("email")) {
				acc.setString("STUDENT_EMAIL", jsonObject4.getString("email"));
			}

			if (jsonObject4.has("year")) {
				acc.setString("STUDENT_YEAR", jsonObject4.getString("year"));
			}

			if (jsonObject4.has("name")) {
				acc.setString("STUDENT_NAME", jsonObject4.getString("name"));
			}

			if (jsonObject4.has("sex")) {
				acc.setString("STUDENT_SEX", jsonObject4.getString("sex"));
			}

			if (jsonObject4.has("head")) {
				acc.setString("STUDENT_HEAD", jsonObject4.getString("head"));
			}

			if (jsonObject4.has("nickname")) {
				acc.setString("STUDENT_NICKNAME", jsonObject4.getString("nickname"));
			}

			if (jsonObject4.has("person_pic")) {
				acc.setString("STUDENT_PERSONPIC", jsonObject4.getString("person_pic"));
			}

			if (jsonObject4.has("ethnic_group")) {
				acc.setString("STUDENT_ETHNICGROUP", jsonObject4.getString("ethnic_group"));
			}

			if (jsonObject4.has("echnic_group_name")) {
				acc.setString("STUDENT_ETHNICGROUPNAME", jsonObject4.getString("echnic_group_name"));
			}

			if (jsonObject4.has("mark")) {
				acc.setString("STUDENT_MARK", jsonObject4.getString("mark"));
			}

			if (jsonObject4.has("birthday")) {
				acc.setString("STUDENT_BIRTHDAY", jsonObject4.getString("birthday"));
			}

			if (jsonObject4.has("num")) {
				acc.setString("STUDENT_NUM", jsonObject4.getString("num"));
			}

			if (jsonObject4.has("room")) {
				acc.setString("STUDENT_ROOM", jsonObject4.getString("room"));
			}

			if (jsonObject4.has("fav")) {
				acc.setString("STUDENT_FAV", jsonObject4.getString("fav"));
			}

			if (jsonObject4.has("other")) {
				acc.setString("STUDENT_OTHER", jsonObject4.getString("other"));
			}

			if (jsonObject4.has("teacher_name")) {
				acc.setString("STUDENT_TEACHER", jsonObject4.getString("teacher_name"));
			}

			if (jsonObject4.has("bus_url")) {
				acc.setString("STUDENT_BUS_URL", jsonObject4.getString("bus_url"));
			}
			if (jsonObject4.has("net_enrolling")) {
				acc.setString("STUDENT_SCHOOL_NET_ENROLLING", jsonObject4.getString("net_enrolling"));
			}
			if (jsonObject4.has("start_time")) {
				acc.setString("START_TIME", jsonObject4.getString("start_time"));
			}
			if (jsonObject4.has("grade_id")) {
				acc.setString("GRADE_ID", jsonObject4.getString("grade_id"));
			}
			if (jsonObject4.has("grade_name")) {
				acc.setString("GRADE_NAME", jsonObject4.getString("grade_name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getNewestVersionInfo() {
		// Instance initializers of this anonymous Thread run while it is constructed on onCreate's
		// thread. The Handler therefore binds to that thread's looper, and handleMessage runs
		// there, not on the worker.
		new Thread() {
			// Written by run() on the worker thread and read by handleMessage after the message
			// arrives. It stays null if the request throws.
			private JSONArray rows;

			private Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					try {
						// A null result from a failed request, or an empty array, means no update
						// info, so nothing is shown.
						if (rows == null) {
							return;
						}

						if (rows.length() == 0) {
							return;
						}

						JSONObject jo = rows.getJSONObject(0);
						// Each of these keys is required. A missing one throws, and the catch logs
						// it and shows a network-failure toast.
						int force_update = jo.getInt("force_update");
						String msgInfo = jo.getString("msg");
						int newest_version = jo.getInt("newest_version");
						String url = jo.getString("url");
						String versionName = jo.getString("version_name");

						String targetUrl = jo.getString("target_url");
						int direct_download = jo.getInt("direct_download");

						// The dialog appears only when the server's version number is greater than
						// App.versionCode. A value of 1 in force_update or direct_download turns
						// that option on, and any other value leaves it off.
						if (App.versionCode < newest_version) {
							boolean forceUpdate = force_update == 1 ? true : false;
							boolean directDownload = direct_download == 1 ? true : false;
							showUpdateDialog("升级提示", msgInfo, forceUpdate, url, versionName, targetUrl, directDownload);
						}
					} catch (Throwable e) {
						e.printStackTrace();
						Toast.makeText(activity, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				}
			};

			@Override
			public void run() {
				try {
					long timestamp = Calendar.getInstance().getTimeInMillis();

					List<NameValuePair> args = new ArrayList<NameValuePair>();
					args.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
					args.add(new BasicNameValuePair("sign", UiTool.sign(timestamp)));
					rows = HttpUtil.postJsonArray(
							"https://api.example/school/index.php/Mobile/School/getUpdateInfo", args);
				} catch (Throwable e) {
					e.printStackTrace();
				} finally {
					// Sent in finally so that handleMessage runs after every attempt, including
					// failures, where it finds rows null.
					handler.sendMessage(new Message());
				}
			}
		}.start();
	}

	/**
	 * Shows the update prompt built from the server fields, with the cancel button hidden for
	 * forced updates. OK either broadcasts a direct-update request with targetUrl and records it
	 * for go(), or opens url in a viewer and finishes this activity.
	 */
	public void showUpdateDialog(final String title, final String text, final boolean forceUpdate, final String url,
			final String versionName, final String targetUrl, final boolean directDownload) {
		CommonDialog1 commonDialog = new CommonDialog1(App.self, R.layout.common_dialog, R.style.MyDialog) {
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

						// Direct download leaves this screen running, and the recorded URL is
						// forwarded to MainActivity2 when go() fires.
						if (directDownload) {
							directUpdateClicked = true;
							directUpdateUrl = targetUrl;
							Intent intnet = new Intent("com.zennovex.school.broadcast_start_direct_update");
							intnet.putExtra("url", targetUrl);
							sendBroadcast(intnet);
						} else {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);

							// Finishing here makes the pending go() skip launching MainActivity2.
							activity.finish();
							// For a forced update, an exit broadcast and a second finish follow
							// two seconds later on the main looper.
							if (forceUpdate) {
								Handler mHandler = new Handler(getMainLooper());
								mHandler.postDelayed(new Runnable() {
									public void run() {
										Intent intnet = new Intent("com.zennovex.school.broadcast_exitapp");
										sendBroadcast(intnet);
										WelcomeActivity.this.finish();
									}
								}, 2000);
							}
						}
					}
				});

				// With no cancel button, OK is the only control on a forced update.
				if (forceUpdate) {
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
}
