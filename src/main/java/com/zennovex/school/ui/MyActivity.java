/*
 * Shows the logged-in student's profile, read once in onCreate from the AccountTool preferences.
 * Each text field gets a label prefix. A missing, empty or literal "null" value shows "未知", a bare
 * label or no field at all. The title closes the screen, and reg_btn opens RegisteActivity2 with
 * the stored phone and an edit title. Changes made there appear only once onCreate runs again.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.AccountTool;

import java.util.Calendar;

public class MyActivity extends Activity {
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);

		findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.playSound(3);
				finish();
			}
		});

		// The listener reads sharedPreferences at click time; it is assigned a few lines below,
		// before any click can happen.
		findViewById(R.id.reg_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				App.playSound(3);
				Intent intent = new Intent(MyActivity.this, RegisteActivity2.class);
				//获取存储的登录信息
				String phone = sharedPreferences.getString("STUDENT_MOBILE", "");
				intent.putExtra("phone", phone);
				intent.putExtra("title", "修改个人信息");
				MyActivity.this.startActivity(intent);
			}
		});
		sharedPreferences = (new AccountTool(this)).getPreferences();

		TextView name = (TextView) findViewById(R.id.name);
		name.setText(sharedPreferences.getString("STUDENT_NAME", ""));

		TextView email = (TextView) findViewById(R.id.email);
		String emailStr = sharedPreferences.getString("STUDENT_EMAIL", "");
		// A stored literal "null" string is treated as absent, and the email label is then shown
		// alone.
		if ("null".equals(emailStr) || emailStr == null || "".equals(emailStr)) {
			email.setText("邮箱：");
		}else{
			email.setText("邮箱：" + emailStr);
		}

		TextView mobile = (TextView) findViewById(R.id.mobile);
		mobile.setText(sharedPreferences.getString("STUDENT_MOBILE", ""));

		TextView school = (TextView) findViewById(R.id.school);
		school.setText("学校：" + sharedPreferences.getString("STUDENT_SCHOOL_NAME", ""));

		TextView college = (TextView) findViewById(R.id.college);
		String collegeStr = sharedPreferences.getString("STUDENT_COLLEGE_NAME", "");
		// The same "null"-or-empty rule repeats for each field below, each falling back to "未知".
		if ("null".equals(collegeStr) || "".equals(collegeStr)) {
			college.setText("学院：未知");
		}else{
			college.setText("学院：" + collegeStr);
		}

		TextView specialty = (TextView) findViewById(R.id.specialty);
		String specialtyStr = sharedPreferences.getString("STUDENT_SPECIALTY_NAME", "");
		if ("null".equals(specialtyStr) || "".equals(specialtyStr)) {
			specialty.setText("专业：未知");
		}else{
			specialty.setText("专业：" + specialtyStr);
		}

		TextView num = (TextView) findViewById(R.id.num);
		String numStr = sharedPreferences.getString("STUDENT_NUM", "");
		if ("null".equals(numStr) || "".equals(numStr)) {
			num.setText("学号：未知");
		}else{
			num.setText("学号：" + numStr);
		}

		TextView clazz = (TextView) findViewById(R.id.clazz);
		String clazzStr = sharedPreferences.getString("STUDENT_CLAZZ_NAME", "");
		if ("null".equals(clazzStr) || "".equals(clazzStr)) {
			clazz.setText("班级：未知");
		}else{
			clazz.setText("班级：" + clazzStr);
		}

		TextView room = (TextView) findViewById(R.id.room);
		String roomStr = sharedPreferences.getString("STUDENT_ROOM", "");
		if ("null".equals(roomStr) || "".equals(roomStr)) {
			room.setText("宿舍：未知");
		}else{
			room.setText("宿舍：" + roomStr);
		}

		TextView age = (TextView) findViewById(R.id.age);
		Calendar ca = Calendar.getInstance();//得到日历
		int curYear = ca.get(Calendar.YEAR);//获取年
		// Defaults to "0", so a missing sex shows "女" and the girl icon; any other stored value
		// means "男".
		String sex = sharedPreferences.getString("STUDENT_SEX", "0");
		String sexStr = (sex.equals("0") ? "女" : "男");
		// A missing key, or a stored empty or "null" value, hides the field.
		String y = sharedPreferences.getString("STUDENT_BIRTHDAY", "");
		// A missing key, or a stored empty or "null" value, hides the age line.
		if (y == null || "null".equals(y) || "".equals(y)) {
			age.setVisibility(View.GONE);
		}else{
			// Only the first four characters are read as the year, ignoring month and day. A
			// stored year 30 below curYear shows "(女，30岁)" for sex "0".
			int year = Integer.parseInt(y.substring(0, 4));
			age.setText("(" + sexStr + "，" + (curYear - year) + "岁)");
		}

		TextView teacher = (TextView) findViewById(R.id.teacher);
		String teacherStr = sharedPreferences.getString("STUDENT_TEACHER", "");
		if ("null".equals(teacherStr) || "".equals(teacherStr)) {
			teacher.setText("辅导员：未知");
		}else{
			teacher.setText("辅导员：" + teacherStr);
		}

		ImageView sexImg = (ImageView) findViewById(R.id.sex);
		// Follows the same sex rule and default as the age text above.
		sexImg.setImageResource(sharedPreferences.getString("STUDENT_SEX", "0").equals("0") ? R.drawable.girl : R.drawable.boy);
	}
}
