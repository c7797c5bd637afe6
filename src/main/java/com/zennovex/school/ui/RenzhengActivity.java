/*
 * Lets a student complete a profile form (birthday, email, college, specialty, class, student
 * number, room, interests), pre-filled from values saved through AccountTool. Tapping the college
 * field fetches a list on a background thread and shows a radio dialog, and the chosen entry comes
 * back through xueYuanHandler. The specialty field does the same for the chosen college, and its
 * choice comes back through zhuanYeHandler. Choosing a college clears the specialty and class, and
 * choosing a specialty clears the class, so the ids never mix levels. Submitting posts the form
 * with a timestamp-based sign, and only a reply with error 0 saves the form locally and closes the
 * screen.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.widget.ClearEditText;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;
import com.zennovex.school.widget.RadioGroupDialog;
import com.zennovex.school.widget.RadioGroupDialogWithDirect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenzhengActivity extends BaseWithTitleActivity {

	private TextView birthDayEdit ;
	private DatePickerDialog datePickerDialog;
	private ClearEditText emailEdit ;

	private TextView xueyuanEdit ;
	private TextView zhuanyeEdit ;
	private ClearEditText banjiEdit ;

	private ClearEditText xuehaoEdit ;
	private ClearEditText susheEdit ;
	private ClearEditText aihaoEdit ;
	private Button handUpBtn ;


	private CommonDialog dialog ;

	/**
	 * Selected ids, as strings; "0" is the no-selection value the specialty click tests for and
	 * the pick handlers reset to.
	 */
	private String schoolId = "0";
	private String xueYuanId = "0" ;
	private String zhuanYeId = "0" ;
	private String classId = "0" ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set before super.onCreate is called.
		setContentView(R.layout.renzheng_activity);
		super.onCreate(savedInstanceState);
		dialog = DialogUtil.waitingNew(context);

		schoolId = new AccountTool(context).getSchoolId();

		// The picker opens on today's date when it is first shown.
		Calendar ca = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePickerDialog datePickerDialog,
							int year, int month, int day) {
						// The picker's month is zero-based, like Calendar.MONTH passed below, so 1
						// is added; nothing is zero-padded, so month 0 and day 5 give "-1-5" after
						// the year.
						birthDayEdit.setText(new StringBuilder()
								.append(year).append("-").append(month + 1)
								.append("-").append(day));
					}
				}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
				ca.get(Calendar.DAY_OF_MONTH), false);

	}

	@Override
	public void initListener() {
		birthDayEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});
		xueyuanEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
				// The anonymous Thread, with its handler field, is built here on the UI thread, so
				// the Handler binds to the main looper and handleMessage can touch views after
				// run() finishes on the worker.
				new Thread() {

					private JSONArray rows;

					@Override
					public void run() {
						try {
							Long timestamp = Calendar.getInstance().getTimeInMillis();
							List<NameValuePair> paramList = new ArrayList<NameValuePair>();
							paramList.add(new BasicNameValuePair("timestamp", timestamp.toString()));
							paramList.add(new BasicNameValuePair("school_id", ""+schoolId));

							// The sign is derived from the same timestamp and school id that are
							// sent, so both values must match what is signed.
							paramList.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, "" + schoolId)));
							rows = HttpUtil.postJsonArray(
							"http://api.campus.example:8889/school/index.php/Mobile/School/getCollegeList", paramList);
							System.out
									.println("rows:" + rows.toString());

						} catch (Throwable e) {
							e.printStackTrace();
						} finally {
							// Sent in finally so the waiting dialog is always closed; rows stays
							// null on any failure, which the handler reports as a network error.
							handler.sendMessage(new Message());
						}

					}

					private Handler handler = new Handler() {

						@Override
						public void handleMessage(Message msg) {

							try {
								dialog.closeDialog();
								if (rows == null) {
									Toast.makeText(context, "获取数据出错，请检查网络", 0).show();
								} else {
									if (rows.length() == 0) {
										Toast.makeText(context, "暂无数据",
												0).show();
									} else {
										// Keyed by id, so a repeated id keeps only its last name,
										// and HashMap does not keep the server's order.
										HashMap<String, String> map = new HashMap<String, String>();
										for (int i = 0; i < rows.length(); i++) {
											JSONObject obj = rows
													.getJSONObject(i);
											map.put(obj.getString("id"),
													obj.getString("name"));
										}

										new RadioGroupDialog(context, "请选择学院", map, "", xueYuanHandler).show();

									}
								}
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}

					};
				}.start();

			}
		});
		zhuanyeEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The specialty list depends on a college, so nothing is fetched until xueYuanId
				// leaves its "0" default.
				if("0".equals(xueYuanId)){
					Toast.makeText(context, "请先选择学院", 0).show();
				}else{
					dialog.show();
					new Thread() {

						private JSONArray rows;

						@Override
						public void run() {
							try {
								Long timestamp = Calendar.getInstance().getTimeInMillis();
								List<NameValuePair> paramList = new ArrayList<NameValuePair>();
								paramList.add(new BasicNameValuePair("timestamp", timestamp.toString()));
								paramList.add(new BasicNameValuePair("college_id", ""+xueYuanId));

								paramList.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, "" + xueYuanId)));
								rows = HttpUtil.postJsonArray(
										"http://api.campus.example:8889/school/index.php/Mobile/School/getSpecialtyList", paramList);
								System.out
										.println("rows:" + rows.toString());

							} catch (Throwable e) {
								e.printStackTrace();
							} finally {
								handler.sendMessage(new Message());
							}

						}

						private Handler handler = new Handler() {

							@Override
							public void handleMessage(Message msg) {

								try {
									dialog.closeDialog();
									if (rows == null) {
										Toast.makeText(context, "获取数据出错，请检查网络", 0).show();
									} else {
										if (rows.length() == 0) {
											Toast.makeText(context, "暂无数据",
													0).show();
										} else {
											// The raw objects are passed on so the dialog can use
											// fields beyond id and name, such as direct, which
											// zhuanYeHandler reads.
											List<JSONObject> list = new ArrayList<JSONObject>();
											for (int i = 0; i < rows.length(); i++) {
												list.add(rows.getJSONObject(i));

											}

											new RadioGroupDialogWithDirect(context, "请选择专业", list, 0L, zhuanYeHandler).show();
										}
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}

						};
					}.start();
				}
			}
		});
		handUpBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
				AsyncUtil.goAsync(new Callable<JSONObject>() {

					@Override
					public JSONObject call() throws Exception {
						JSONObject obj = null ;
						try{
							String studentId = new AccountTool(context).getId() ;
							String birthday  = birthDayEdit.getText().toString() ;
							String email     = emailEdit.getText().toString() ;
							String college_id = xueYuanId ;
							String specialty_id = zhuanYeId ;

							String clazzId = classId ;
							String num = xuehaoEdit.getText().toString() ;
							String room = susheEdit.getText().toString() ;
							String fav  = aihaoEdit.getText().toString() ;
							long timestamp = Calendar.getInstance().getTimeInMillis() ;
							List<NameValuePair> params = new ArrayList<NameValuePair>() ;
							params.add(new BasicNameValuePair("student_id",studentId)) ;
							params.add(new BasicNameValuePair("birthday",birthday)) ;
							params.add(new BasicNameValuePair("email",email)) ;
							params.add(new BasicNameValuePair("college_id",college_id)) ;
							params.add(new BasicNameValuePair("specialty_id",specialty_id)) ;
							params.add(new BasicNameValuePair("clazz_name1",banjiEdit.getText().toString())) ;
							params.add(new BasicNameValuePair("num",num)) ;
							params.add(new BasicNameValuePair("room",room)) ;
							params.add(new BasicNameValuePair("fav",fav)) ;
							params.add(new BasicNameValuePair("timestamp",String.valueOf(timestamp))) ;
							// The sign uses the student id, unlike the list requests, which sign
							// the school or college id.
							params.add(new BasicNameValuePair("sign",UiTool.sign(timestamp, studentId))) ;
							obj = HttpUtil.postJsonObject("https://api.campus.example/school/index.php/Mobile/Student/regStudent3", params) ;
						}catch (Exception e) {
							e.printStackTrace();
						}
						return obj;
					}

				}, new Callback<JSONObject>() {

					@Override
					public void onHandle(JSONObject result) {
						dialog.closeDialog();
						// Only error 0 counts as success; the form is then saved, so the next
						// visit pre-fills what was accepted, and the screen finishes.
						if (result != null) {
							try {
								int error = result.getInt("error");
								if (error == 0) {
									saveData() ;
									Toast.makeText(context, "提交成功", 0).show();
									finish();
								} else {
									Toast.makeText(context, "提交失败", 0).show();
								}
							} catch (JSONException e) {
								// Reached when the reply has no integer "error" field; the toast
								// shows the JSON message.
								Toast.makeText(context, e.getMessage().toString(), 0).show();
							}
						} else {
							Toast.makeText(context, "获取数据出错，请检查网络", 0).show();
						}
					}
				});
			}
		});
	}

	@Override
	public void initView() {
		birthDayEdit = (TextView) findViewById(R.id.birthDay);
		emailEdit = (ClearEditText) findViewById(R.id.email);

		xueyuanEdit = (TextView) findViewById(R.id.xueyuan);
		zhuanyeEdit = (TextView) findViewById(R.id.zhuanye);
		banjiEdit   = (ClearEditText) findViewById(R.id.banji);

		xuehaoEdit  = (ClearEditText) findViewById(R.id.xuehao) ;
		susheEdit   = (ClearEditText) findViewById(R.id.sushe);
		aihaoEdit   = (ClearEditText) findViewById(R.id.aihao) ;
		handUpBtn   = (Button) findViewById(R.id.hand_up_btn) ;
		
		initData() ;
	}
	/**
	 * Loads saved values into the form and the three ids; the college id defaults to "0" so the
	 * specialty guard still works when nothing is stored.
	 */
	private void initData() {
		AccountTool tool = new AccountTool(context);
		String bs = tool.getString("STUDENT_BIRTHDAY", "") ;
		// Saved birthdays may include a midnight time; only that time text is removed.
		if(bs.contains("00:00:00")){
			bs =  bs.replaceAll("00:00:00", "") ;
		}
		birthDayEdit.setText(bs);
		emailEdit.setText(tool.getString("STUDENT_EMAIL", "")) ;
		xueyuanEdit.setText(tool.getString("STUDENT_COLLEGE_NAME", "")) ;
		zhuanyeEdit.setText(tool.getString("STUDENT_SPECIALTY_NAME", "")) ;
		banjiEdit.setText(tool.getString("STUDENT_CLAZZ_NAME", "")) ;
		
		xuehaoEdit.setText(tool.getString("STUDENT_NUM", "")) ;
		susheEdit.setText(tool.getString("STUDENT_ROOM", "")) ;
		aihaoEdit.setText(tool.getString("STUDENT_FAV", "")) ;
		xueYuanId = tool.getString("STUDENT_COLLEGE_ID", "0") ;
		zhuanYeId = tool.getString("STUDENT_SPECIALTY_ID", "") ;
		classId   = tool.getString("STUDENT_CLAZZ_ID", "") ;
		// Stored values can be the literal text "null", and these checks clear it from the fields;
		// the student number is also cleared when it is "0".
		if("null".equals(birthDayEdit.getText().toString())){
			birthDayEdit.setText("") ;
		}
		if("null".equals(emailEdit.getText().toString())){
			emailEdit.setText("") ;
		}
		if("null".equals(xueyuanEdit.getText().toString())){
			xueyuanEdit.setText("") ;
		}
		if("null".equals(zhuanyeEdit.getText().toString())){
			zhuanyeEdit.setText("") ;
		}
		if("null".equals(banjiEdit.getText().toString())){
			banjiEdit.setText("") ;
		}
		if("0".equals(xuehaoEdit.getText().toString()) || "null".equals(xuehaoEdit.getText().toString())){
			xuehaoEdit.setText("") ;
		}
		if("null".equals(susheEdit.getText().toString())){
			susheEdit.setText("") ;
		}
		if("null".equals(aihaoEdit.getText().toString())){
			aihaoEdit.setText("") ;
		}
	}
	
	/**
	 * Mirrors initData key for key, so a value saved here is reloaded on the next visit.
	 */
	private void saveData(){
		AccountTool tool = new AccountTool(context) ;
		tool.setString("STUDENT_BIRTHDAY", birthDayEdit.getText().toString()) ;
		tool.setString("STUDENT_EMAIL",emailEdit.getText().toString()) ;
		tool.setString("STUDENT_COLLEGE_NAME", xueyuanEdit.getText().toString()) ;
		tool.setString("STUDENT_SPECIALTY_NAME", zhuanyeEdit.getText().toString()) ;
		tool.setString("STUDENT_CLAZZ_NAME", banjiEdit.getText().toString()) ;
		
		tool.setString("STUDENT_NUM", xuehaoEdit.getText().toString()) ;
		tool.setString("STUDENT_ROOM", susheEdit.getText().toString()) ;
		tool.setString("STUDENT_FAV", aihaoEdit.getText().toString()) ;
		
		tool.setString("STUDENT_COLLEGE_ID", xueYuanId) ;
		tool.setString("STUDENT_SPECIALTY_ID", zhuanYeId) ;
		tool.setString("STUDENT_CLAZZ_ID", classId) ; 
	}

	private Handler xueYuanHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Expects msg.obj to be an id-to-name Map.Entry, the shape of the map given to
			// RadioGroupDialog; any other object throws here.
			Map.Entry<String, String> entry = (Map.Entry<String, String>) msg.obj;

			xueyuanEdit.setText(entry.getValue());
			xueYuanId = entry.getKey() ;
			// A new college invalidates the specialty and class chosen under the old one, so both
			// are cleared and reset to "0".
			zhuanyeEdit.setText("") ;
			zhuanYeId = "0" ;
			banjiEdit.setText("") ;
			classId = "0" ;
		}

	};
	private Handler zhuanYeHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			// Accepts either an id-to-name Map.Entry or one of the JSON rows passed to
			// RadioGroupDialogWithDirect.
			if(msg.obj instanceof Map.Entry){
				Map.Entry<String, String> entry = (Map.Entry<String, String>) msg.obj;

				zhuanyeEdit.setText(entry.getValue());
				zhuanYeId = entry.getKey() ;
			}else if(msg.obj instanceof JSONObject){
				try {
					JSONObject entry = (JSONObject) msg.obj;
					String name = entry.getString("name") ;
					String direct = entry.getString("direct") ;
					if(direct==null || "".equals(direct)){
						zhuanyeEdit.setText(name);
					}else{
						// A non-empty direction is appended in parentheses, e.g. name "Math" and
						// direct "Stats" give "Math(Stats)".
						zhuanyeEdit.setText(name+"("+direct+")");
					}
					zhuanYeId = entry.getString("id") ;
				} catch (Exception e) {
					// A row missing name, direct or id shows a long toast and leaves the old
					// specialty id in place; the class is still cleared below.
					Toast.makeText(context, "解析异常", 1).show() ;
				}
				
			}
			
			// Whichever branch ran, the class is cleared because it belongs to the previous
			// specialty.
			banjiEdit.setText("") ;
			classId = "0" ;
		}

	};


	@Override
    public String getTitleStr() {
	    return "完善个人信息";
    }
}
