/*
 * Lets the user pick contacts who will get a given song as their own incoming-call ringtone. A
 * background thread reads every phone row from the contacts provider. For each row it keeps only
 * the digits of the number, derives a pinyin sort letter, and looks up the contact's current
 * custom ringtone name. It then sorts the list and messages the main-thread Handler, which swaps
 * the spinner for the list or an empty view. Row taps and the select-all toggle keep the adapter's
 * check array, its checked count, the select-all label and the OK button in step. OK joins the
 * checked contact IDs with commas, hands them and the song to a download service, then closes the
 * screen.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.ContactsRingtoneSetAdapter;
import com.talnevio.ring.model.Contacts;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.util.CharacterParser;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PinyinComparator;
import com.talnevio.ring.util.RingoLiteUtil;
import com.talnevio.ring.util.ToolsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 联系人铃声设置
 */
public class ContactsRingtoneSetActivity extends ParentActivity {
	// 查询联系人电话时返回的列
	private static final String[] PHONES_PROJECTION = new String[] {
			ContactsContract.PhoneLookup.DISPLAY_NAME, // 联系人名称
			ContactsContract.CommonDataKinds.Phone.NUMBER, // 联系人号码
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID, // 联系人头像ID
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID // 联系人ID
	};
	/**
	 * Column positions within PHONES_PROJECTION; they must stay in the same order as that array.
	 */
	private final int PHONES_DISPLAY_NAME_INDEX = 0;
	private final int PHONES_NUMBER_INDEX = 1;
	private final int PHONES_PHOTO_ID_INDEX = 2;
	private final int PHONES_CONTACT_ID_INDEX = 3;
	/**
	 * Index into CUSTOM_RINGTONE_PROJECTION, not PHONES_PROJECTION: position 1 there is
	 * CUSTOM_RINGTONE, after _ID.
	 */
	private final int CONTACTS_CUSTOM_RINGTONE_INDEX = 1; 
	
	private ListView listView;
	/**
	 * Filled by the loader thread and read by position in the click handlers, so its sorted order
	 * must match the adapter's check array index for index.
	 */
	private List<Contacts> data;
	private ContactsRingtoneSetAdapter adapter;
	private PinyinComparator comparator;
	private Handler handler;
	/**
	 * Message code the loader thread sends when it finishes, whether or not any contacts were
	 * found.
	 */
	private final int WHAT_DID_LOAD_DATA = 100;
	private static final String[] CUSTOM_RINGTONE_PROJECTION = new String[] {
			ContactsContract.Contacts._ID,
			ContactsContract.Contacts.CUSTOM_RINGTONE
	};	//定义对应信息显示的字段
	
	private TextView ok;
	private TextView selectAll;
	private RingoLiteUtil ringoLiteUtil;
	private Animation rotate;
	private LinearLayout progressView;
	private ImageView progressImg;
	private LinearLayout noResourcesFound;
	private MusicInfo musicInfo;
	/**
	 * 汉字转拼音类
	 */
	private CharacterParser parser;
	boolean isMoved = false;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout",
				"activity_contacts_ringtone_set"));
		initObj(this);
		
		// Runs on the main thread. An empty result disables select-all and shows the empty view,
		// which also acts as a retry button. Otherwise a new adapter is built over data, OK starts
		// disabled, and select-all reads as unchecked.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_DID_LOAD_DATA:
					progressImg.clearAnimation();
					progressView.setVisibility(View.GONE);
					
					if(data.size() == 0){
						selectAll.setEnabled(false);
						listView.setVisibility(View.GONE);
						noResourcesFound.setVisibility(View.VISIBLE);
					}else{
						adapter = new ContactsRingtoneSetAdapter(ContactsRingtoneSetActivity.this, data);
						listView.setAdapter(adapter);
						
						selectAll.setEnabled(true);
						selectNothing(true);
						setSelectAllChecked(false);
						
						noResourcesFound.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
					break;

				default:
					break;
				}
			}
		};
		
		// musicInfo is dereferenced at once for the title, so the caller must supply a MusicInfo
		// under "musicInfo"; a blank song name is shown as an unknown song.
		musicInfo = (MusicInfo) getIntent().getSerializableExtra("musicInfo");
		
		((TextView)findViewById(MResource.getIdByName(this, "id", "titleText"))).setText(
				"设置歌曲 “"+(ToolsUtil.isStringNullOrEmpty(musicInfo.getMusicName())?"未知歌曲":musicInfo.getMusicName())+"” 为好友的专属来电铃声");
		findViewById(MResource.getIdByName(this, "id", "backButton")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						screenManager.popActivity(ContactsRingtoneSetActivity.this);
					}
				});
		
		ringoLiteUtil = new RingoLiteUtil(this);
		
		rotate = AnimationUtils.loadAnimation(ContactsRingtoneSetActivity.this,
				MResource.getIdByName(ContactsRingtoneSetActivity.this, "anim",
						"progress_rotate")); // 动画
		progressView = (LinearLayout) findViewById(MResource.getIdByName(
				ContactsRingtoneSetActivity.this, "id", "progressView"));
		
		// The spinner stays visible and rotating until the handler hides it after loading.
		progressView.setVisibility(View.VISIBLE);
		
		progressImg = (ImageView) findViewById(MResource.getIdByName(this, "id", "img"));
		progressImg.startAnimation(rotate);
		
		noResourcesFound = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "noResourcesFound"));
		// Tapping the empty view reloads: it hides both the empty view and the list, restarts the
		// spinner and reruns the loader.
		noResourcesFound.setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						noResourcesFound.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						progressView.setVisibility(View.VISIBLE);
						progressImg.startAnimation(rotate);
						getContactsData();
					}
				});
		
		// 实例化汉字转拼音类
		parser = CharacterParser.getInstance();

		// 根据a-z进行排序源数据
		comparator = new PinyinComparator();

		listView = (ListView) findViewById(MResource.getIdByName(this, "id", "contacts"));
		data = new ArrayList<Contacts>();
		// Toggles one row by flipping its entry in the adapter's array and moving the count by
		// one. Example with 3 rows: checking the third while 2 are checked makes the count 3,
		// equal to the length, so the label becomes 全不选. Unchecking any row turns it back to 全选,
		// and reaching 0 disables OK.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only this row's icon is changed directly, without notifyDataSetChanged, so the
				// list is not redrawn as a whole.
				ImageView checkBox = (ImageView) view.findViewById(MResource.getIdByName(ContactsRingtoneSetActivity.this, "id", "checked"));
				boolean[] isCheck = adapter.getIsCheck();
				if(adapter.getIsCheck()[position]){// 从选择到不选择
					checkBox.setImageResource(MResource.getIdByName(ContactsRingtoneSetActivity.this, "drawable", "multi_choice_select_false_1"));
					isCheck[position] = false;
					adapter.setIsCheck(isCheck);
					adapter.setCheckedNum(adapter.getCheckedNum()-1);
					setOkNum(adapter.getCheckedNum());
					if(adapter.getCheckedNum() != isCheck.length){
						setSelectAllChecked(false);
					}
					if(adapter.getCheckedNum() == 0){
						selectNothing(true);
					}
				}else{// 从不选择到选择
					checkBox.setImageResource(MResource.getIdByName(ContactsRingtoneSetActivity.this, "drawable", "multi_choice_select_true_1"));
					isCheck[position] = true;
					adapter.setIsCheck(isCheck);
					adapter.setCheckedNum(adapter.getCheckedNum()+1);
					setOkNum(adapter.getCheckedNum());
					if(adapter.getCheckedNum() > 0){
						selectNothing(false);
						if(adapter.getCheckedNum() == isCheck.length){
							setSelectAllChecked(true);
						}
					}
				}
			}
		});
		ok = (TextView) findViewById(MResource.getIdByName(this, "id", "ok"));
		selectAll = (TextView) findViewById(MResource.getIdByName(this, "id", "selectAll"));
		
		// Collects the IDs of checked rows in list order. For example, IDs 12 and 40 give
		// "12,40,", and the substring drops the last comma to leave "12,40". OK is disabled
		// through selectNothing(true) whenever the count drops to zero.
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapter == null){
					return;
				}
				String ids = "";
				
				boolean[] isCheck = adapter.getIsCheck();
				for(int i=0;i<isCheck.length;i++){
					if(isCheck[i]){
						ids += data.get(i).getId();
						ids += ",";
					}
				}
				ids = ids.substring(0, ids.length()-1);
				
				LogUtil.info("ids="+ids);
				
				// Copies the song's fields into the model that the service receives under "bean".
				DownloadRingModel downloadBean = new DownloadRingModel(
						musicInfo.getMusicName(),musicInfo.getUuid(),
						musicInfo.getChinatelecom(),musicInfo.getChinamobile(),
						musicInfo.getChinatelecomPayType(),musicInfo.getChinamobilePayType(),
						musicInfo.getAuthor(),musicInfo.getShortURL(),musicInfo.getSize());
				
				// The service is addressed by action name and limited to this app's package; it
				// gets the comma-joined contact IDs under "ids".
				Intent downService = new Intent("com.talnevio.downloadService.school");
				downService.setPackage(ContactsRingtoneSetActivity.this.getPackageName()); // service intents must be explicit (API 21+)
				downService.putExtra("bean", downloadBean);
				downService.putExtra("ids", ids);
				startService(downService);
				
				ToolsUtil.makeToast(ContactsRingtoneSetActivity.this, "设置请求已提交，请耐心等待铃声下载并设置完成");
				screenManager.popActivity(ContactsRingtoneSetActivity.this);
			}
		});
		selectAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adapter == null){
					return;
				}
				// The button text doubles as state: 全选 means this click checks every row, any
				// other text clears them all. notifyDataSetChanged is needed here because no row
				// icons are set one by one.
				if("全选".equals(selectAll.getText().toString())){
					boolean[] isCheck = adapter.getIsCheck();
					for(int i=0;i<isCheck.length;i++){
						isCheck[i] = true;
					}
					adapter.setIsCheck(isCheck);
					adapter.setCheckedNum(isCheck.length);
					adapter.notifyDataSetChanged();
					selectNothing(false);
					setSelectAllChecked(true);
					setOkNum(adapter.getCheckedNum());
				}else{
					boolean[] isCheck = adapter.getIsCheck();
					for(int i=0;i<isCheck.length;i++){
						isCheck[i] = false;
					}
					adapter.setIsCheck(isCheck);
					adapter.setCheckedNum(0);
					adapter.notifyDataSetChanged();
					selectNothing(true);
					setSelectAllChecked(false);
					setOkNum(adapter.getCheckedNum());
				}
			}
		});
		
		getContactsData();
	}
	
	/**
	 * Runs on a worker thread because it makes one contacts query plus one more query per phone
	 * row. A contact with several numbers appears once per number, each row carrying the same
	 * contact ID. The done message is also sent when the phone query returns null, so the spinner
	 * stops.
	 */
	private void getContactsData() {
		new Thread() {
			public void run() {
				ContentResolver cr = getContentResolver();
				// 获取手机联系人
				Cursor phoneCursor = cr.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						PHONES_PROJECTION, 
						null, null, null);

				if (phoneCursor != null) {
					try {
					while (phoneCursor.moveToNext()) {
						
						Contacts contacts = new Contacts();
						
						//得到手机号码
						String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
						//当手机号码为空或者为空字段时，是不会获取的
						if (TextUtils.isEmpty(phoneNumber)){
							contacts.setTel("");
							continue;
						}else{
							// Removes every non-digit, e.g. "+86 138-0000" becomes "861380000".
							Pattern p = Pattern.compile("[^0-9]");
					        Matcher m = p.matcher(phoneNumber);
					        phoneNumber = m.replaceAll("");
					        LogUtil.error(phoneNumber);
							contacts.setTel(phoneNumber);
						}
						// 得到ID
						contacts.setId(phoneCursor.getLong(PHONES_CONTACT_ID_INDEX));
						//得到联系人名称
						String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
						//得到联系人名称
						contacts.setName(TextUtils.isEmpty(contactName)?"未知姓名":contactName);
						
						// 取名字拼音的首字母作为分类
						String pinyin = parser.getSelling(contacts.getName());
						// Takes the first character of the name's pinyin and uppercases it. A
						// letter A–Z is kept as the sort letter, e.g. pinyin starting with "z"
						// gives "Z"; anything else, such as a digit, is grouped under "#". This
						// needs non-empty pinyin for substring(0, 1).
						String sortString = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
						// 正则表达式，判断首字母是否是英文字母
						if (sortString.matches("[A-Z]")) {
							contacts.setSortLetters(sortString.toUpperCase(Locale.getDefault()));
						} else {
							contacts.setSortLetters("#");
						}
						
						// 联系人头像暂不加载
						Bitmap contactPhoto = null;
						// The photo ID is read, but no bitmap is decoded, so the head image stays
						// null.
						Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);
						photoid.longValue();
						contacts.setHeadImg(contactPhoto);
						
						// 查询联系人当前的专属铃声
						Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, CUSTOM_RINGTONE_PROJECTION, "_id=" + contacts.getId(), null, null);
						String currentRingtone = "";
						if (null != cursor) {
				            try {
				            cursor.moveToFirst();
				            currentRingtone = cursor.getString(CONTACTS_CUSTOM_RINGTONE_INDEX);
				            } finally {
				            cursor.close();
				            }
				            // A stored ringtone URI is turned into a name through RingoLiteUtil.
				            // If that name is a path, the directory and extension are dropped,
				            // e.g. "/sdcard/ring/song.mp3" becomes "song". A URI that yields no
				            // name is shown as 未知铃声.
				            if(!ToolsUtil.isStringNullOrEmpty(currentRingtone)){
				            	ringoLiteUtil = new RingoLiteUtil(ContactsRingtoneSetActivity.this);
				            	currentRingtone = ringoLiteUtil.getRingName(Uri.parse(currentRingtone));
				            	if(!ToolsUtil.isStringNullOrEmpty(currentRingtone)){
				            		if(currentRingtone.contains(File.separator)){
				            			currentRingtone = currentRingtone.substring(currentRingtone.lastIndexOf(File.separator)+1, currentRingtone.length());
				            			if(currentRingtone.contains(".")){
				            				currentRingtone = currentRingtone.substring(0, currentRingtone.lastIndexOf("."));
				            			}
				            		}
				            	}else{
				            		currentRingtone = "未知铃声";
				            	}
				            }
				        }
						// The default ringtone's name is recomputed for every row and trimmed the
						// same way, with the directory cut off unconditionally. A custom ringtone
						// equal to it is shown as 系统来电铃声.
						String systemRingtone = ringoLiteUtil.getRingName(ringoLiteUtil.getRingtoneUri());
						systemRingtone = systemRingtone.substring(systemRingtone.lastIndexOf(File.separator)+1, systemRingtone.length());
						if(systemRingtone.contains(".")){
							systemRingtone = systemRingtone.substring(0,systemRingtone.lastIndexOf("."));
						}
						if(!ToolsUtil.isStringNullOrEmpty(systemRingtone) && systemRingtone.equals(currentRingtone)){
							currentRingtone = "系统来电铃声";
						}
						LogUtil.info("currentRingtone="+currentRingtone);
						contacts.setCurrentRingtone(currentRingtone);
						contacts.setAppInstalled(false);
						
						data.add(contacts);
					}

					//根据a-z进行排序
					Collections.sort(data, comparator);
					
					} finally {
					phoneCursor.close();
					}
				}
				// Posted from the worker thread; the list UI is touched only in the handler.
				handler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
			}
		}.start();
	}
	
	/**
	 * The label names the next action: 全不选 once every row is checked, 全选 otherwise.
	 */
	public void setSelectAllChecked(boolean isSelectAllChecked){
		if(isSelectAllChecked){
			selectAll.setText("全不选");
		}else{
			selectAll.setText("全选");
		}
	}

	/**
	 * true disables OK and greys its text; false enables it with black text.
	 */
	public void selectNothing(boolean b){
		if(b){
			ok.setEnabled(false);
			ok.setTextColor(Color.parseColor("#AAAAAA"));
		}else{
			ok.setEnabled(true);
			ok.setTextColor(Color.parseColor("#000000"));
		}
	}
	
	/**
	 * Shows the count in the label, e.g. 3 gives 确定（3）; zero or less shows the plain label.
	 */
	private void setOkNum(int checkedNum) {
		if(checkedNum <= 0){
			ok.setText("确定");
		}else if(checkedNum > 0){
			ok.setText("确定（"+checkedNum+"）");
		}
	}
}
