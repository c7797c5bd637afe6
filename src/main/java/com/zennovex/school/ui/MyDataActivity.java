/*
 * Edits and submits the signed-in student's profile. Fields are filled from values stored through
 * AccountTool, and the user changes them with text fields and picker dialogs. The submit button
 * posts everything to the server and stores it locally on success. Each pick list is fetched over
 * HTTP or through DataUtil while a waiting dialog shows, and the chosen item comes back to a
 * Handler, which copies its id into a string field and its name into a view. The id fields
 * cascade: a new school clears college, specialty, class and grade, a new college clears specialty
 * and class, and a new specialty clears class, so a child id picked under the old parent is not
 * kept.
 */
package com.zennovex.school.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.Config;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.SessionAdapter;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.util.CityUtil;
import com.zennovex.school.widget.ChooseCityDialogWithExpandableListView;
import com.zennovex.school.widget.ChooseSchoolDialog;
import com.zennovex.school.widget.Cities;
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

/**
 * The view fields are assigned in initView and read by every listener and Handler below, so they
 * must be bound before any of those run.
 */
public class MyDataActivity extends BaseWithTitleActivity {

    // 生日
    private TextView    birthDayTextview;
    /**
     * Built once in onCreate, opened on each tap of the birthday view, and it writes the chosen
     * date straight into that view.
     */
    private DatePickerDialog datePickerDialog;

    private ClearEditText  nameTextView;
    private TextView    collageTextview;// 学校
    private TextView    xueyuanTextView;// 学院
    private TextView    zhuanyeTextView;// 专业
    private TextView    nianjiTextView;// 年级
    private ClearEditText    emailEdit;// 邮箱
    private ClearEditText    banjiEdit;// 班级
    private ClearEditText    minzuEdit;//民族
    private ClearEditText    jiguanEdit;//籍贯
    private ClearEditText    nicknameEdit;//昵称
    private ClearEditText    favEdit;//兴趣爱好

    private ClearEditText    otherEdit;//其他

    /**
     * Queried by initCity to turn a city id into a row whose "_NAME" entry is shown as the native
     * place.
     */
    private SessionAdapter dao;
    private Button handUpBtn;
    /**
     * Waiting dialog shown before each remote request and closed in the matching callback or
     * Handler.
     */
    private CommonDialog dialog;

    private SharedPreferences sharedPreferences;

    /**
     * Ids of the current choices, kept as text because they are posted as request values; "0"
     * marks "nothing chosen", which is what the cascade resets write and what the specialty click
     * checks before asking the server.
     */
    private String  schoolId = "0";
    private String  xueYuanId = "0";
    private String  zhuanYeId = "0";
    private String  classId = "0";
    private String  nianjiId = "0";
    private String  minzuId = "0";
    private String  jiguanId = "0";
    /**
     * Sex code sent as "sex" and saved as STUDENT_SEX: "1" for the male button and "0" for the
     * female one, the same coding initView uses to pre-check a button.
     */
    private String  checkSex = "0";

    private RadioGroup sex;
    private RadioButton male;
    private RadioButton women;

    /**
     * Sets the layout, makes the waiting dialog, takes the school id from the account and builds
     * the birthday picker, which opens at today's year, month and day.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.mydata);
        super.onCreate(savedInstanceState);
        dialog = DialogUtil.waitingNew(context);
        schoolId = new AccountTool(context).getSchoolId();

        final Calendar ca = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(MyDataActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                // Calendar months start at 0, hence the +1: picking month index 2 and day 7 in
                // year Y shows "Y-3-7", with no zero padding and no time part.
                birthDayTextview.setText(year + "-" + (month + 1) + "-" + (day));
            }
        },
                ca.get(Calendar.YEAR), // Initial year selection
                ca.get(Calendar.MONTH), // Initial month selection
                ca.get(Calendar.DAY_OF_MONTH), // Initial day selection
                false
        );
    }

    @Override
    public void initListener() {
        birthDayTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        // Fetches the colleges of the current school on a worker thread, then offers them in a
        // radio dialog whose pick goes to xueYuanHandler.
        xueyuanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                new Thread() {
                    // Written by run on the worker thread and read by the handler after the
                    // message arrives; it stays null when the request fails.
                    private JSONArray rows;
                    // Built as a field initializer, so it is created inside the thread object's
                    // constructor on the UI thread that runs onClick, and handleMessage therefore
                    // runs on that thread, where toasts and dialogs can be shown.
                    private Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            try {
                                dialog.closeDialog();
                                if (rows == null) {
                                    Toast.makeText(context, "获取数据出错，请检查网络", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (rows.length() != 0) {
                                        // Keyed by id, so a repeated id keeps only its last name,
                                        // and HashMap iteration order need not follow the order
                                        // the server sent.
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        for (int i = 0; i < rows.length(); i++) {
                                            JSONObject obj = rows.getJSONObject(i);
                                            map.put(obj.getString("id"), obj.getString("name"));
                                        }
                                        new RadioGroupDialog(context, "请选择学院", map, "", xueYuanHandler).show();
                                    } else {
                                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    @Override
                    public void run() {
                        try {
                            Long timestamp = Calendar.getInstance().getTimeInMillis();
                            List<NameValuePair> param = new ArrayList<NameValuePair>();
                            param.add(new BasicNameValuePair("timestamp", timestamp.toString()));
                            param.add(new BasicNameValuePair("school_id", new StringBuilder(String.valueOf(schoolId)).toString()));
                            // The signature is computed from the same timestamp and id sent above,
                            // so changing one without the other changes what is signed.
                            param.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, "" + schoolId)));
                            rows = HttpUtil
                                    .postJsonArray(
                                            "http://api.example:8889/school/index.php/Mobile/School/getCollegeList",
                                            param);
                            // If postJsonArray returned null this line throws and the catch logs
                            // it; either way the finally posts the message, so the waiting dialog
                            // closes and a null rows shows the network error toast.
                            System.out.println("rows:" + rows.toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            handler.sendMessage(new Message());
                        }
                    }

                }.start();
            }
        });
        // The school dialog hands back a map with "id" and "name"; every field below school level
        // is cleared because those ids belonged to the old school.
        collageTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the UI thread inside onClick, so the selection is applied on that
                // thread.
                Handler handler = new Handler() {
                    @SuppressWarnings("unchecked")
                    public void handleMessage(Message msg) {
                        Map<String, String> selected = (Map<String, String>) msg.obj;
                        schoolId = selected.get("id");
                        collageTextview.setText(selected.get("name"));
                        xueyuanTextView.setText("");
                        xueYuanId = "0";
                        zhuanyeTextView.setText("");
                        zhuanYeId = "0";
                        banjiEdit.setText("");
                        classId = "0";
                        nianjiTextView.setText("");
                        nianjiId = "0";
                    };
                };
                new ChooseSchoolDialog(context, handler).show();
            }
        });

        zhuanyeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Specialties depend on a college; while the id is still the "0" marker the user
                // is asked to pick a college first and no request is made.
                if ("0".equals(xueYuanId)) {
                    Toast.makeText(context, "请先选择学院", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.show();
                new Thread() {
                    private JSONArray rows;
                    private Handler handler = new Handler() {
                        public void handleMessage(Message msg) {
                            try {
                                dialog.closeDialog();
                                if (rows == null) {
                                    Toast.makeText(context, "获取数据出错，请检查网络", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (rows.length() != 0) {
                                        // Kept as JSON objects rather than an id-to-name map, so
                                        // zhuanYeHandler can read "direct" as well as id and name
                                        // from the pick.
                                        List<JSONObject> s = new ArrayList<JSONObject>();
                                        for (int i = 0; i < rows.length(); i++) {
                                            s.add(rows.getJSONObject(i));
                                        }
                                        new RadioGroupDialogWithDirect(context, "请选择专业", s, 0l, zhuanYeHandler).show();
                                    } else {
                                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    @Override
                    public void run() {
                        try {
                            Long timestamp = Calendar.getInstance().getTimeInMillis();
                            List<NameValuePair> param = new ArrayList<NameValuePair>();
                            param.add(new BasicNameValuePair("timestamp", timestamp.toString()));
                            param.add(new BasicNameValuePair("college_id",
                                    new StringBuilder(String.valueOf(xueYuanId)).toString()));
                            // Signed with the college id, the same value posted as college_id.
                            param.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, "" + xueYuanId)));
                            rows = HttpUtil
                                    .postJsonArray(
                                            "http://api.example:8889/school/index.php/Mobile/School/getSpecialtyList",
                                            param);
                            // As with the college list, a null reply throws here, is logged, and
                            // the finally still posts the message so the error toast appears.
                            System.out.println("rows:" + rows.toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            handler.sendMessage(new Message());
                        }
                    }

                }.start();
            }

        });
        // Grades come through DataUtil with a callback; unlike the college list, an empty array
        // still opens the dialog, and a parse error is only logged.
        nianjiTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                DataUtil.getNianJiList(new com.zennovex.school.async.Callback<String>() {

                    @Override
                    public void onHandle(String param) {
                        // Closed before parsing so the waiting dialog goes away even when the JSON
                        // is invalid and no picker opens.
                        dialog.closeDialog();
                        try {
                            JSONArray rows = new JSONArray(param);
                            List<JSONObject> report = new ArrayList<JSONObject>();
                            for (int i = 0; i < rows.length(); i++) {
                                report.add(rows.getJSONObject(i));
                            }

                            new RadioGroupDialogWithDirect(context, "请选择年級", report, 0l, nianjiHandler).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Ethnic groups follow the same flow as grades and report to minzuHandler.
        minzuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                DataUtil.getEthnicGroupList(new com.zennovex.school.async.Callback<String>() {
                    @Override
                    public void onHandle(String param) {
                        dialog.closeDialog();
                        try {
                            JSONArray rows = new JSONArray(param);
                            List<JSONObject> report = new ArrayList<JSONObject>();
                            for (int i = 0; i < rows.length(); i++) {
                                report.add(rows.getJSONObject(i));
                            }

                            new RadioGroupDialogWithDirect(context, "请选择民族", report, 0l, minzuHandler).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // The native place is picked from a city dialog with no request here; its Handler gets a
        // Cities.City, and a null one leaves the field and jiguanId unchanged.
        jiguanEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ChooseCityDialogWithExpandableListView(MyDataActivity.this,new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        Cities.City c = (Cities.City)msg.obj;
                        if( c!= null){
                            jiguanEdit.setText(c.name);
                            // The numeric city id becomes text because every id here is posted as
                            // a string; it is posted as "place" and saved as PLACE_ID.
                            jiguanId = String.valueOf(c.id);
                        }
                    }
                }).show();
            }
        });
        // Submits the whole form in the background and, when the reply's error code is 0, saves it
        // locally, notifies "account_logined" observers and closes the screen.
        handUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                AsyncUtil.goAsync(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        JSONObject result;
                        try {
                            String studentId = new AccountTool(context).getId();
							String birthday = birthDayTextview.getText().toString();
                            String email = emailEdit.getText().toString();
                            // school_Id feeds the signature while the "school_id" value below is
                            // built from the same field, so both carry the same id.
                            String school_Id = schoolId;
                            String college_id = xueYuanId;
                            String specialty_id = zhuanYeId;
                            String grade_id = nianjiId;
                            String ethnicGroup_id = minzuId;
                            String clazz_name1 = banjiEdit.getText().toString();
                            String name = nameTextView.getText().toString();

                            long timestamp = Calendar.getInstance().getTimeInMillis();
                            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                            nvps.add(new BasicNameValuePair("student_id", studentId));
                            nvps.add(new BasicNameValuePair("name", name));
                            nvps.add(new BasicNameValuePair("sex", checkSex));
                            nvps.add(new BasicNameValuePair("birthday", birthday));
                            nvps.add(new BasicNameValuePair("email", email));
                            nvps.add(new BasicNameValuePair("college_id", college_id));
                            nvps.add(new BasicNameValuePair("specialty_id", specialty_id));
                            nvps.add(new BasicNameValuePair("school_id", new StringBuilder(String.valueOf(schoolId)).toString()));
                            nvps.add(new BasicNameValuePair("grade_id", grade_id));
                            nvps.add(new BasicNameValuePair("ethnicGroup_id", ethnicGroup_id));
                            nvps.add(new BasicNameValuePair("clazz_name1", clazz_name1));
                            nvps.add(new BasicNameValuePair("nickname", nicknameEdit.getText().toString()));
                            
                            // The native place goes as its id, not the name shown in the field.
                            nvps.add(new BasicNameValuePair("place", jiguanId));
                            
                            nvps.add(new BasicNameValuePair("fav", favEdit.getText().toString()));
                            nvps.add(new BasicNameValuePair("other", otherEdit.getText().toString()));
                            
                            nvps.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
                            // Only the student, college, school, specialty and grade ids are
                            // passed to the signature, in that order, with the timestamp; the
                            // other values are not part of it.
                            nvps.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, studentId, college_id, school_Id,
                                    specialty_id, grade_id)));

                            String str = HttpUtil.post(Config.LOCAL_URL + "Student/regStudent204", nvps);
                            System.out.println("Student/regStudent204:" + str);
                            result = new JSONObject(str);
                        } catch (Exception e) {
                            e.printStackTrace();
                            result = new JSONObject();
                            result.put("error", 1);
                            return result;
                        }
                        return result;
                    }
                }, new com.zennovex.school.async.Callback<JSONObject>() {

                    @Override
                    public void onHandle(JSONObject result) {
                        dialog.closeDialog();
                        if (result != null) {
                            try {
                                // A reply without an "error" key makes getInt throw, and that
                                // exception's message is shown as a toast.
                                int errorNum = result.getInt("error");
                                if (errorNum == 0) {
                                    // Saved only after the server accepted the data, so the stored
                                    // profile changes only on success.
                                    saveData();
                                    Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
                                    // Observers are told before finish so they can refresh from
                                    // the values saveData just wrote.
                                    EventBus.getInstance().notifyObservers("account_logined");
                                    finish();
                                } else {
                                    Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(context, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            }
        });

        // Keeps checkSex in step with the buttons; a checked id other than the two buttons leaves
        // it unchanged.
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取变更后的选中项的ID
                switch (checkedId) {
                case R.id.male:
                    checkSex = "1";
                    break;
                case R.id.women:
                    checkSex = "0";
                    break;
                }
            }
        });
    }

    /**
     * Binds every view, pre-checks a sex button from STUDENT_SEX ("0" checks the female button,
     * anything else the male one), then fills the form through initData, which needs the views
     * bound first.
     */
    @Override
    public void initView() {
        birthDayTextview = (TextView) findViewById(R.id.birthday);
        emailEdit = (ClearEditText) findViewById(R.id.email);
        collageTextview = (TextView) findViewById(R.id.collage);
        xueyuanTextView = (TextView) findViewById(R.id.xueyuan);
        zhuanyeTextView = (TextView) findViewById(R.id.zhuanye);
        nianjiTextView = (TextView) findViewById(R.id.nianji);
        banjiEdit = (ClearEditText) findViewById(R.id.banji);
        minzuEdit = (ClearEditText) findViewById(R.id.minzu);
        jiguanEdit = (ClearEditText) findViewById(R.id.jiguan);
        nicknameEdit = (ClearEditText) findViewById(R.id.nickname);
        favEdit  = (ClearEditText) findViewById(R.id.fav);
        otherEdit= (ClearEditText) findViewById(R.id.other);
        handUpBtn = (Button) findViewById(R.id.hand_up_btn);

        nameTextView = (ClearEditText) findViewById(R.id.name);
        // The same preferences initData reads through AccountTool; the name set here is set again
        // by initData.
        sharedPreferences = new AccountTool(this).getPreferences();
        String nameStr = sharedPreferences.getString("STUDENT_NAME", "");
        nameTextView.setText(nameStr);

        sex = (RadioGroup) findViewById(R.id.sex);
        male = (RadioButton) findViewById(R.id.male);
        women = (RadioButton) findViewById(R.id.women);

        if (sharedPreferences.getString("STUDENT_SEX", "0").equals("0")) {
            women.setChecked(true);
        } else {
            male.setChecked(true);
        }
        initData();
    }

    /**
     * Fills the header views (avatar, name with a gender icon, school name) from the stored
     * profile, starts the native-place lookup and loads the stored avatar URL when it is not
     * blank.
     */
    public void initData1() {
        sharedPreferences = new AccountTool(this).getPreferences();
        String sex = sharedPreferences.getString("STUDENT_SEX", "0");
        ImageView head = (ImageView) findViewById(R.id.me_head);
        head.setImageResource(sex.equals("0") ? R.drawable.me_head_woman : R.drawable.me_head_man);
        TextView name = (TextView) findViewById(R.id.me_name);
        String nameStr = sharedPreferences.getString("STUDENT_NAME", "");
        name.setText(nameStr);
        int genderRes = sex.equals("0") ? R.drawable.me_woman : R.drawable.me_man;
        name.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(genderRes), null, null, null);
        TextView school = (TextView) findViewById(R.id.me_school);
        school.setText("" + sharedPreferences.getString("STUDENT_SCHOOL_NAME", ""));
        final String cityId = sharedPreferences.getString("PLACE_ID", "0");
        // A missing id ("0") or the literal text "null" falls back to city id "1".
        if ("0".equals(cityId) || "null".equals(cityId)) {
            initCity("1");
        } else {
            initCity(cityId);
        }
        if (sharedPreferences.contains("STUDENT_HEAD")) {
            String url = sharedPreferences.getString("STUDENT_HEAD", "");
            if (!StringUtil.isBlank(url)) {
                ImageLoader.getInstance().displayImage(url, head, ImageLoaderUtil.createNormalOption());
            }
        }
    }

    /**
     * Runs CityUtil.saveCitys off the UI thread; the callback then looks cityId up through dao
     * and, if a row exists, shows its "_NAME" in the native-place field, so the lookup happens
     * only after the background city step has finished.
     */
    private void initCity(final String cityId) {
        AsyncUtil.goAsync(new Callable<List<Cities.City>>() {
            @Override
            public List<Cities.City> call() throws Exception {
                return CityUtil.saveCitys(context);
            }
        }, new com.zennovex.school.async.Callback<List<Cities.City>>() {
            @Override
            public void onHandle(List<Cities.City> param) {
                Map<String, String> city = dao.getCityInfo(cityId);
                if (city != null) {
                    jiguanEdit.setText(city.get("_NAME"));
                }
            }
            @Override
            public void onComplete() {}
        });
    }

    /**
     * Receives the id-to-name Map.Entry picked in the college dialog; it clears specialty and
     * class, which were chosen under the previous college, but keeps grade.
     */
    private Handler xueYuanHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Map.Entry<String, String> jsonObj = (Map.Entry<String, String>) msg.obj;
            xueyuanTextView.setText(jsonObj.getValue());
            xueYuanId = jsonObj.getKey();
            zhuanyeTextView.setText("");
            zhuanYeId = "0";
            banjiEdit.setText("");
            classId = "0";
        };
    };
    /**
     * Accepts either an id-to-name Map.Entry or a JSONObject with "id", "name" and "direct"; a
     * message of any other type changes only the class.
     */
    private Handler zhuanYeHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Map.Entry<?, ?>) {
                Map.Entry<String, String> selected = (Map.Entry<String, String>) msg.obj;
                zhuanyeTextView.setText(selected.getValue());
                zhuanYeId = selected.getKey();
            } else if (msg.obj instanceof JSONObject) {
                try {
                    JSONObject json = (JSONObject) msg.obj;
                    String name = json.getString("name");
                    String direct = json.getString("direct");
                    // Name "A" with direct "B" shows "A(B)"; an empty direct shows just "A".
                    if (direct == null || "".equals(direct)) {
                        zhuanyeTextView.setText(name);
                    } else {
                        zhuanyeTextView.setText(name + "(" + direct + ")");
                    }
                    zhuanYeId = json.getString("id");
                } catch (Exception e) {
                    Toast.makeText(context, "解析异常", Toast.LENGTH_LONG).show();
                }
            }
            // Runs after either branch, and also for an object of neither type, so the class is
            // always cleared once a specialty message arrives.
            banjiEdit.setText("");
            classId = "0";
        };
    };
    /**
     * Takes the grade pick in either form and ignores other types; a new grade resets no other
     * field.
     */
    private Handler nianjiHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Map.Entry<?, ?>) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> jsonObj = (Map.Entry<String, String>) msg.obj;
                nianjiTextView.setText(jsonObj.getValue());
                nianjiId = jsonObj.getKey();
            } else if (msg.obj instanceof JSONObject) {
                try {
                    JSONObject info = (JSONObject) msg.obj;
                    nianjiTextView.setText(info.getString("name"));
                    nianjiId = info.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };
    /**
     * Takes the ethnic group pick in either form; the name goes into the edit field and the id is
     * posted as ethnicGroup_id.
     */
    private Handler minzuHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Map.Entry<?, ?>) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> jsonObj = (Map.Entry<String, String>) msg.obj;
                minzuEdit.setText(jsonObj.getValue());
                minzuId = jsonObj.getKey();
            } else if (msg.obj instanceof JSONObject) {
                try {
                    JSONObject info = (JSONObject) msg.obj;
                    minzuEdit.setText(info.getString("name"));
                    minzuId = info.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    };

    /**
     * Loads the stored profile into the views and id fields, then blanks each view whose stored
     * value is the literal text "null".
     */
    private void initData() {
        AccountTool tool = new AccountTool(context);
        String bs = tool.getString("STUDENT_BIRTHDAY", "");
        // Strips the midnight time part: "Y-03-05 00:00:00" becomes "Y-03-05 ", with the trailing
        // space kept.
        if (bs.contains("00:00:00")) {
            bs = bs.replaceAll("00:00:00", "");
        }
        // Sets checkSex directly rather than through the radio listener, so the posted sex matches
        // the stored one even if the user never touches the buttons.
        checkSex = tool.getString("STUDENT_SEX", "0");
        nameTextView.setText(tool.getString("STUDENT_NAME", ""));
        birthDayTextview.setText(bs);
        emailEdit.setText(tool.getString("STUDENT_EMAIL", ""));
        collageTextview.setText("" + tool.getString("STUDENT_SCHOOL_NAME", ""));
        xueyuanTextView.setText(tool.getString("STUDENT_COLLEGE_NAME", ""));
        zhuanyeTextView.setText(tool.getString("STUDENT_SPECIALTY_NAME", ""));
        nianjiTextView.setText(tool.getString("GRADE_NAME", ""));
        nicknameEdit.setText(tool.getString("STUDENT_NICKNAME", ""));
        minzuEdit.setText(tool.getString("STUDENT_ETHNICGROUPNAME", ""));
        jiguanEdit.setText(tool.getString("STUDENT_PLACE", ""));
        favEdit.setText(tool.getString("STUDENT_FAV", ""));
        otherEdit.setText(tool.getString("STUDENT_OTHER", ""));
        banjiEdit.setText(tool.getString("STUDENT_CLAZZ_NAME", ""));
        // Defaults differ: college and grade ids fall back to "0" and the other ids to an empty
        // string, so only those two read as "not chosen" when missing.
        schoolId = tool.getString("STUDENT_SCHOOL_ID", "");
        xueYuanId = tool.getString("STUDENT_COLLEGE_ID", "0");
        zhuanYeId = tool.getString("STUDENT_SPECIALTY_ID", "");
        classId = tool.getString("STUDENT_CLAZZ_ID", "");
        nianjiId = tool.getString("GRADE_ID", "0");
        minzuId = tool.getString("STUDENT_ETHNICGROUP", "");
        jiguanId = tool.getString("PLACE_ID", "");
        // Checked after the setText calls, on the text each view now holds.
        if ("null".equals(birthDayTextview.getText().toString())) {
            birthDayTextview.setText("");
        }
        if ("null".equals(emailEdit.getText().toString())) {
            emailEdit.setText("");
        }
        if ("null".equals(collageTextview.getText().toString())) {
            collageTextview.setText("");
        }
        if ("null".equals(xueyuanTextView.getText().toString())) {
            xueyuanTextView.setText("");
        }
        if ("null".equals(zhuanyeTextView.getText().toString())) {
            zhuanyeTextView.setText("");
        }
        if ("null".equals(banjiEdit.getText().toString())) {
            banjiEdit.setText("");
        }
        if ("null".equals(nianjiTextView.getText().toString())) {
            nianjiTextView.setText("");
        }
        if ("null".equals(favEdit.getText().toString())) {
            favEdit.setText("");
        }
        if ("null".equals(otherEdit.getText().toString())) {
            otherEdit.setText("");
        }
        if ("null".equals(nicknameEdit.getText().toString())) {
            nicknameEdit.setText("");
        }
        if ("null".equals(minzuEdit.getText().toString())) {
            minzuEdit.setText("");
        }
        if ("null".equals(jiguanEdit.getText().toString())) {
            jiguanEdit.setText("");
        }
    }

    /**
     * Writes the submitted form back through AccountTool, both display names and ids; most keys
     * are the ones initData reads, so the screen reopens with the accepted values.
     */
    private void saveData() {
        AccountTool tool = new AccountTool(context);
        tool.setString("STUDENT_NAME", nameTextView.getText().toString());
        tool.setString("STUDENT_SEX", checkSex);
        tool.setString("STUDENT_BIRTHDAY", birthDayTextview.getText().toString());
        tool.setString("STUDENT_EMAIL", emailEdit.getText().toString());
        tool.setString("STUDENT_SCHOOL_NAME", collageTextview.getText().toString());
        tool.setString("STUDENT_COLLEGE_NAME", xueyuanTextView.getText().toString());
        tool.setString("STUDENT_SPECIALTY_NAME", zhuanyeTextView.getText().toString());
        tool.setString("GRADE_NAME", nianjiTextView.getText().toString());
        tool.setString("STUDENT_CLAZZ_NAME", banjiEdit.getText().toString());

        // classId is only reset or loaded in this class and is saved here without being posted.
        tool.setString("STUDENT_CLLAGE", schoolId);
        tool.setString("STUDENT_COLLEGE_ID", xueYuanId);
        tool.setString("STUDENT_SPECIALTY_ID", zhuanYeId);
        tool.setString("STUDENT_CLAZZ_ID", classId);
        tool.setString("GRADE_ID", nianjiId);
        tool.setString("STUDENT_NICKNAME", nicknameEdit.getText().toString());
        tool.setString("STUDENT_ETHNICGROUPNAME", minzuEdit.getText().toString());
        tool.setString("STUDENT_PLACE", jiguanEdit.getText().toString());
        tool.setString("STUDENT_FAV", favEdit.getText().toString());
        tool.setString("STUDENT_OTHER", otherEdit.getText().toString());
        tool.setString("STUDENT_ETHNICGROUP", minzuId);//民族id
        tool.setString("PLACE_ID", jiguanId);//籍贯Id
        
    }

    /**
     * Title shown by the base activity's title bar for this screen.
     */
    @Override
    public String getTitleStr() {
        return "完善个人信息";
    }
}
