/*
 * Runs a multi-step dialog for ordering a telecom ringback tone: it checks the user's status,
 * enables the ring feature with a verification code, opens VIP, buys a single ring and finally
 * sets the ring. buildSettingDialog inflates the views and shows the page chosen by dialogType.
 * The OK button then starts one of the request methods. Their callbacks only post message codes to
 * the private handler, which swaps pages, changes dialogType and unlocks the button or dismisses
 * the dialog. The constructor must run on a thread with a Looper, and buildSettingDialog must run
 * before any request, because the handler uses the views it assigns.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.ServiceHelpActivity;
import com.talnevio.ring.activity.UserManagerActivity;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**电信彩铃设置 */
public class RingToneDialogCT {

	private Context context;
	private UserInfo userInfo;
	private Dialog dialog;
	/**
	 * etRandom3 and etRandom4 take the codes for pages 3 and 4, and getRandom3 and getRandom4
	 * request those codes. ok is the single action button; its text and clickability also serve as
	 * the busy indicator.
	 */
	private EditText etRandom3, etRandom4;
	private TextView getRandom3, getRandom4, ok;
	/**
	 * The ring being ordered. Its name fills the page texts, getUuid is sent when requesting or
	 * buying a single ring, and getChinatelecom is sent as ringId when setting. Only the page-2
	 * text in buildSettingDialog checks it for null.
	 */
	private MusicInfo infoImpl;
	/**当前对话框的业务类型 */
	private int dialogType;
	/**
	 * The caller's handler, which may be null. It is only notified (100030 after VIP, 100070 after
	 * enabling) when context is a UserManagerActivity or ServiceHelpActivity.
	 */
	private Handler mHandler;
	
	/**判断当前是否是VIP */
	boolean isVIP = false;

	/**
	 * Five pages, with the one in use made visible. The page index matches dialogType: 0 package
	 * order, 1 single order, 2 VIP, 3 enable with code, 4 confirm single with code. Page 3 has no
	 * text view here, only etRandom3.
	 */
	private TextView content0, content1, content2, content4;
	private LinearLayout content0Parent, content1Parent, content2Parent, content3Parent, content4Parent;

	/**
	 * One client shared by every request in this class.
	 */
	private FinalHttp finalHttp;
	/**
	 * Every network callback reports through this handler, so the view changes run on the thread
	 * that built it.
	 */
	private Handler handler;
	/**
	 * Results of ringSet; all other message codes appear as literals in the switch.
	 */
	private final int WHAT_DID_RINGSET_SUCCESS = 101;
	private final int WHAT_DID_RINGSET_FAILURE = 102;
	
	/**0表示订购包月彩铃时尚未开通彩铃功能，开通后转到开通VIP页面或设置彩铃；1表示订购单曲彩铃时尚未开通彩铃功能，开通后转到确认订购单曲彩铃页面*/
	private int lastType = -1;

	/**
	 * Reads the stored user once. When it is null, buyPKG, buySingleRing and both code requests do
	 * nothing. No views exist until buildSettingDialog runs.
	 */
	@SuppressLint("HandlerLeak")
	public RingToneDialogCT(Context context, MusicInfo infoImpl, int type, Handler mHandler) {
		this.context = context;

		UserShared helper = new UserShared(context);
		userInfo = helper.queryUserInfo();

		this.infoImpl = infoImpl;
		this.dialogType = type;
		this.mHandler = mHandler;

		finalHttp = new FinalHttp();

		// The no-argument Handler binds to the current thread's Looper and throws if that thread
		// has none, so this object must be created on the UI thread or another Looper thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// VIP opened, either newly or as already active. On the two management screens the
				// caller takes over through 100030; elsewhere the ring is set at once, and the
				// button stays locked until ringSet replies.
				case 100020:
					MobclickAgent.onEvent(context, "event_become_vip_success");
					if (context instanceof UserManagerActivity || context instanceof ServiceHelpActivity) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(100030);
						}
						dialog.dismiss();
					} else {
						ok.setText("开通成功，正在设置彩铃...");
						ringSet();
					}
					break;
				// The VIP request failed. The button is unlocked and the page stays, so OK retries
				// becomeVip.
				case 100021:
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;

				// The package and VIP are both active, so the ring is set without further pages.
				case 100030:
					ok.setText("正在设置彩铃...");
					ringSet();
					break;
				// The package is enabled but VIP is missing. Setting dialogType to 2 makes the
				// next OK call becomeVip.
				case 100031:
					content0Parent.setVisibility(View.GONE);
					content1Parent.setVisibility(View.GONE);
					content3Parent.setVisibility(View.GONE);
					content2Parent.setVisibility(View.VISIBLE);
					content2.setText("1. 立即免费拥有彩铃 “" + infoImpl.getMusicName() + "”\n2. 全场铃音免费设置彩铃\n3. 永久不限次数免费更换手机彩铃。\n4. 海量铃音库，优质彩铃、振铃、闹铃");
					DialogUtils.setTitle(("开通 VIP"));
					dialogType = 2;
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;
				// Covers every status-query failure: a code other than S001, unparsable JSON or a
				// network error.
				case 100034:
					ToolsUtil.makeToast(context, "获取信息失败，请稍后重试");
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;
				// Enabling succeeded, and lastType picks the next step: 0 with isVIP posts 100030
				// to set the ring, 0 without VIP shows page 2, and 1 shows page 4.
				case 100070:
					ToolsUtil.makeToast(context, "恭喜您，彩铃业务开通成功！");
					if (context instanceof UserManagerActivity || context instanceof ServiceHelpActivity) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(100070);
						}
						dialog.dismiss();
					} else {
						LogUtil.info("lastType=" + lastType);
						if (lastType == 0) {
							if (isVIP) {
								handler.sendEmptyMessage(100030);
							} else {
								LogUtil.info("转到开通VIP页面");
								content0Parent.setVisibility(View.GONE);
								content1Parent.setVisibility(View.GONE);
								content3Parent.setVisibility(View.GONE);
								content2Parent.setVisibility(View.VISIBLE);
								content2.setText("1. 立即免费拥有彩铃 “" + infoImpl.getMusicName() + "”\n2. 全场铃音免费设置彩铃\n3. 永久不限次数免费更换手机彩铃。\n4. 海量铃音库，优质彩铃、振铃、闹铃");
								dialogType = 2;
								DialogUtils.setTitle(("开通 VIP"));
								dialog.setCancelable(true);
								ok.setText("确　定");
								ok.setClickable(true);
							}
						} else if (lastType == 1) {
							LogUtil.info("切换到确认订购单曲彩铃页面");
							content0Parent.setVisibility(View.GONE);
							content1Parent.setVisibility(View.GONE);
							content2Parent.setVisibility(View.GONE);
							content3Parent.setVisibility(View.GONE);
							content4Parent.setVisibility(View.VISIBLE);
							content4.setText("已确认！设置 “" + (ToolsUtil.isStringNullOrEmpty(infoImpl.getMusicName()) ? "未知铃声" : infoImpl.getMusicName()) + "” 为彩铃。");
							DialogUtils.setTitle(("确认订购彩铃"));
							dialogType = 4;
							dialog.setCancelable(true);
							ok.setText("确　定");
							ok.setClickable(true);
						} else {
							ToolsUtil.makeToast(context, "未知错误");
							dialog.setCancelable(true);
							ok.setText("确　定");
							ok.setClickable(true);
						}
					}
					break;
				// Any enabling failure other than a wrong code, including bad JSON and network
				// errors.
				case 100071:
					ToolsUtil.makeToast(context, "开通彩铃功能失败，请稍后重试");
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;
				// The server reported S004 for the entered code; the page stays on 3 so the user
				// can correct it.
				case 100072:
					ToolsUtil.makeToast(context, "验证码错误，请重试");
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;

				// Single ordering with the package already enabled. The user requests a code with
				// getRandom4, and the next OK calls buySingleRing.
				case 100080:
					content0Parent.setVisibility(View.GONE);
					content1Parent.setVisibility(View.GONE);
					content2Parent.setVisibility(View.GONE);
					content3Parent.setVisibility(View.GONE);
					content4Parent.setVisibility(View.VISIBLE);
					content4.setText("已确认！设置 “" + (ToolsUtil.isStringNullOrEmpty(infoImpl.getMusicName()) ? "未知铃声" : infoImpl.getMusicName()) + "” 为彩铃。");
					dialogType = 4;
					DialogUtils.setTitle(("确认订购彩铃"));
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;

				// The package is not enabled, so page 3 asks for a code. lastType, set just before
				// this message was sent, decides what follows a successful buyPKG.
				case 100081:
					content0Parent.setVisibility(View.GONE);
					content1Parent.setVisibility(View.GONE);
					content2Parent.setVisibility(View.GONE);
					content3Parent.setVisibility(View.VISIBLE);
					dialogType = 3;
					DialogUtils.setTitle(("开通彩铃"));
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;

				// buySingleRing got S001; the dialog closes without calling ringSet.
				case 100090:
					ToolsUtil.makeToast(context, "彩铃设置请求已提交，请稍后留意短信通知");
					dialog.dismiss();
					break;
				case 100091:
					ToolsUtil.makeToast(context, "彩铃设置失败，请重试");
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;

				// The final outcome of ringSet; S009 also arrives here as success.
				case WHAT_DID_RINGSET_SUCCESS:
					MobclickAgent.onEvent(context, "event_set_ring_success");
					ToolsUtil.makeToast(context, "彩铃设置请求已提交，请稍后留意短信通知");
					dialog.dismiss();
					break;
				case WHAT_DID_RINGSET_FAILURE:
					ToolsUtil.makeToast(context, "彩铃设置失败，请稍后重试");
					dialog.setCancelable(true);
					ok.setText("确　定");
					ok.setClickable(true);
					break;
				default:
					break;
				}
			};
		};
	}

	@SuppressLint("InflateParams")
	public void buildSettingDialog() {
		MobclickAgent.onEvent(context, "event_build_dialog_ring");
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialog_view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_ringtone_ct"), null);

		content0Parent = (LinearLayout) dialog_view.findViewById(MResource.getIdByName(context, "id", "content0Parent"));
		content1Parent = (LinearLayout) dialog_view.findViewById(MResource.getIdByName(context, "id", "content1Parent"));
		content2Parent = (LinearLayout) dialog_view.findViewById(MResource.getIdByName(context, "id", "content2Parent"));
		content3Parent = (LinearLayout) dialog_view.findViewById(MResource.getIdByName(context, "id", "content3Parent"));
		content4Parent = (LinearLayout) dialog_view.findViewById(MResource.getIdByName(context, "id", "content4Parent"));

		content0 = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "content0"));
		content1 = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "content1"));
		content2 = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "content2"));
		content4 = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "content4"));

		etRandom3 = (EditText) dialog_view.findViewById(MResource.getIdByName(context, "id", "etRandom3"));
		getRandom3 = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "getRandom3"));
		etRandom4 = (EditText) dialog_view.findViewById(MResource.getIdByName(context, "id", "etRandom4"));
		getRandom4 = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "getRandom4"));
		ok = (TextView) dialog_view.findViewById(MResource.getIdByName(context, "id", "ok"));
		
		// Any type outside 0 to 3 falls through to page 4.
		if (dialogType == 0) {
			content1Parent.setVisibility(View.GONE);
			content2Parent.setVisibility(View.GONE);
			content3Parent.setVisibility(View.GONE);
			content0Parent.setVisibility(View.VISIBLE);
			content0.setText("设置 “" + (ToolsUtil.isStringNullOrEmpty(infoImpl.getMusicName()) ? "未知铃声" : infoImpl.getMusicName()) + "” 为彩铃。");
		} else if (dialogType == 1) {
			content0Parent.setVisibility(View.GONE);
			content2Parent.setVisibility(View.GONE);
			content3Parent.setVisibility(View.GONE);
			content1Parent.setVisibility(View.VISIBLE);
			content1.setText("设置 “" + (ToolsUtil.isStringNullOrEmpty(infoImpl.getMusicName()) ? "未知铃声" : infoImpl.getMusicName()) + "” 为彩铃。");
		} else if (dialogType == 2) {
			content0Parent.setVisibility(View.GONE);
			content1Parent.setVisibility(View.GONE);
			content3Parent.setVisibility(View.GONE);
			content2Parent.setVisibility(View.VISIBLE);
			if (infoImpl == null) {
				content2.setText("1. 立即免费拥有彩铃\n2. 全场铃音免费设置彩铃\n3. 永久不限次数免费更换手机彩铃。\n4. 海量铃音库，优质彩铃、振铃、闹铃");
			} else {
				content2.setText("1. 立即免费拥有彩铃 “" + (ToolsUtil.isStringNullOrEmpty(infoImpl.getMusicName()) ? "未知铃声" : infoImpl.getMusicName()) + "”\n2. 全场铃音免费设置彩铃\n3. 永久不限次数免费更换手机彩铃。\n4. 海量铃音库，优质彩铃、振铃、闹铃");
			}
		} else if (dialogType == 3) {
			content0Parent.setVisibility(View.GONE);
			content1Parent.setVisibility(View.GONE);
			content2Parent.setVisibility(View.GONE);
			content3Parent.setVisibility(View.VISIBLE);
		} else {
			content0Parent.setVisibility(View.GONE);
			content1Parent.setVisibility(View.GONE);
			content2Parent.setVisibility(View.GONE);
			content3Parent.setVisibility(View.GONE);
			content4Parent.setVisibility(View.VISIBLE);
			content4.setText("已确认！设置 “" + (ToolsUtil.isStringNullOrEmpty(infoImpl.getMusicName()) ? "未知铃声" : infoImpl.getMusicName()) + "” 为彩铃。");
		}

		// Each press sends a new code request. The label shows progress and changes to a retry
		// text on failure.
		getRandom3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getPKGRandom();
			}
		});
		getRandom4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getSingleRingRandom();
			}
		});

		imm = (InputMethodManager) ok.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types 0 to 2 lock the dialog (not cancelable, button disabled, wait text) before
				// the request, and each result case in the handler unlocks or dismisses it.
				if (dialogType == 0) {
					dialog.setCancelable(false);
					ok.setText("请稍候...");
					ok.setClickable(false);
					isCTVIP();
				} else if (dialogType == 1) {
					dialog.setCancelable(false);
					ok.setText("请稍候...");
					ok.setClickable(false);
					isCTVIP();
				} else if (dialogType == 2) {
					dialog.setCancelable(false);
					ok.setText("请稍候...");
					ok.setClickable(false);
					becomeVip();
				} else if (dialogType == 3) {
					// An empty code shows a toast and returns before locking. The return also
					// skips the analytics event at the end of this listener.
					if (ToolsUtil.isStringNullOrEmpty(etRandom3.getText().toString())) {
						ToolsUtil.makeToast(context, "亲~ 请输入验证码");
						return;
					} else {
						imm = (InputMethodManager) etRandom3.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etRandom3.getWindowToken(), 0);
					}
					dialog.setCancelable(false);
					ok.setText("请稍候...");
					ok.setClickable(false);
					buyPKG(etRandom3.getText().toString());
				} else if (dialogType == 4) {
					if (ToolsUtil.isStringNullOrEmpty(etRandom4.getText().toString())) {
						ToolsUtil.makeToast(context, "亲~ 请输入验证码");
						return;
					} else {
						imm = (InputMethodManager) etRandom4.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etRandom4.getWindowToken(), 0);
					}
					dialog.setCancelable(false);
					ok.setText("请稍候...");
					ok.setClickable(false);
					buySingleRing(etRandom4.getText().toString());
				} else {
					ToolsUtil.makeToast(context, "无效的业务类型");
				}
				MobclickAgent.onEvent(context, "event_build_dialog_ok");
			}
		});

		// The title follows the same type-to-page mapping as the pages above.
		String title;
		if (dialogType == 0 || dialogType == 1) {
			title = "订购彩铃";
		} else if (dialogType == 2) {
			title = "开通 VIP";
		} else if (dialogType == 3) {
			title = "开通彩铃功能";
		} else {
			title = "确认订购彩铃";
		}

		// The dialog is assigned after the listeners are wired. Clicks are only possible once it
		// is shown, so the listeners always see it set.
		dialog = DialogUtils.buildSettingDialog(context, title, dialog_view, false, 1);
		dialog.show();
	}

	private InputMethodManager imm;

	/**购买包月 */
	private void buyPKG(final String random) {
		// Posts the entered code with the token header. It does nothing when no stored user
		// exists.
		if (userInfo != null) {
			List<Header> listHeader = new ArrayList<Header>();
			listHeader.add(new BasicHeader("token", userInfo.getToken()));

			Header[] headers = new Header[listHeader.size()];
			listHeader.toArray(headers);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("random", random);

			finalHttp.post("http://iface.ring.example/service/ring/buyPKG", headers, ajaxParams, null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					LogUtil.error("buyPKG()=" + data);
					try {
						JSONObject jsonObject = new JSONObject(data);
						String code = jsonObject.getString("code");
						// S001 means enabled (100070) and S004 means a wrong code (100072). Every
						// other code, bad JSON or a network failure gives 100071.
						if ("S001".equals(code)) {
							handler.sendEmptyMessage(100070);
						} else if ("S004".equals(code)) {
							handler.sendEmptyMessage(100072);
						} else {
							handler.sendEmptyMessage(100071);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(100071);
					}
				}

				@Override
				public void onFailure(String t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(100071);
				}
			});
		}
	}

	/**购买单曲 */
	private void buySingleRing(final String random) {
		// Sends the ring's uuid and the entered code. Only S001 counts as success, and every other
		// outcome gives 100091.
		if (userInfo != null) {
			List<Header> listHeader = new ArrayList<Header>();
			listHeader.add(new BasicHeader("token", userInfo.getToken()));

			Header[] headers = new Header[listHeader.size()];
			listHeader.toArray(headers);
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("ringId", infoImpl.getUuid());
			ajaxParams.put("random", random);

			finalHttp.post("http://iface.ring.example/service/ring/buySingleRing", headers, ajaxParams, null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					LogUtil.error("buySingleRing()=" + data);
					try {
						JSONObject jsonObject = new JSONObject(data);
						String code = jsonObject.getString("code");
						if ("S001".equals(code)) {
							handler.sendEmptyMessage(100090);
						} else {
							handler.sendEmptyMessage(100091);
						}
					} catch (JSONException e) {
						handler.sendEmptyMessage(100091);
					}
				}

				@Override
				public void onFailure(String t, int errorNo, String strMsg) {
					handler.sendEmptyMessage(100091);
				}
			});
		}
	}

	/**获取包月验证码 */
	private void getPKGRandom() {
		// Requests the package code with only the token header. The button labels are posted
		// through handler so they change on its thread.
		if (userInfo != null) {
			List<Header> listHeader = new ArrayList<Header>();
			listHeader.add(new BasicHeader("token", userInfo.getToken()));

			Header[] headers = new Header[listHeader.size()];
			listHeader.toArray(headers);

			handler.post(new Runnable() {
				@Override
				public void run() {
					getRandom3.setText("请稍后");
				}
			});
			finalHttp.post("http://iface.ring.example/service/ring/randomPKG", headers, new AjaxParams(), null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					LogUtil.error("randomPKG()=" + data);
					try {
						JSONObject jsonObject = new JSONObject(data);
						String code = jsonObject.getString("code");
						// S001 shows the sent label. Any other code, bad JSON or a network failure
						// shows the retry label, so the user can press again.
						if ("S001".equals(code)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									getRandom3.setText("已下发");
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									getRandom3.setText("重新获取");
								}
							});
						}
					} catch (JSONException e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								getRandom3.setText("重新获取");
							}
						});
					}
				}

				@Override
				public void onFailure(String t, int errorNo, String strMsg) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							getRandom3.setText("重新获取");
						}
					});
				}
			});
		}
	}

	/**获取单曲验证码 */
	private void getSingleRingRandom() {
		// Follows the same flow as getPKGRandom but adds the ring's uuid as ringId and drives
		// getRandom4.
		if (userInfo != null) {
			List<Header> listHeader = new ArrayList<Header>();
			listHeader.add(new BasicHeader("token", userInfo.getToken()));

			Header[] headers = new Header[listHeader.size()];
			listHeader.toArray(headers);

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("ringId", infoImpl.getUuid());

			handler.post(new Runnable() {
				@Override
				public void run() {
					getRandom4.setText("请稍后");
				}
			});
			finalHttp.post("http://iface.ring.example/service/ring/randomSingleRing", headers, ajaxParams, null, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					LogUtil.error("randomRing()=" + data);
					try {
						JSONObject jsonObject = new JSONObject(data);
						String code = jsonObject.getString("code");
						if ("S001".equals(code)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									getRandom4.setText("已下发");
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									getRandom4.setText("重新获取");
								}
							});
						}
					} catch (JSONException e) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								getRandom4.setText("重新获取");
							}
						});
					}
				}

				@Override
				public void onFailure(String t, int errorNo, String strMsg) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							getRandom4.setText("重新获取");
						}
					});
				}
			});
		}
	}

	/**彩铃设置 */
	private void ringSet() {
		// Logs an analytics event with the ring name, then sends getChinatelecom as ringId with
		// the token header.
		MobclickAgent.onEvent(context, "event_set_ring", infoImpl.getMusicName());
		Header[] headers = new Header[] { new BasicHeader("token", userInfo.getToken()) };
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("ringId", infoImpl.getChinatelecom());

		finalHttp.post("https://iface.ring.example/service/ring/set", headers, ajaxParams, null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				LogUtil.error("onFailure=" + strMsg);
				handler.sendEmptyMessage(WHAT_DID_RINGSET_FAILURE);
			}

			@Override
			public void onSuccess(String data) {
				LogUtil.error("onSuccess=" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Both code and message must be present. For example, {"code":"S001"} without
					// message throws here and reports failure.
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if ("S001".equals(code)) {
						handler.sendEmptyMessage(WHAT_DID_RINGSET_SUCCESS);
					} else if ("S009".equals(code)) {
						ToolsUtil.makeToast(context, message);
						handler.sendEmptyMessage(WHAT_DID_RINGSET_SUCCESS);
					} else {
						handler.sendEmptyMessage(WHAT_DID_RINGSET_FAILURE);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(WHAT_DID_RINGSET_FAILURE);
				}
			}
		});
	}

	/**开通VIP */
	private void becomeVip() {
		// Sends the stored mobile number with the token header to open VIP.
		MobclickAgent.onEvent(context, "event_become_vip");
		Header[] headers = new Header[] { new BasicHeader("token", userInfo.getToken()) };
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobile", userInfo.getMobile());

		finalHttp.post("http://iface.ring.example/service/ring/vip", headers, ajaxParams, null, new AjaxCallBack<String>() {

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				LogUtil.error("becomeVip onFailure=" + strMsg);
				handler.sendEmptyMessage(100021);
			}

			@Override
			public void onSuccess(String data) {
				LogUtil.error("becomeVip onSuccess=" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// Both S001 (new VIP) and S011 (already VIP) post 100020. Any other code shows
					// the server message and posts 100021.
					if ("S001".equals(code)) {
						ToolsUtil.makeToast(context, "恭喜~您已成功开通铃悦原创5元彩铃包！");
						handler.sendEmptyMessage(100020);
					} else if ("S011".equals(code)) {
						ToolsUtil.makeToast(context, "您已经开通了铃悦原创彩铃包，本次开通操作无效");
						handler.sendEmptyMessage(100020);
					} else {
						ToolsUtil.makeToast(context, message);
						handler.sendEmptyMessage(100021);
					}
				} catch (JSONException e) {
					ToolsUtil.makeToast(context, "开通失败，请稍后重试");
					handler.sendEmptyMessage(100021);
				}
			}
		});
	}

	/**是否开通VIP */
	private void isCTVIP() {
		// Queries the package and VIP state for dialogType 0 or 1. The response's message field is
		// itself a JSON string holding vip and pkg.
		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", userInfo.getToken()));

		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);

		finalHttp.post("http://iface.ring.example/service/ring/isVIP2", headers, new AjaxParams(), null, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				LogUtil.error("isCTVIP() isCTVIP=" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					if ("S001".equals(code)) {
						// Example: message {"vip":"0000","pkg":"1"} with dialogType 0 sets
						// lastType to 0 and isVIP to true and shows page 3. After buyPKG returns
						// S001, the ring is then set directly.
						JSONObject jsonObject1 = new JSONObject(message);
						String vip = jsonObject1.getString("vip");//0000是VIP
						String pkg = jsonObject1.getString("pkg");//0000是包月彩铃

						if (dialogType == 0) {//包月彩铃业务
							LogUtil.info("订购包月彩铃");
							if (!"0000".equals(pkg)) {//未开通彩铃业务
								LogUtil.info("尚未开通彩铃功能");
								lastType = 0;
								// isVIP is written after this send. The handler reads it only
								// after a later buyPKG reply, so that order does no harm.
								handler.sendEmptyMessage(100081);//转向验证码页面
								if ("0000".equals(vip)) {//0000是VIP
									LogUtil.info("是VIP");
									isVIP = true;//开通后设置彩铃
								} else {
									LogUtil.info("不是VIP");
									isVIP = false;//开通后转向开通VIP页面
								}
							} else {//已开通彩铃业务
								LogUtil.info("已开通彩铃，检查是否为VIP");
								if ("0000".equals(vip)) {//0000是VIP
									LogUtil.info("是VIP");
									handler.sendEmptyMessage(100030);//设置彩铃
								} else {
									LogUtil.info("不是VIP");
									handler.sendEmptyMessage(100031);//转向开通VIP页面
								}
							}
						} else if (dialogType == 1) {//订购单曲彩铃业务
							LogUtil.info("订购单曲彩铃");
							if (!"0000".equals(pkg)) {//未开通彩铃业务
								LogUtil.info("尚未开通彩铃功能");
								lastType = 1;
								handler.sendEmptyMessage(100081);
							} else {//已开通彩铃业务
								LogUtil.info("已开通彩铃功能");
								handler.sendEmptyMessage(100080);
							}
						}
					} else {
						// Any code other than S001 is reported as a failed query, which unlocks
						// the button.
						handler.sendEmptyMessage(100034);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(100034);
				}
			}

			@Override
			public void onFailure(String t, int errorNo, String strMsg) {
				handler.sendEmptyMessage(100034);
			}
		});
	}
}
