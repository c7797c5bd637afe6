/*
 * Handles sign-in by phone number and SMS code. The code button sends a code request and starts a
 * 90-second countdown shown on the button. The login button posts the phone, code and token; the
 * server's error value then opens the registration screen, shows a message, or loads the student
 * record and opens the welcome screen. Worker threads report back through Handlers built on the UI
 * thread. An EventBus observer fills in six-digit codes from incoming SMS, and isquit stops the
 * countdown on failure or when the screen is destroyed.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltatra.gather.common.GatherConfig;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.ExceptionHandler;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.ui.service.MainService;
import com.zennovex.school.ui.service.SMSInfo;
import com.zennovex.school.widget.DialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends BaseHomeKeyListenerActivity {
	
	/**
	 * Passed on unchanged to RegisteActivity2 under the same "referer" key.
	 */
	private Intent refererIntent;
	private EditText phoneEditText;
	private EditText vcodeEditText;
	private Button vcodeBtn;
	private View regBtn;
	/**
	 * Volatile because the UI thread, the request thread and the countdown thread all use it; once
	 * true it is never reset in this screen.
	 */
	private volatile boolean isquit;
	
	private EventObserver eventObserver;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        startService(new Intent(this,MainService.class));
        refererIntent = (Intent)getIntent().getParcelableExtra("referer");
        phoneEditText = ((EditText)findViewById(R.id.phone));
        vcodeEditText = ((EditText)findViewById(R.id.vcode));
        findViewById(R.id.login_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LoginActivity.this.finish();
			}
		});
        
        vcodeBtn = (Button)findViewById(R.id.vcode_btn);
        isquit= false;
        vcodeBtn.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				String phone = phoneEditText.getText().toString().trim();
				// Only the length is checked: the trimmed text must be exactly 11 characters, and
				// digits are not verified here.
				if(phone.length()!=11){
					DialogUtil.alert(R.drawable.dialog_error, LoginActivity.this, "错误", "请输入正确的手机号码");
				}else{
					// Stays disabled until the countdown sends 0, and stays disabled for good
					// after a network failure.
					vcodeBtn.setEnabled(false);
					new Thread(){
				        // The anonymous Thread is built inside onClick on the UI thread, and so is
				        // this field initializer, so the Handler is bound to the main looper and
				        // can touch views.
				        private Handler vcodeHandler = new Handler(){
				        	@Override
				        	public void handleMessage(android.os.Message msg) {
				        		// arg1 carries seconds left, 0 when the countdown has finished, or
				        		// the value 100 for a failed request; the countdown starts at 90,
				        		// so 100 never clashes with a real tick.
				        		if(msg.arg1==0){
				        			vcodeBtn.setText("重新获取\n验证码");
				        			vcodeBtn.setEnabled(true);
				        		}else if(msg.arg1 == 100){
				        			vcodeBtn.setText("网络异常\n请设置");
				        			vcodeBtn.setEnabled(false);
									DialogUtil.alert(R.drawable.dialog_error, LoginActivity.this, "错误","网络异常");
				        		}else{
				        			// Once the network-error text is on the button, later ticks
				        			// already in the queue do not overwrite it.
				        			if(!"网络异常\n请设置".equals(vcodeBtn.getText().toString())){
				        				vcodeBtn.setText("重新获取\n"+msg.arg1+"s");
				        			}
				        		}
				        	}
				        };
				        @Override
				        public void run() {
				        	try{
				        		// Started before the request, so the countdown runs however long
				        		// the request takes. Each pass sleeps one second before sending,
				        		// so 90 arrives after about 1 s and 0 after about 91 s. When
				        		// isquit is set, the remaining passes neither sleep nor send.
				        		new Thread(){
		        					public void run() {
		        						for(int i=90;i>=0;i--){
		        							if(!isquit){
		        								SystemClock.sleep(1000);
		        								Message mess = new Message();
		        								mess.arg1 = i;
		        								vcodeHandler.sendMessage(mess);
		        							}
		        						}
		        					};
		        				}.start();
				        		// The millisecond timestamp is sent and also signed together with
				        		// the phone, so both must use this same value.
				        		Long timestamp = Calendar.getInstance().getTimeInMillis();
					        	List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
					        	sendParams.add(new BasicNameValuePair("mobile",phone));
					        	sendParams.add(new BasicNameValuePair("timestamp",timestamp.toString()));
					        	sendParams.add(new BasicNameValuePair("sign",UiTool.sign(timestamp,phone)));
					        	// The response is ignored; only a thrown exception is treated as
					        	// failure.
					        	HttpUtil.post("https://api.campus.example/school/index.php/Mobile/Student/regSms", sendParams);
					        	Log.e("content", "fvf  =========="+sendParams);
				        	}catch(Throwable t){
				        		t.printStackTrace();
				        		Message msg = new Message();
			        			msg.arg1 = 100;
			        			isquit =true;
			        			vcodeHandler.sendMessage(msg);
				        	}
				        }
					}.start();
					
					
				}
			}
		});
        regBtn = findViewById(R.id.reg_btn);
        regBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String phone = phoneEditText.getText().toString().trim();
				final String vcode = vcodeEditText.getText().toString().trim();
				if(phone.length()!=11){
					DialogUtil.alert(R.drawable.dialog_error, LoginActivity.this, "错误", "请输入正确的手机号码和密码");
				}else if(vcode.equals("")){
					DialogUtil.alert(R.drawable.dialog_error, LoginActivity.this, "错误", "验证码不能为空");
				}else{
					// Re-enabled at the start of handleMessage, whatever the outcome.
					regBtn.setEnabled(false);
					new Thread(){
						
						// Reads error and errormsg, which the worker sets before sending the empty
						// message.
						private Handler handler = new Handler(){
							public void handleMessage(android.os.Message msg) {
								regBtn.setEnabled(true);
								// error 1 opens the registration screen with the phone and
								// referer, any other positive value shows errormsg, and 0 means
								// the student info was saved.
								if(error==1){
									Intent intent = new Intent(LoginActivity.this,RegisteActivity2.class);
									intent.putExtra("isFromWifiLoginActivity", isFromWifiLoginActivity);
									intent.putExtra("referer", refererIntent);
									intent.putExtra("phone", phoneEditText.getText().toString());
									startActivity(intent);
									LoginActivity.this.finish();
								}else if(error>0){
									DialogUtil.alert(R.drawable.dialog_error, LoginActivity.this, "错误", errormsg);
								}else{
									AccountTool acc = new AccountTool(LoginActivity.this);
									// The account id written by saveStudentInfo must parse as a
									// long.
									GatherConfig.setEXT1_I(Long.parseLong(acc.getId()));
									startActivity(new Intent(LoginActivity.this,WelcomeActivity.class));
									EventBus.getInstance().notifyObservers("account_logined");
									LoginActivity.this.finish();
								}
							};
						};
						private int error;
						private String errormsg;
						@Override
						public void run() {
							try {
								Long timestamp = Calendar.getInstance().getTimeInMillis();
								List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
								sendParams.add(new BasicNameValuePair("mobile",phone));
								sendParams.add(new BasicNameValuePair("vcode",vcode));
								sendParams.add(new BasicNameValuePair("token",App.token));
								sendParams.add(new BasicNameValuePair("timestamp",timestamp.toString()));
								sendParams.add(new BasicNameValuePair("sign",UiTool.sign(timestamp,phone)));
								JSONObject row = HttpUtil.postJsonObject("https://api.campus.example/school/index.php/Mobile/Student/reg", sendParams);
			        			error = row.getInt("error");
			        			if(error>0){
			        				errormsg = row.getString("errormsg");
									handler.sendEmptyMessage(0);
			        			}else{
			        				// The student lookup runs on this same worker thread, and it
			        				// sends the handler message itself.
			        				String id = row.getString("id");//当前帐号ID
			        				getStudentInfo(id);
			        			}
							} catch (Throwable e) {
								e.printStackTrace();
								// A local failure is recorded as 2, so the handler shows the
								// message instead of opening registration.
								error = 2;
								errormsg = ExceptionHandler.getErrorMsg(LoginActivity.this, e);
								handler.sendEmptyMessage(0);
							}
						}

						/**
						 * 描述：根据参数获取学生信息
						 * @param id
						 */
						private void getStudentInfo(String id) {
							// A non-zero error here goes through the same handler rules, so a 1
							// returned by this lookup also opens the registration screen.
							try {
								AccountTool account = new AccountTool(LoginActivity.this);
								long timestamp = Calendar.getInstance().getTimeInMillis();
								List<NameValuePair> sendParams = new ArrayList<NameValuePair>();
 								sendParams.add(new BasicNameValuePair("student_id", id));
								sendParams.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
								sendParams.add(new BasicNameValuePair("sign", UiTool.sign(timestamp,id)));
 								JSONObject row = HttpUtil.postJsonObject("https://api.campus.example/school/index.php/Mobile/Student/getStudent", sendParams);
			    				error = row.getInt("error");
			    				
			    				if(error==0){
			    					// The old preferences are cleared before the new record is
			    					// saved, so no values from a previous account remain.
			    					account.clearPreference();
			    					WelcomeActivity.saveStudentInfo(account,row);
			    				}else{
			    					errormsg = row.getString("errormsg");
			    				}
							} catch (Throwable e) {
								e.printStackTrace();
								error = 2;
								errormsg = ExceptionHandler.getErrorMsg(LoginActivity.this, e);
							}finally{
								// In finally, so the handler is notified exactly once, even when
								// the request or parsing throws.
								handler.sendEmptyMessage(0);
							}
							
						}
					}.start();
				}
			}
		});
        //注册短信监听广播
    	eventObserver = new EventObserver() {
			@Override
			public void update(Object data) {
				SMSInfo info = (SMSInfo)data;

				// substring(1,7) needs at least seven characters; shorter messages are ignored.
				if(info.smsBody.length()<7){
					return;
				}
				// Takes characters 1 through 6. For example, a body "X123456 ..." gives "123456",
				// which matches and is put into the code field.
				String num=info.smsBody.substring(1,7);
				String pattern = "[0-9]{6}";
					 Pattern p = Pattern.compile(pattern) ;
					 Matcher m = p.matcher(num);
					 if(m.matches()) {
						 vcodeEditText.setText(num);
					 }
			
				
			} 
    	};
    	// Registered under "GET_MSG" and removed in onDestroy.
    	EventBus.getInstance().addObserver("GET_MSG", eventObserver);
	}
    
    
	
    

    
    @Override
	protected void onDestroy() {
		// Stops the countdown thread from sending more ticks once the screen is gone.
		isquit = true;
		if(eventObserver !=null){
			EventBus.getInstance().delObserver(eventObserver);
		}
		super.onDestroy();
	}
	
}
