/*
 * Drives the personal menu screen: it fills the avatar, name and sex icon from the account
 * preferences, shows a background picture, wires each menu button to an activity or dialog, and
 * listens for two broadcasts. One broadcast redraws the avatar from STUDENT_HEAD, and the other
 * counts stored PushMsgBean rows to show the unread dot. An avatar upload runs uploadImage, then
 * CommonData.upload, then changeHeaderUrl, then HeaderData.updateUrl, and waitDialog is shared
 * across that chain. Views are looked up on the host activity, not on this fragment's own view, so
 * that layout must already hold them when onCreateView and onStart run.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrozo.yl.ts.thread.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.DbUtils;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.ImageUtils;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.data.CommonData;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.data.HeaderData;
import com.zennovex.school.db.exception.DbException;
import com.zennovex.school.util.ShareUtils;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuFragment extends BasePicCutFragment {
	/**
	 * Set in onCreate; the listeners and async callbacks below use this instead of calling
	 * getActivity() again.
	 */
	private Activity activity;
	private AccountTool accountTool;
	private SharedPreferences sharedPreferences;
	private ImageView head;
	private CommonDialog waitDialog;
	/**
	 * Passed to accountTool.goLogin by the share button; nothing in this class assigns it.
	 */
	protected Intent intent;
	private List<PushMsgBean> list;
	/**
	 * Last push-message count computed by the receiver; it is public and static, so it is shared
	 * by every instance.
	 */
	public static int MY_SHORT = 0;
	private ImageView image_hint;
	/**
	 * Kept so a later onCreateView and onDestroy can unregister the same instance that was
	 * registered.
	 */
	BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Captured before super.onCreate so that accountTool, built on its base context on the
		// next lines, never sees a null activity.
		activity = getActivity();
		super.onCreate(savedInstanceState);
		accountTool = new AccountTool(activity.getBaseContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Both calls also run in onStart, so the header and background are refreshed each time the
		// fragment starts.
		initNameView();
		getPersonalMap();
		// 新信息到来之后的广播接收者
		if (receiver != null) {
			// onCreateView can run again on the same fragment; dropping the old receiver first
			// keeps two receivers from both reacting. unregisterReceiver throws if the receiver is
			// not registered, and that exception is ignored.
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (Exception e) {

			}
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The filter admits only two actions, so the else branch handles
				// broadcast_get_msg.
				if (intent.getAction().equals(
						"com.zennovex.school.broadcast_refresh_page")) {
					// Relies on initNameView having set sharedPreferences and head; a blank stored
					// URL leaves the current image in place.
					if (sharedPreferences.contains("STUDENT_HEAD")) {
						String url = sharedPreferences.getString(
								"STUDENT_HEAD", "");
						if (!StringUtil.isBlank(url)) {
							ImageLoader.getInstance().displayImage(url, head,
																   ImageLoaderUtil
																		   .createNormalOption(
																				   R.drawable.me_head_man,
																				   R.drawable.me_head_man,
																				   R.drawable.me_head_man));
						}
					}
				} else {
					//刷新小圆点
					DbUtils db = DbUtils.create(getActivity(), "CourseDb", 2,
											   new CourseDbUpgradeListener());
					// If findAll throws, list keeps whatever an earlier broadcast read, so the
					// count below can be stale rather than zero.
					try {
						list = db.findAll(PushMsgBean.class);
					} catch (DbException e) {
						e.printStackTrace();
					}
					// For example, 3 stored rows give MY_SHORT 3 and make the dot visible. A count
					// of 0 does not hide it; only the two click handlers hide it.
					MY_SHORT = list == null ? 0 : list.size();
					if (MY_SHORT > 0) {
						image_hint.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		// 注册广播接收者
		IntentFilter intentFilter = new IntentFilter(
				"com.zennovex.school.broadcast_get_msg");
		intentFilter.addAction("com.zennovex.school.broadcast_refresh_page");
		// Registered on the activity, not the fragment, so it stays live until onDestroy or the
		// next onCreateView unregisters it.
		getActivity().registerReceiver(receiver, intentFilter);

		// Assigned after registration; the receiver reads image_hint only when a broadcast
		// arrives, not at registration.
		image_hint = (ImageView) getActivity().findViewById(R.id.image_hint);
		//短信按钮
		image_hint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MyShortActivity.class);
				image_hint.setVisibility(View.GONE);
				getActivity().startActivity(intent);
			}
		});

		// Listeners are attached to views found in container, the parent ViewGroup, not in the
		// view returned at the end.
		container.findViewById(R.id.me_data).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						App.playSound(3);
						// A fresh AccountTool on each click makes isLogin reflect the current
						// state, not the state at creation.
						AccountTool accountTool = new AccountTool(activity);
						if(accountTool.isLogin()){
							Intent intent = new Intent(getActivity(), MyDataActivity.class);
							getActivity().startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				});
		container.findViewById(R.id.me_short).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						App.playSound(3);
						AccountTool accountTool = new AccountTool(activity);
						if(accountTool.isLogin()){
							//当黑红色的圆点显示出来时让它隐藏
							image_hint.setVisibility(View.GONE);
							Intent intent = new Intent(getActivity(), MyShortActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						}
					}
				});
		container.findViewById(R.id.about_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						App.playSound(3);
						Intent intent = new Intent(getActivity(),
												   AboutActivity1.class);
						startActivity(intent);
					}
				});
		container.findViewById(R.id.services_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				//提示是否拨打客服电话
				AlertDialog alterDialog = new AlertDialog.Builder(activity).create();
				// BUTTON1 and BUTTON2 are the positive and negative buttons; the negative one only
				// lets the dialog dismiss itself.
				alterDialog.setIcon(getResources().getDrawable(R.drawable.home_listview_item_icon));
				alterDialog.setTitle("客服热线");
				alterDialog.setMessage("\n是否拨打客服电话96333?\n");
				alterDialog.setButton(AlertDialog.BUTTON2, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				alterDialog.setButton(AlertDialog.BUTTON1, "呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL);
						// The int is concatenated onto "tel:", so the URI is the digits exactly as
						// written.
						Uri data = Uri.parse("tel:" + 96333);
						intent.setData(data);
						startActivity(intent);
					}
				});
				alterDialog.show();
			}
		});
		container.findViewById(R.id.ch_number).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.playSound(3);
				// 跳转页面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// This reads the default shared preferences rather than
				// AccountTool.getPreferences(), which is used elsewhere in this class.
				SharedPreferences settings = PreferenceManager.
						getDefaultSharedPreferences(activity);
				// 获取存储的登录信息
				String phone = settings.getString("STUDENT_MOBILE", "");
				intent.putExtra("phone", phone);
				startActivity(intent);
			}
		});
		container.findViewById(R.id.share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						App.playSound(3);
						// Uses the accountTool built in onCreate, not a fresh one as the me_data
						// and me_short buttons do.
						if (accountTool.isLogin()) {
							ShareUtils.showShare(getActivity());
						}else{
							accountTool.goLogin(getActivity(), intent);						
						}					
					}
				});
		container.findViewById(R.id.quit_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						App.playSound(3);
						// Finishes the whole host activity, not just this fragment.
						activity.finish();
					}
				});
		// The base class supplies the returned view; everything above only wires up views that
		// already exist.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	// 上传图片
	public void uploadImage(final Drawable drawable) {
		waitDialog = DialogUtil.waitingNew(activity);
		waitDialog.show();
		AsyncUtil.goAsync(new Callable<Result<String>>() {

			@Override
			public Result<String> call() throws Exception {
				return CommonData.upload(
						ImageUtils.drawableToByte(drawable));
			}

		}, new Callback<Result<String>>() {

			@Override
			public void onHandle(Result<String> result) {
				if (result.getError() == 0) {
					String url = result.getData();
					changeHeaderUrl(url);
				} else {
					waitDialog.dismiss();
					Toast.makeText(activity,"上传头像失败：" + result.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	// 更新头像地址
	public void changeHeaderUrl(final String url) {
		// Must follow uploadImage, because the callback dismisses waitDialog, which uploadImage
		// created. On error 0 the URL goes both into sharedPreferences (commit writes
		// synchronously) and through accountTool, then is displayed; otherwise only a toast is
		// shown.
		AsyncUtil.goAsync(new Callable<Result<JSONObject>>() {

			@Override
			public Result<JSONObject> call() throws Exception {
				return HeaderData.updateUrl(activity, url);
			}

		}, new Callback<Result<JSONObject>>() {

			@Override
			public void onHandle(Result<JSONObject> result) {
				waitDialog.dismiss();
				if (result.getError() == 0) {
					sharedPreferences.edit().putString("STUDENT_HEAD", url)
									 .commit();
					accountTool.setString("STUDENT_HEAD", url);
					Toast.makeText(activity, "头像上传成功，审核中", Toast.LENGTH_LONG)
						 .show();
					ImageLoader.getInstance().displayImage(url, head,
														   ImageLoaderUtil
																   .createNormalOption(
																		   R.drawable.me_head_man,
																		   R.drawable.me_head_man,
																		   R.drawable.me_head_man));
				} else {
					Toast.makeText(activity,"上传头像失败：" + result.getErrorMsg(), Toast.LENGTH_LONG).show();
				}
			}

		});
	}

	// 显示更新的提示框
	public void showUpdateDialog(Context context, final String title,
								 final String text, final boolean forceUpdate, final String url) {
		// The OK button closes the dialog and opens url with ACTION_VIEW. With forceUpdate true,
		// the cancel button is hidden, so OK is the only way out offered.
		CommonDialog dialog = new CommonDialog(context, R.layout.common_dialog,
											   R.style.MyDialog) {
			@Override
			public void initListener() {// 初始化监听器
				TextView dialogTitle = (TextView) findViewById(R.id.title);
				dialogTitle.setText(title);
				TextView dialogComment = (TextView) findViewById(R.id.comment);
				dialogComment.setText(text);
				// 设置更新按钮，进行取消和确定
				Button okButton = (Button) findViewById(R.id.ok);
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						closeDialog();
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				if (forceUpdate) {
					Button okButton1 = (Button) findViewById(R.id.cancel);
					okButton1.setVisibility(View.GONE);
				} else {
					Button okButton1 = (Button) findViewById(R.id.cancel);
					okButton1.setText("取消");
					okButton1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							closeDialog();
							Bundle bundle = new Bundle();
							bundle.putBoolean("result", false);
							Message msg = new Message();
							msg.setData(bundle);
						}
					});
				}
			}
		};
		dialog.show();
	}

	public void initNameView() {
		// Sets sharedPreferences and head, which the receiver and changeHeaderUrl read later.
		sharedPreferences = new AccountTool(getActivity()).getPreferences();
		// The default "-1" means the sex is unknown. "0" picks the woman drawables, and any other
		// value picks the man head with the datanan icon. "-1" gets the man head and no name icon.
		String sex = sharedPreferences.getString("STUDENT_SEX", "-1");

		head = (ImageView) getActivity().findViewById(R.id.me_head);
		head.setImageResource(sex.equals("0") ? R.drawable.me_head_woman
											  : R.drawable.me_head_man);

		TextView me_name = (TextView) getActivity().findViewById(R.id.me_name);
		String nameStr = sharedPreferences.getString("STUDENT_NAME", "");
		me_name.setText(nameStr);
		if (!sex.equals("-1")) {
			int drawableId = sex.equals("0") ? R.drawable.datanv
											 : R.drawable.datanan;
			me_name.setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(drawableId), null, null, null);
		}

		// A non-blank stored avatar URL replaces the sex-based placeholder once the image loads.
		if (sharedPreferences.contains("STUDENT_HEAD")) {
			String url = sharedPreferences.getString("STUDENT_HEAD", "");
			if (!StringUtil.isBlank(url)) {
				ImageLoader.getInstance().displayImage(url, head,
													   ImageLoaderUtil.createNormalOption(R.drawable.me_head_man,
																						  R.drawable.me_head_man,
																						  R.drawable.me_head_man));
			}
		}
	};

	@Override
	public int getHeaderImageViewId() {
		return R.id.me_head;
	}

	@Override
	public void onStart() {
		initNameView();
		getPersonalMap();
		super.onStart();
	}

	@Override
	public void onDestroy() {
		// The receiver may never have been registered if no view was created; the exception from
		// unregisterReceiver is then ignored.
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {

		}
	}

	public void getPersonalMap() {
		// Shows the cached URL at once, then asks the server. A reply with an empty array, or one
		// that fails to parse, leaves the cached picture in place.
		final ImageView imageView = (ImageView) getActivity().findViewById(
				R.id.backgroundPic);
		String url = LocalPreferences.getInstance(App.self).getCacheString(
				"MenuFragment:getPersonalMap");
		if (!StringUtils.isBlank(url)) {
			ImageLoader.getInstance().displayImage(url, imageView,
					ImageLoaderUtil.createNormalOption(R.drawable.me_bg,
													   R.drawable.me_bg,
													   R.drawable.me_bg));
		}
		DataUtil.getPersonalMap(new Callback<String>() {

			@Override
			public void onHandle(String param) {
				try {
					JSONArray array = new JSONArray(param);
					if (array.length() > 0) {
						// Only the first element's "pic" is used; it overwrites the cache entry,
						// so the next start shows it before the network answers.
						JSONObject obj = array.getJSONObject(0);
						String url = obj.getString("pic");
						LocalPreferences.getInstance(App.self).saveCacheString(
								"MenuFragment:getPersonalMap", url);
						ImageLoader.getInstance().displayImage(
								url,
								imageView,
								ImageLoaderUtil.createNormalOption(
										R.drawable.me_bg, R.drawable.me_bg,
										R.drawable.me_bg));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

	}
}
