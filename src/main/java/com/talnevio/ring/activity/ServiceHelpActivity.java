/*
 * Shows a help screen describing a subscription offer and decides whether to show its purchase
 * button, the view held in login. onCreate builds the views and a main-thread Handler, then ends
 * by calling isVIP. isVIP reads the stored user and branches on the int from ToolsUtil.moibleType:
 * type 0 checks status through the cmmusic SDK on a worker thread, and type 2 checks it through an
 * HTTP post. Both checks report only by sending message codes to the Handler, which shows or hides
 * the button and sets buyVIP. A click opens LoginDialog when no user is stored, otherwise the
 * purchase flow for the same type.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务帮助
 * 
 */
public class ServiceHelpActivity extends ParentActivity {

	/**
	 * Re-read on every isVIP call. Null means nobody is logged in, so a click opens the login
	 * dialog instead of a purchase.
	 */
	private UserInfo userInfo;
	/**
	 * Set only by message 100010. Once true, a "not a member" result (100031 or 100033) clicks the
	 * button itself, so the purchase flow opens straight after logging in.
	 */
	private boolean loginOK = false;
	private Handler handler;
	private FinalHttp finalHttp;
	private ImageView footer;
	private PhoneMsgUtil util;
	private TextView login;
	private UserShared helper;
	/**
	 * Starts false. It becomes true after 100031 or 100070 and false after 100081, and is passed
	 * to becomeTelecom on click.
	 */
	private boolean buyVIP;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_service_help"));
		
		initObj(this);
		helper = new UserShared(this);
		
		((TextView) findViewById(MResource.getIdByName(this, "id",
						"titleText"))).setText("服务帮助");
		findViewById(MResource.getIdByName(this, "id", "backButton"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						screenManager.popActivity(ServiceHelpActivity.this);
					}
				});

		findViewById(MResource.getIdByName(this, "id", "diy")).setVisibility(View.GONE);
		findViewById(MResource.getIdByName(this, "id",
						"searchButton")).setVisibility(View.GONE);
		
		// Created on the main thread without a Looper argument, so codes sent from the worker
		// thread in isCMVip or the HTTP callback are handled here and may touch views. Codes
		// 100030, 100032 and 100034 hide the button; 100031, 100033 and 100081 show it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 100010:
					// 登录成功
					loginOK = true;
					// Re-runs the check so it uses the user just stored by the login.
					isVIP();
					break;
				case 100011:
					// 登录失败
					ToolsUtil.makeToast(ServiceHelpActivity.this,"登录失败了，请重试");
					break;
				case 100030:
					login.setVisibility(View.GONE);
					break;
				case 100031:
					// A package with no membership: the flag makes a later click pass true to
					// becomeTelecom.
					buyVIP = true;
					login.setVisibility(View.VISIBLE);
					if (loginOK) {
						login.performClick();
					}
					break;
				case 100032:
					login.setVisibility(View.GONE);
					break;
				case 100033:
					login.setVisibility(View.VISIBLE);
					if (loginOK) {
						login.performClick();
					}
					break;
				case 100034:
					login.setVisibility(View.GONE);
					break;
					
				case 100070:
					// Changes only the flag; the button keeps its current visibility.
					buyVIP = true;
					break;
				case 100081:
					buyVIP = false;
					login.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
		
		finalHttp = new FinalHttp();
		
		//内容布局设置
		String content1="“迷上原创”是迷上铃声为了更好地满足用户随时随地畅享音乐的需求，为用户提供的更加便捷随心的彩铃特权服务，开通后可享站内显示有";
		String content2="标识的彩铃免费不限量下载，不限次数免费更换。";
		TextView contentView = (TextView)findViewById(MResource.getIdByName(this, "id","content"));
		Drawable drawable = getResources().getDrawable(MResource.getIdByName(this, "drawable", "ring_mark_vip"));
		// ImageSpan draws the drawable within its bounds, so the icon is sized here to 15dp
		// square.
		drawable.setBounds(0, 0, PhoneMsgUtil.dip2px(this,15), PhoneMsgUtil.dip2px(this,15));
		// The placeholder "[ringmark]" is 10 characters long, so the span runs from
		// content1.length() to content1.length()+10 and draws the icon in place of that text.
		// Changing the placeholder without the span bounds would leave raw text showing.
		SpannableString spannable = new SpannableString(content1+"[ringmark]"+content2); 
		ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE); 
		spannable.setSpan(span, content1.length(), content1.length()+"[ringmark]".length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		// setText replaces the layout text with the coloured prefix, then append adds the
		// spannable after it; calling setText after append would drop the icon text.
		contentView.setText(Html.fromHtml("<font color= '#FF6766'>　　5元 </font>"));
		contentView.append(spannable);
		
		footer = (ImageView) findViewById(MResource.getIdByName(this, "id","footer"));
		util = new PhoneMsgUtil(this);
		// Height is the first value from util.getDPI() divided by 6.5 and truncated, e.g. 1080
		// gives 166 px; width fills the parent.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((util.getDPI()[0])/6.5));
		footer.setLayoutParams(params);
		
		// Must be assigned before the isVIP call below, which sets its visibility.
		login = (TextView) findViewById(MResource.getIdByName(this, "id","login"));
		login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int type;
				// A stored user is routed by moibleType: 0 goes to becomeMoibleVip, 2 goes to
				// becomeTelecom, and any other value does nothing.
				if (userInfo!=null) {
					type = ToolsUtil.moibleType(userInfo.getMobile());
					switch (type) {
					case 0:
						becomeMoibleVip();
						break;

					case 2:
						becomeTelecom(buyVIP);
						break;
					}
				}else{
					//登陆
					LoginDialog dialog = new LoginDialog(ServiceHelpActivity.this, helper.queryUserInfo(), handler);
					dialog.buildSettingDialog(login);
				}
			}
		});
		
		// Runs after handler, finalHttp and login exist, because both check paths use them.
		isVIP();
	}

	/**
	 * Re-reads the user each time, so it also serves after a login. With no user the button is
	 * shown so a click can open login; types other than 0 and 2 leave the visibility unchanged.
	 */
	private void isVIP() {
		
		
		userInfo = helper.queryUserInfo();
		if (userInfo==null) {
			login.setVisibility(View.VISIBLE);
		}else{
			int type = ToolsUtil.moibleType(userInfo.getMobile());
			switch (type) {
			case 0:
				isCMVip();
				break;

			case 2:
				isCTVIP();
				break;
			}
		}
	}

	/**
	 * Answers only through the handler. resCode "000000" sends 100032 (hide), any other code sends
	 * 100033 (show, and auto-click if logged in), and a null response sends 100034 (hide).
	 * memLevel and username are only logged.
	 */
	private void isCMVip() {
		LogUtil.error("ssssss");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The SDK query runs here rather than on the main thread, so the screen stays
				// responsive while it waits.
				GetUserInfoRsp getUserInfoRsp = UserManagerInterface.getUserInfo(ServiceHelpActivity.this);
				
				if (getUserInfoRsp!=null) {
					String resCode = getUserInfoRsp.getResCode();
					LogUtil.error("resCode="+resCode);
					String resMsg = getUserInfoRsp.getResMsg();
					LogUtil.error("resMsg="+resMsg);
					if (resCode.equals("000000")) {
						com.cmsc.cmmusic.common.data.UserInfo userInfoRsp = getUserInfoRsp.getUserInfo();
						String memLevel = userInfoRsp.getMemLevel();
						LogUtil.error("memLevel="+memLevel);
						String username = userInfoRsp.getUsername();
						LogUtil.error("username="+username);
						handler.sendEmptyMessage(100032);

					}else {
						
						handler.sendEmptyMessage(100033);
					}
				}else{
					handler.sendEmptyMessage(100034);
				}
			}
		}).start();
		
	}
	
	/**
	 * Reached only from isVIP after its null check, so userInfo is set. Posts an empty form with
	 * the user's token as a header.
	 */
	private void isCTVIP() {
		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", userInfo.getToken()));
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);
		String url = "https://api.ringtone.example/service/ring/isVIP2";
		LogUtil.info(url);
		finalHttp.post(url, headers, new AjaxParams(), null,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {

				LogUtil.error("isCTVIP()=" + t);

				try {
					JSONObject jsonObject = new JSONObject(t);
					String code = jsonObject.getString("code");
					String message = jsonObject.getString("message");
					// With code S001, the message field is itself JSON text. If pkg and vip are
					// both "0000" it sends 100030; pkg "0000" with another vip sends 100031;
					// another pkg sends 100081. Any other code, a parse error or a request failure
					// sends 100034.
					if ("S001".equals(code)) {
						jsonObject = new JSONObject(message);
						String vip = jsonObject.getString("vip");
						String pkg = jsonObject.getString("pkg");
						if ("0000".equals(pkg)) {
							if ("0000".equals(vip)) {
								handler.sendEmptyMessage(100030);
								
							}else{
								handler.sendEmptyMessage(100031);
							}
						}else{
							handler.sendEmptyMessage(100081);
						}
					} else {
						handler.sendEmptyMessage(100034);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(100034);
				}
			}

			@Override
			public void onFailure(String strMsg, int errorNo, String s) {
				handler.sendEmptyMessage(100034);
			}
		});
	}
	
	
	/**
	 * 电信彩铃套餐订购
	 */
	private void becomeTelecom(boolean vip) {
		// True selects dialog type 2 and false selects type 3; both share this activity's handler.
		if (vip) {
			RingToneDialogCT dialogDianxin = new RingToneDialogCT(this,null, 2, handler);
			dialogDianxin.buildSettingDialog();
		}else{
			RingToneDialogCT dialogDianxin = new RingToneDialogCT(this,null, 3, handler);
			dialogDianxin.buildSettingDialog();
		}
	}

	
	/**
	 * 移动彩铃套餐订购
	 */
	private void becomeMoibleVip() {
		// Hands the purchase to the SDK's network flow; the callback ignores its Result.
		UserManagerInterface.openMemberByNet(this, false, new CMMusicCallback<Result>() {
        	
        	@Override
        	public void operationResult(Result arg0){
        	}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		
		// Removes this activity from screenManager before the base class tears it down.
		screenManager.removeActivity(this);
		
		super.onDestroy();
		
	}
}
