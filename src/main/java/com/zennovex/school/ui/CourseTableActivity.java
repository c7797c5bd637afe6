package com.zennovex.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.DbUtils;
import com.zennovex.school.R;
import com.zennovex.school.bean.CourseBean;
import com.zennovex.school.common.DensityUtils;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.widget.CourseTextView;

import java.util.List;

/**
 * The timetable: seven days of twelve periods, each stored course (table "course" of CourseDb)
 * in its day from its first period down. A tap on an empty period adds a course there, a tap on
 * a course edits it (CourseModifyActivity); the table is read again on return.
 */
public class CourseTableActivity extends BaseWithTitleActivity {
	public static final int PERIODS = 12;
	public static final String[] DAYS = { "一", "二", "三", "四", "五", "六", "日" };
	private static final int CELL_DIP = 60;
	private static final int INDEX_DIP = 24;

	private LinearLayout header;
	private LinearLayout body;
	private int columnDip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.course_table_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showTable();
	}

	@Override
	public void initView() {
		header = (LinearLayout) findViewById(R.id.course_table_header);
		body = (LinearLayout) findViewById(R.id.course_table_body);
		float density = getResources().getDisplayMetrics().density;
		int widthDip = (int) (getResources().getDisplayMetrics().widthPixels / density);
		columnDip = Math.max(40, (widthDip - INDEX_DIP) / DAYS.length);
	}

	@Override
	public void initListener() {
	}

	@Override
	public String getTitleStr() {
		return "课程表";
	}

	private void showTable() {
		header.removeAllViews();
		body.removeAllViews();
		header.addView(label("", INDEX_DIP, 32));
		LinearLayout index = new LinearLayout(this);
		index.setOrientation(LinearLayout.VERTICAL);
		for (int p = 1; p <= PERIODS; p++) {
			index.addView(label(String.valueOf(p), INDEX_DIP, CELL_DIP));
		}
		body.addView(index);
		FrameLayout[] columns = new FrameLayout[DAYS.length];
		for (int d = 0; d < DAYS.length; d++) {
			header.addView(label(DAYS[d], columnDip, 32));
			columns[d] = new FrameLayout(this);
			body.addView(columns[d], new LinearLayout.LayoutParams(DensityUtils.dipTopx(this, columnDip),
					DensityUtils.dipTopx(this, CELL_DIP * PERIODS)));
			for (int p = 1; p <= PERIODS; p++) {
				View cell = new View(this);
				cell.setBackgroundResource(R.drawable.rect_course_default);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dipTopx(this, columnDip),
						DensityUtils.dipTopx(this, CELL_DIP));
				lp.topMargin = DensityUtils.dipTopx(this, CELL_DIP * (p - 1));
				columns[d].addView(cell, lp);
				final int weekDay = d + 1;
				final int startIndex = p;
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CourseModifyActivity.class);
						intent.putExtra("startIndex", startIndex);
						intent.putExtra("weekDay", weekDay);
						startActivity(intent);
					}
				});
			}
		}
		for (final CourseBean course : loadCourses()) {
			if (course.getWeekDay() < 1 || course.getWeekDay() > DAYS.length || course.getStartIndex() < 1
					|| course.getStartIndex() > PERIODS) {
				continue;
			}
			int color = course.getColor() >= 0 && course.getColor() < CourseModifyActivity.colorBgs.length
					? CourseModifyActivity.colorBgs[course.getColor()] : 0;
			CourseTextView tv = new CourseTextView(this, course, color, columnDip, 0, 0xffffffff);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(tv.getLayoutParams());
			lp.topMargin = DensityUtils.dipTopx(this, CELL_DIP * (course.getStartIndex() - 1));
			columns[course.getWeekDay() - 1].addView(tv, lp);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CourseModifyActivity.class);
					intent.putExtra("CourseBean", course);
					intent.putExtra("startIndex", course.getStartIndex());
					intent.putExtra("weekDay", course.getWeekDay());
					startActivity(intent);
				}
			});
		}
	}

	private List<CourseBean> loadCourses() {
		try {
			DbUtils db = DbUtils.create(this, "CourseDb", 2, new CourseDbUpgradeListener());
			List<CourseBean> list = db.findAll(CourseBean.class);
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "读取课程失败", Toast.LENGTH_SHORT).show();
		}
		return new java.util.ArrayList<CourseBean>();
	}

	private TextView label(String text, int widthDip, int heightDip) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff333333);
		tv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dipTopx(this, widthDip),
				DensityUtils.dipTopx(this, heightDip)));
		return tv;
	}
}
