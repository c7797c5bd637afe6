/*
 * Collects a student's name, sex, hometown and school, and registers or updates the account with
 * two HTTP calls. onCreate looks up the views, wires the listeners, then fills state: from saved
 * account preferences when the intent action is ACTION_EDIT, otherwise only the phone from the
 * intent extras. Dialogs and listeners write the id and sex fields, and a background thread later
 * reads them to build the request. The worker sends one message to a main-thread handler per
 * attempt. On success that handler stores the student id, starts the optional referer activity,
 * notifies "account_logined" observers and finishes.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.ExceptionHandler;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.SessionAdapter;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.util.CityUtil;
import com.zennovex.school.widget.ChooseCityDialogWithExpandableListView;
import com.zennovex.school.widget.ChooseSchoolDialog;
import com.zennovex.school.widget.Cities.City;
import com.zennovex.school.widget.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisteActivity2 extends BaseHomeKeyListenerActivity implements
		OnClickListener {

	/**
	 * This intent action selects edit mode in initData, where fields are prefilled from stored
	 * preferences instead of reading the "phone" extra.
	 */
	public static final String ACTION_EDIT = "com.account.edit";
	private TextView choosedEditText;
	private SessionAdapter dao;
	private TextView hometownTv;
	private EditText nameEdit;
	private String phone;
	private RadioGroup radioGroup;
	private Button regBtn;
	private TextView schoolTxt;
	private Activity self;
	/**
	 * Defaults to "1". In edit mode a stored "0" checks the woman button and any other value
	 * checks man. Later it is replaced by the tag of the checked radio button.
	 */
	private String sex = "1";
	/**
	 * Zero means no hometown is chosen, and the register button refuses to submit while it stays
	 * zero; the same holds for schoolId below.
	 */
	private int hometownId = 0;
	private Long schoolId = 0l;
	private Long xueYuanId = 0l;
	private Long zhuanYeId = 0l;
	private Long classId = 0l;
	/**
	 * Optional intent taken from the "referer" extra; it is null when absent and is then skipped
	 * after registration.
	 */
	private Intent refererIntent;

	/**
	 * Takes an entry of school id to school name, and resets the college, specialty and class ids
	 * to zero because they belonged to the previously chosen school.
	 */
	private Handler schoolHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			@SuppressWarnings("unchecked")
			Entry<String, String> obj = (Entry<String, String>) message.obj;
			choosedEditText.setText(obj.getValue());
			schoolId = Long.valueOf(obj.getKey());
			xueYuanId = 0l;
			zhuanYeId = 0l;
			classId = 0l;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.registe_activity2);
		super.onCreate(savedInstanceState);
		this.self = this;
		this.dao = new SessionAdapter(this.self);
		refererIntent = getIntent().getParcelableExtra("referer");
		// initView has to run first, since initListener and initData both use the views it looks
		// up.
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.dao != null) {
			this.dao.close();
		}
	}

	private void initData() {
		String action = getIntent().getAction();
		if (ACTION_EDIT.equals(action)) {
			SharedPreferences sp = new AccountTool(this).getPreferences();
			phone = sp.getString("STUDENT_MOBILE", "0");
			schoolId = parseId(sp.getString("STUDENT_SCHOOL_ID", "0"));
			xueYuanId = parseId(sp.getString("STUDENT_COLLEGE_ID", "0"));
			zhuanYeId = parseId(sp.getString("STUDENT_SPECIALTY_ID", "0"));
			classId = parseId(sp.getString("STUDENT_CLAZZ_ID", "0"));
			// A stored literal "null" string is shown as empty text rather than as the word
			// itself.
			if ("null".equals(sp.getString("STUDENT_SCHOOL_NAME", ""))) {
				schoolTxt.setText("");
			} else {
				schoolTxt.setText(sp.getString("STUDENT_SCHOOL_NAME", ""));
			}
			if ("null".equals(sp.getString("STUDENT_NAME", ""))) {
				nameEdit.setText("");
			} else {
				nameEdit.setText(sp.getString("STUDENT_NAME", ""));
			}

			final String cityId = sp.getString("PLACE_ID", "0");
			// A place id of "0" or "null" falls back to city id "1".
			if ("0".equals(cityId) || "null".equals(cityId)) {
				initCity("1");
			} else {
				initCity(cityId);
			}

			sex = sp.getString("STUDENT_SEX", "1");
			if ("0".equals(sex)) {
				radioGroup.check(R.id.woman);
			} else {
				radioGroup.check(R.id.man);
			}

		} else {
			// Outside edit mode the launching intent must carry a "phone" extra.
			phone = getIntent().getExtras().getString("phone");
		}
	}

	/**
	 * Empty text or "null" gives 0; otherwise the value is parsed, so "42" gives 42, and
	 * non-numeric text throws NumberFormatException.
	 */
	private static long parseId(String value) {
		return TextUtils.isEmpty(value) || "null".equals(value) ? 0L : Long.parseLong(value);
	}

	/**
	 * Runs CityUtil.saveCitys off the main thread, then in the callback looks cityId up through
	 * dao. If the lookup finds nothing, hometownId stays 0 and registration is blocked until a
	 * hometown is picked.
	 */
	private void initCity(final String cityId) {
		AsyncUtil.goAsync(new Callable<List<City>>() {

			@Override
			public List<City> call() throws Exception {
				return CityUtil.saveCitys(RegisteActivity2.this.self);
			}
		}, new com.zennovex.school.async.Callback<List<City>>() {

			@Override
			public void onHandle(List<City> cities) {
				Map<String, String> city = RegisteActivity2.this.dao
						.getCityInfo(cityId);
				if (city != null) {
					hometownId = Integer.valueOf(city.get("_ID"));
					hometownTv.setText(city.get("_NAME"));
				}
			}

			@Override
			public void onComplete() {
			}
		});
	}

	private void initListener() {
		schoolTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 切换出选择学校的界面
				new ChooseSchoolDialog(self, new Handler() {
					@Override
					public void handleMessage(
							android.os.Message schoolNameMessage) {
						@SuppressWarnings("unchecked")
						Map<String, String> schoolName = (Map<String, String>) schoolNameMessage.obj;
						// Only schoolId changes here; the college, specialty and class ids keep
						// their earlier values.
						schoolId = Long.valueOf(schoolName.get("id"));
						schoolTxt.setText(schoolName.get("name"));
					}

				}).show();
			}
		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// The sent "sex" value is the tag of the checked button, so the layout
						// tags must hold the codes the server expects.
						sex = group.findViewById(checkId).getTag().toString();
					}
				});

		this.regBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final String name = nameEdit.getText().toString();
				// The checks run in order: name, then hometown, then school. The first failure
				// shows a toast and nothing is sent.
				if (name == null || "".equals(name)) {
					Toast.makeText(self, "请输入名字", Toast.LENGTH_SHORT).show();
				} else if (hometownId == 0) {
					Toast.makeText(self, "请选择籍贯", Toast.LENGTH_SHORT).show();
				} else if (schoolId == 0) {
					Toast.makeText(self, "请先选择大学", Toast.LENGTH_SHORT).show();
				} else {
					// Disabled so a second tap cannot start a duplicate request; the handler
					// enables it again whatever the outcome.
					regBtn.setEnabled(false);
					new Thread() {
						// These fields are written by the worker thread and read by the handler
						// only after sendEmptyMessage, which hands control to the main thread.
						private JSONObject result;
						private int error;
						private String errormsg;
						// This handler is created in a field initializer while onClick runs on the
						// main thread, so its messages are handled on the main thread.
						private Handler handler = new Handler() {
							public void handleMessage(android.os.Message message) {
								try {
									regBtn.setEnabled(true);
									if (error == 0) {
										SharedPreferences sp = PreferenceManager
												.getDefaultSharedPreferences(self);
										Editor ed = sp.edit();
										ed.putString("STUDENT_ID",
												result.getString("id"));
										ed.commit();
										System.out.println("STUDENT_ID:"
												+ result.getString("id"));

										if (refererIntent != null)
											startRefererActivity(refererIntent);
										EventBus.getInstance().notifyObservers(
												"account_logined");
										finish();
									} else {
										DialogUtil.alert(
												R.drawable.dialog_error,
												RegisteActivity2.this, "错误",
												errormsg);
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							};
						};

						@Override
						public void run() {
							try {

								// The same timestamp goes into both the timestamp parameter and
								// the sign value, together with the phone and schoolId.
								Long timestamp = Calendar.getInstance()
										.getTimeInMillis();
								List<NameValuePair> param = new ArrayList<NameValuePair>();
								param.add(new BasicNameValuePair("timestamp",
										timestamp.toString()));
								param.add(new BasicNameValuePair("mobile",
										phone));
								param.add(new BasicNameValuePair("name", name));
								param.add(new BasicNameValuePair("sex", sex));
								param.add(new BasicNameValuePair("token",
										App.token));
								param.add(new BasicNameValuePair("school_id", ""+String.valueOf(schoolId)));
								param.add(new BasicNameValuePair("place",
										hometownId + ""));
								param.add(new BasicNameValuePair("sign", UiTool
										.sign(timestamp, phone + "", schoolId
												+ "")));
								result = HttpUtil
										.postJsonObject(
												"http://interface.campus.example:8889/school/index.php/Mobile/Student/regStudent2",
												param);
								System.out.println("reg:result:"
										+ result.toString());
								// optInt yields 0 when "error" is missing, so a response without
								// it takes the success path.
								error = result.optInt("error");
								if (error == 0) {
									// This path sends no message here; getStudentInfo sends it
									// from its finally block, so each attempt produces exactly one
									// message.
									getStudentInfo(result.getString("id"));
								} else {
									errormsg = result.getString("errormsg");
									handler.sendEmptyMessage(0);
								}
							} catch (Throwable e) {
								e.printStackTrace();
								// Code 2 marks a failure during registration and code 3 a failure
								// while fetching student info; both are nonzero, so the handler
								// shows errormsg in a dialog.
								error = 2;
								errormsg = ExceptionHandler.getErrorMsg(self, e);
								handler.sendEmptyMessage(0);
							}
						}

						// Fetches the new student's profile with a request signed from the
						// timestamp and the student id. On error 0 it clears the stored account
						// first, so no field from a previous account survives, then saves the
						// fresh data.
						private void getStudentInfo(String studentId) {
							try {
								AccountTool tool = new AccountTool(self);
								long timestamp = Calendar.getInstance()
										.getTimeInMillis();
								java.util.List<NameValuePair> params = new java.util.ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("student_id",
										studentId));
								params.add(new BasicNameValuePair("timestamp",
										String.valueOf(timestamp)));
								params.add(new BasicNameValuePair("sign", UiTool
										.sign(timestamp, studentId)));
								JSONObject studentInfo = HttpUtil
										.postJsonObject(
												"http://interface.campus.example:8889/school/index.php/Mobile/Student/getStudent",
												params);

								// Unlike optInt above, getInt throws when "error" is missing,
								// which lands in the catch below as error 3.
								error = studentInfo.getInt("error");
								if (0 == error) {
									tool.clearPreference();
									WelcomeActivity.saveStudentInfo(tool,
											studentInfo);
								} else {
									errormsg = studentInfo.getString("errormsg");
								}
							} catch (Throwable e) {
								e.printStackTrace();
								error = 3;
								errormsg = ExceptionHandler.getErrorMsg(self, e);
							}finally{
								handler.sendEmptyMessage(0);
							}
						}

					}.start();
				}
			}
		});

	}

	/**
	 * Starts nothing when no activity resolves or when the target lies outside this app's package.
	 * Otherwise it pins the intent to the resolved component and clears the read and write URI
	 * grant flags before starting it.
	 */
	private void startRefererActivity(Intent intent) {
		ComponentName target = intent.resolveActivity(getPackageManager());
		if (target == null || !getPackageName().equals(target.getPackageName())) {
			return;
		}
		intent.setComponent(target);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		startActivity(intent);
	}

	private void initView() {
		schoolTxt = ((TextView) findViewById(R.id.schoolTxt));
		hometownTv = (TextView) findViewById(R.id.hometown);
		// The hometown label is the only view routed to this activity's own onClick, which opens
		// the city dialog.
		hometownTv.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		regBtn = (Button) findViewById(R.id.reg_btn);

		findViewById(R.id.login_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// A chosen City updates both the label and hometownId; a null message object leaves the
		// earlier choice in place.
		new ChooseCityDialogWithExpandableListView(this.self, new Handler() {
			@Override
			public void handleMessage(android.os.Message hometownNameMessage) {
				City city = (City) hometownNameMessage.obj;
				if (city != null) {
					hometownTv.setText(city.name);
					hometownId = city.id;
				}
			}
		}).show();
	}
}
