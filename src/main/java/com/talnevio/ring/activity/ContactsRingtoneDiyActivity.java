/*
 * Lets the user pick a phone contact to receive the song passed in the "musicInfo" extra. Contacts
 * are read on a background thread and their numbers reduced to digits. The activity then asks the
 * server which numbers belong to registered users and lists those contacts first, each group
 * sorted by the comparator. Tapping a registered contact pushes the song to that number, uploading
 * it first when it is a local recording. Tapping any other contact opens an SMS invitation. Every
 * network callback and loader result reaches the views through the main-thread handler.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.ContactsRingtoneDiyAdapter;
import com.talnevio.ring.config.ChannelConstants;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.https.UpdataEntity;
import com.talnevio.ring.model.Contacts;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UploadMsgModel;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.CharacterParser;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PinyinComparator;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;

public class ContactsRingtoneDiyActivity extends ParentActivity{

	private ListView listView;
	/**
	 * Holds every loaded contact that has a number. It is replaced as a whole on each load, and
	 * searches filter it without changing it.
	 */
	private List<Contacts> dataList;
	private ContactsRingtoneDiyAdapter adapter;
	private UserInfo userInfo;
	private LinearLayout progressView,clearText,noResourcesFound;
	/**
	 * Rebuilt on every search with the contacts whose number or name contains the search text.
	 */
	private List<Contacts> chooseList;
	private Animation rotate;
	private ImageView progressImg;
	private TextView searchBtn;
	private AutoCompleteTextView search_edit;// 搜索框
	private InputMethodManager imm;
    private CharacterParser parser;  
    private Handler handler;  
    private MusicInfo musicInfo;
	boolean isMoved = false;
    /**
     * The adapter is built around this very list instance, so code must clear and refill it and
     * then call notifyDataSetChanged, never assign a new list.
     */
    private List<Contacts>  showList;//最后要显示在列表中的数组
	/**
	 * Set once in onCreate. Besides being the push target, its value tells the item click whether
	 * the song must be uploaded before it is pushed.
	 */
	private String url;
	private PinyinComparator comparator;
	
	
	// 联系人的信息
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	// 姓名
	private final int PHONES_DISPLAY_NAME_INDEX = 0;

	// 电话
	private final int PHONES_NUMBER_INDEX = 1;

	// 头像ID
	private final int PHONES_PHOTO_ID_INDEX = 2;

	// 联系人的ID
	private final int PHONES_CONTACT_ID_INDEX = 3;
	/**
	 * Numbers returned by the setup request. They are compared by exact string equality with the
	 * digit-only contact numbers, so "13800001111" does not match a stored "8613800001111".
	 */
	private List<String> appInstalledList;
	
	//通信录按条件查询
	private void searchList(String searchText){
		
		// Matching is a plain, case-sensitive substring test. For example, the text "138" selects
		// a contact whose number is "13800001111". It runs on the calling thread, which is the
		// main thread for the search button.
		chooseList = new ArrayList<Contacts>();
		for(int i = 0;i<dataList.size();i++){
			Contacts contacts=dataList.get(i);
			LogUtil.error("searchText="+searchText);
			if(contacts.getTel().contains(searchText)||contacts.getName().contains(searchText)){
				chooseList.add(contacts);
				LogUtil.error("add="+contacts.getTel()+";"+contacts.getName());
			}
		}
		// Repeats the grouping done after setup: contacts whose number was returned by the server
		// come first, and the rest follow. If setup has not filled appInstalledList, every result
		// falls into the second group.
		List<Contacts> installList = new ArrayList<Contacts>();
		List<Contacts> unInstallList = new ArrayList<Contacts>();
		for(int i=0;i<chooseList.size();i++){
			Contacts contacts = chooseList.get(i);
			LogUtil.error(contacts.getTel());
			if(appInstalledList.contains(contacts.getTel())){
				contacts.setAppInstalled(true);
				installList.add(contacts);
			}else{
				contacts.setAppInstalled(false);
				unInstallList.add(contacts);
			}
		}
		// Cleared in place because the adapter shares this list; the spinner is stopped only after
		// the new contents are in.
		showList.clear();
		Collections.sort(installList, comparator);
		Collections.sort(unInstallList, comparator);
		showList.addAll(installList);
		showList.addAll(unInstallList);
		progressImg.clearAnimation();
		progressView.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		// With no matches the list is replaced by the empty view, and tapping that view retries.
		if(showList.size() == 0){
			listView.setVisibility(View.GONE);
			noResourcesFound.setVisibility(View.VISIBLE);
		}else{
			noResourcesFound.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(MResource.getIdByName(this, "layout", "activity_contacts_ringtone_diy"));
		handler = new Handler();
		UserShared us = new UserShared(this);
		userInfo=us.queryUserInfo();
		// The extra is required: its name and short URL are read below with no null check.
		musicInfo = (MusicInfo) this.getIntent().getSerializableExtra("musicInfo");
		
		MobclickAgent.onEvent(this, "event_enter_select_contacts",musicInfo.getMusicName());
		
		initObj(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		((TextView)findViewById(MResource.getIdByName(this, "id", "titleText"))).setText("设置歌曲 “"+(ToolsUtil.isStringNullOrEmpty(musicInfo.getMusicName())?"未知歌曲":musicInfo.getMusicName())+"” 至联系人");
		// A short URL under the local recording path selects the endpoint that the item click
		// treats as "upload first". Any other URL is pushed as it is.
		if(musicInfo.getShortURL().startsWith(SimpleConstants.recordPath(this))){
			url = "https://api.ringapp.example/iface/token/tb_push";
		}else{
				url = "https://api.ringapp.example/iface/token/ring_tb_push";

		}
		findViewById(MResource.getIdByName(this, "id", "backButton")).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				screenManager.popActivity(ContactsRingtoneDiyActivity.this);
			}
		});
		
		rotate = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "progress_rotate"));
		progressView = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "progressView"));
		progressView.setVisibility(View.VISIBLE);
		progressImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "img"));
		progressImg.startAnimation(rotate);
	
		
		clearText = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "clearText"));;// 清除输入框的剧中lable
		search_edit = (AutoCompleteTextView) findViewById(MResource.getIdByName(this, "id", "search_edit"));
		// The watcher only shows or hides the clear button. Typing never filters the list;
		// filtering waits for the search button.
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
				if (search_edit.getText().toString().length() > 0) {
					clearText.setVisibility(View.VISIBLE);
				} else {
					clearText.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			    
				
				
			}
		});
	
		
		clearText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search_edit.setText("");
				clearText.setVisibility(View.GONE);
			}
		});
		searchBtn = (TextView) findViewById(MResource.getIdByName(this, "id", "search_btn"));
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				imm.hideSoftInputFromWindow(searchBtn.getWindowToken(), 0);

				// An empty search text is ignored, and clearing the box does not restore the full
				// list.
				String text = search_edit.getEditableText().toString();
				if(!ToolsUtil.isStringNullOrEmpty(text)){
					noResourcesFound.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					progressView.setVisibility(View.VISIBLE);
					progressImg.startAnimation(rotate);
					searchList(text);
				}
			}
		});
		noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "noResourcesFound"));
		// Acts as retry: an empty search box reloads the contacts, and otherwise the last search
		// is run again.
		noResourcesFound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noResourcesFound.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				progressImg.startAnimation(rotate);
				
				String text = search_edit.getEditableText().toString();
				if(ToolsUtil.isStringNullOrEmpty(text)){
					getContactsData();
				}else{
					searchList(text);
				}
			}
		});
		
		// Assigned after the search listener that uses it is registered, which is fine because
		// that listener can only fire after onCreate returns.
		imm = (InputMethodManager) search_edit.getContext()  
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		parser = CharacterParser.getInstance();
	    comparator = new PinyinComparator(); 
		  
	
		listView = (ListView) findViewById(MResource.getIdByName(this, "id", "contacts"));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				MobclickAgent.onEvent(ContactsRingtoneDiyActivity.this, "event_select_contacts",musicInfo.getMusicName());
				
				Contacts contacts = (Contacts) parent.getItemAtPosition(position);
				// The flag is true only for contacts whose number came back from setup. Those
				// contacts get a push, and all others get an SMS invitation.
				if(contacts.isAppInstalled()){
					
					// Compares against the recording endpoint chosen in onCreate, so recordings go
					// through the upload in getALIYUN and reach pushMusic with the uploaded path.
					if (url.equals("https://api.ringapp.example/iface/token/tb_push")) {
						getALIYUN(musicInfo.getShortURL(),contacts.getTel());
					} else {
						pushMusic(musicInfo.getShortURL(), contacts.getTel());
					}
				}else{
					// The "smsto:" URI with ACTION_SENDTO opens an SMS composer for that number,
					// with the invitation text prefilled through the "sms_body" extra.
					Uri smsToUri = Uri.parse("smsto:"+contacts.getTel());
					Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					mIntent.putExtra("sms_body", "我刚用过一个APP，叫“迷上铃声”，还有点意思。设置手机铃音和彩铃都很方便，特别是其中的有声音乐杂志，听起来很舒服。你安装之后，登录一下，我可以给你传好听的MP3。点击这个链接就可以下载："+ChannelConstants.DOWNLOAD_URL);
					startActivity(mIntent);
				}
			}
		});
	
		// These lists must exist before the adapter is built, because the adapter keeps the
		// showList reference for the life of the activity.
		dataList = new ArrayList<Contacts>();
		showList = new ArrayList<Contacts>();
		appInstalledList = new ArrayList<String>();
		adapter = new ContactsRingtoneDiyAdapter(this, showList);
		listView.setAdapter(adapter);
		getContactsData();
		
	}
	
	private void getContactsData(){
		
		// The contacts query runs off the main thread. Its results are collected in a local list
		// and handed to the shared lists only inside the posted runnable.
		new Thread() {

			@Override
			public void run() {
				
				ContentResolver resolver = getContentResolver();
				final List<Contacts> loadedList = new ArrayList<Contacts>();

				// 获取手机联系人
				Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
				// A null cursor leaves loadedList empty, and the posted step then shows an empty
				// list.
				if (phoneCursor != null) {
					try {
					while (phoneCursor.moveToNext()) {
						Contacts contacts= new Contacts();
						String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
						// 得到手机号码
						if (TextUtils.isEmpty(phoneNumber)) {
							// Only the else branch adds to loadedList, so rows with an empty
							// number are dropped and never appear.
							contacts.setTel("");
						}else{
							 // Removes everything but digits. For example, "+86 138-0000-1111"
							 // becomes "8613800001111", and this form is what searches and the
							 // server match compare against.
							 Pattern p = Pattern.compile("[^0-9]");  
						     Matcher m = p.matcher(phoneNumber); 
						     phoneNumber = m.replaceAll("");  
						     LogUtil.error(phoneNumber);
						     if(phoneNumber.equals("13000000000")){
						    	 
						    	 handler.post(new Runnable() {
		 							
		 							@Override
		 							public void run() {
		 							}
		 						});
						     }
							contacts.setTel(phoneNumber);
							contacts.setId(phoneCursor.getLong(PHONES_CONTACT_ID_INDEX));
							// The display name is read twice and falls back to a fixed placeholder
							// when empty, so the name is never empty when it reaches the parser.
							contacts.setName(TextUtils.isEmpty(phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX))?"未知姓名":phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX));
							String pinyin = parser.getSelling(contacts.getName());  
							// The sort letter is the first character of the parser output,
							// upper-cased. A result of "Z" is kept as is, while a leading digit
							// such as "1" becomes "#".
							String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
							if(sortString.matches("[A-Z]")){  
								contacts.setSortLetters(sortString.toUpperCase(Locale.getDefault()));  
					        }else{  
					        	contacts.setSortLetters("#") ;  
					        }  
							// 得到联系人头像ID
							Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
							// 得到联系人头像Bitamp
							Bitmap contactPhoto = null;
							if (photoid != 0) {
								// 头像图片不加载
							}
						
							contacts.setHeadImg(contactPhoto);
							// Every contact starts unflagged, and setupMobile sets the flag once
							// the server's numbers are known.
							contacts.setAppInstalled(false);
							loadedList.add(contacts);
						}
					}
					} finally {
					phoneCursor.close();
					}
				}
			
				// Lists are swapped on the main thread, sorted by the comparator alone, and then
				// setupMobile is started. The spinner keeps running until setupMobile ends in
				// postListResult.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
				dataList.clear();
				dataList.addAll(loadedList);
				showList.clear();
				showList.addAll(dataList);
				Collections.sort(showList, comparator);
				adapter.notifyDataSetChanged();
				setupMobile();
					}
				});
				
			}
		}.start();
    	
	}
	
	
	//推送到同步助手
	private void pushMusic(String path,String phone){
		
		LogUtil.error("推送="+phone);
		// Sends the phone number and song path as form parameters with the user's token header.
		// The callback toasts a result through the handler so the toast runs on the main thread.
		FinalHttp finalHttp = new FinalHttp(); 
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobile", phone);
		ajaxParams.put("path", path);
		LogUtil.error(phone+";path="+path);
		BasicHeader basicHeader = new BasicHeader("token", userInfo.getToken());

		Header[] headers = { basicHeader };
		finalHttp.post(url, headers,ajaxParams, null, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				LogUtil.error(url+"  TB_PUSH starts");
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				
				LogUtil.error(url+"  onSuccess="+t);
				try {
					String[] result;
					result = ToolsUtil.parseJson(t);
					// Only a first element of "SUCCESS" from parseJson produces the success toast,
					// and only a JSONException produces the failure toast here.
					if (result[0].equals("SUCCESS")) {
						// 获取成功
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								ToolsUtil.makeToast(ContactsRingtoneDiyActivity.this, "设置请求已发送");
							}
						});
						
					} 
				} catch (JSONException e) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							ToolsUtil.makeToast(ContactsRingtoneDiyActivity.this, "设置请求发送失败");
						}
					});
				}
			}


			@Override
			public void onFailure(String strMsg, int errorNo,String dee) {
				LogUtil.error(url+"   errorNo="+errorNo);
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						ToolsUtil.makeToast(ContactsRingtoneDiyActivity.this, "设置请求发送失败");
					}
				});
				
			}

		});
		
	}
	
	//获取同步助手手机号
	private void setupMobile(){

		AjaxParams params = null;
		FinalHttp finalHttp = new FinalHttp(); 
		BasicHeader basicHeader = new BasicHeader("token", userInfo.getToken());
		Header[] headers = { basicHeader };
		// A token-authenticated GET with no parameters. It is started only after a contacts load
		// finishes, so dataList is already filled when the reply is handled.
		finalHttp.get("https://api.ringapp.example/iface/token/tb_setup", headers,params, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				LogUtil.error("start");
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.error("checkMobile onSuccess=" + t);
				try {
					String[] mResult = ToolsUtil.parseJson(t);
					LogUtil.info("parseJson[0]="+mResult[0]);
					if(mResult[0].equals("SUCCESS")){
						// On success the second element is a JSON array of objects, and the
						// "mobile" field of each object is collected.
						JSONArray array = new JSONArray(mResult[1]);
						LogUtil.info("jsonArray.length()="+array.length());
						if(array.length()!=0){
							for(int i=0;i<array.length();i++){
								String phone = array.getJSONObject(i).getString("mobile");
								// Numbers are appended without clearing the list first. Membership
								// tests give the same answer however often a number appears.
								appInstalledList.add(phone);
							}
							List<Contacts> installList = new ArrayList<Contacts>();
							List<Contacts> unInstallList = new ArrayList<Contacts>();
							for(int i=0;i<dataList.size();i++){
								Contacts contacts = dataList.get(i);
								LogUtil.error(contacts.getTel());
								if(appInstalledList.contains(contacts.getTel())){
									contacts.setAppInstalled(true);
									installList.add(contacts);
								}else{
									contacts.setAppInstalled(false);
									unInstallList.add(contacts);
								}
							}
							// Reorders the shared list directly: registered contacts first, then
							// the rest, each group sorted by the comparator. An empty array keeps
							// the load's single sorted order.
							showList.clear();
							Collections.sort(installList, comparator);
							Collections.sort(unInstallList, comparator);
							showList.addAll(installList);
							showList.addAll(unInstallList);
						}
					}
					// Success, bad JSON and network failure all end in postListResult, so the
					// spinner is always dismissed.
					postListResult();
				} catch (JSONException e) {
					postListResult();
				}

			

			}

			@Override
			public void onFailure(String strMsg, int errorNo,
					String dee) {
				super.onFailure(strMsg, errorNo, dee);
				postListResult();
			}

		});

	}
	
	/**
	 * 通过aliyun推送铃声
	 * 
	 * @param path
	 *            （本地地址或网络地址）
	 * @param phone
	 */
	private void getALIYUN(final String path,final String phone) {
		
		// Works in two steps. First it asks the server for upload parameters describing an mp3.
		// Then it uploads the file at path with those parameters and pushes the path the upload
		// returns.
		FinalHttp finalHttp = new FinalHttp();

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("contentType", "audio/mp3");
		ajaxParams.put("suffix", "mp3");

		BasicHeader basicHeader = new BasicHeader("token", userInfo.getToken());

		Header[] headers = { basicHeader };
		finalHttp.post("https://api.ringapp.example/iface/token/aliyun", headers, ajaxParams, null,new AjaxCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
				
			}
			
			@Override
			public void onSuccess(String t) {
				LogUtil.error(t);
				try {
					String[] mResult = ToolsUtil.parseJson(t);
					if (mResult[0].equals("SUCCESS")) {
						// 获取成功
						Gson gson = new Gson();
						// The second element of the reply is parsed by Gson into UploadMsgModel,
						// which is passed unchanged to UpdataEntity.post.
						final UploadMsgModel model = gson.fromJson(mResult[1],UploadMsgModel.class);
						
						// The upload runs on its own thread, and pushMusic is called from that
						// thread. pushMusic only posts its toasts through the handler.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									String mLocalPath =UpdataEntity.post(path, model);
									// A null or empty returned path counts as a failed upload, in
									// the same way as the listed exceptions.
									if (mLocalPath != null&& !mLocalPath.equals("")) {
										pushMusic(mLocalPath,phone);
									} else {
										showUploadFailed();
									}
								} catch (InvalidKeyException e) {
									showUploadFailed();
								} catch (NoSuchAlgorithmException e) {
									showUploadFailed();
								} catch (ClientProtocolException e) {
									showUploadFailed();
								} catch (IOException e) {
									showUploadFailed();
								}
							}
						}).start();
					}
					

				} catch (JSONException e) {
					showUploadFailed();
				}

			}

			@Override
			public void onFailure(String strMsg, int errorNo,
					String dee) {
				super.onFailure(strMsg, errorNo, dee);
				showUploadFailed();
			}

		});

	}
	
	

	/**
	 * Ends every list-loading path on the main thread: it stops the spinner, refreshes the adapter
	 * and chooses between the list and the empty view.
	 */
	private void postListResult(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				progressImg.clearAnimation();
				progressView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				if(showList.size() == 0){
					listView.setVisibility(View.GONE);
					noResourcesFound.setVisibility(View.VISIBLE);
				}else{
					noResourcesFound.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Shared by every failure branch of the upload, including those raised on the upload thread,
	 * so the toast is always posted to the main thread.
	 */
	private void showUploadFailed(){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				ToolsUtil.makeToast(ContactsRingtoneDiyActivity.this,"歌曲上传失败");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// The analytics session calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}


	@Override
	protected void onDestroy() {
		// Unregisters from the activity stack before the superclass teardown runs, matching the
		// popActivity call used by the back button.
		screenManager.removeActivity(this);
		super.onDestroy();
	}


}
