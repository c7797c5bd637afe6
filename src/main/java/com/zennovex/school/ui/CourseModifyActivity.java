/*
 * Adds or edits one timetable course: the intent supplies an optional CourseBean, whose absence
 * selects add mode, plus startIndex and weekDay for the slot. The form keeps two values outside
 * the visible text: the chosen weeks in courseWeekTxt's tag as a comma list without outer commas,
 * and the color index into colorBgs in colorImg's tag as an Integer. Save validates through
 * isFinishInfo, copies the form into the bean and calls saveOrUpdate on the CourseDb database,
 * while delete removes the bean; both close the screen only on success.
 */
package com.zennovex.school.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zennovex.school.DbUtils;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.CourseBean;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.dao.CourseDbUpgradeListener;
import com.zennovex.school.db.exception.DbException;
import com.zennovex.school.ui.adapter.ChooseColorGridAdapter;
import com.zennovex.school.ui.adapter.ChooseWeekGridAdapter;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.RadioGroupDialog;

import java.util.LinkedHashMap;
import java.util.Map;

public class CourseModifyActivity extends BaseWithTitleActivity implements
        View.OnClickListener {
    private TextView courseTime;
    private TextView coursePlaceTxt, courseNameTxt, courseNumTxt, courseWeekTxt;
    private Button delBtn, saveBtn;
    private CourseBean bean;
    /**
     * First period of the course; it is used for new beans and to cap the last period at 12 in
     * isFinishInfo.
     */
    private int startIndex;
    private int weekDay;
    private ImageView colorImg;
    /**
     * Choices for the period-count dialog, with keys and values "1" to "5"; LinkedHashMap keeps
     * them in that order.
     */
    Map<String, String> courseNumMap = new LinkedHashMap<String, String>();

    /**
     * Indexed by the bean's color value, so stored colors must be 0 to 4.
     */
    public static final int[] colorBgs = { R.drawable.course_bg_1,
            R.drawable.course_bg_2, R.drawable.course_bg_3,
            R.drawable.course_bg_4, R.drawable.course_bg_5 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // hours and minites are passed to the time picker in initListener, so they are filled
        // before anything else in onCreate.
        initHours();
        initMinites();
        setContentView(R.layout.course_modify_activity);
        super.onCreate(savedInstanceState);
        // 初始化上课节数Map
        for (int i = 1; i <= 5; i++) {
            courseNumMap.put(i + "", "" + i);
        }
        initData();
    }

    private void initData() {
        Bundle b = getIntent().getExtras();
        // The intent must carry extras; a missing CourseBean selects add mode, and missing ints
        // read as 0.
        bean = (CourseBean) b.getSerializable("CourseBean");
        startIndex = b.getInt("startIndex");
        weekDay = b.getInt("weekDay");
        /**
         * 编辑
         */
        if (bean != null) {
            courseNameTxt.setText(bean.getName());
            courseNumTxt.setText("" + bean.getLength());
            courseTime.setText(bean.getTime());
            coursePlaceTxt.setText(bean.getPlace());
            // Stored weeks carry outer commas, so ",1,3,5," is shown as "1,3,5"; the stored string
            // needs at least two characters.
            courseWeekTxt.setText(bean.getWeeks().substring(1,
                    bean.getWeeks().length() - 1));
            // 保存周没加前后的逗号
            courseWeekTxt.setTag(bean.getWeeks().substring(1,
                    bean.getWeeks().length() - 1));
            colorImg.setBackgroundResource(colorBgs[bean.getColor()]);
            // Kept as an Integer because save casts the tag back with (Integer).
            colorImg.setTag(bean.getColor());
        } else {
            /**
             * 添加
             */
            delBtn.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.title)).setText("课程添加");
            colorImg.setBackgroundResource(colorBgs[0]);
            // A new course starts with color index 0 unless the color dialog changes it.
            colorImg.setTag(0);
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.courseNumLay).setOnClickListener(this);
        delBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        courseWeekTxt.setOnClickListener(this);
        findViewById(R.id.chooseColorLayout).setOnClickListener(this);
        // The picker's callback writes the chosen time text straight into courseTime, which save
        // copies unchanged into the bean.
        courseTime
                .setOnClickListener(new TwoWheelSelectListenter(
                        context,
                        findViewById(android.R.id.content),
                        courseTime,
                        "请选择上课时间",
                        "取消",
                        "确定",
                        hours,
                        minites,
                        new Callback<String>() {
                            @Override
                            public void onHandle(String param) {
                                courseTime.setText(param.toString());
                            }
                        }));
    }

    @Override
    public void initView() {
        courseTime = (TextView) findViewById(R.id.courseTime);
        coursePlaceTxt = (TextView) findViewById(R.id.coursePlace);
        courseNameTxt = (TextView) findViewById(R.id.courseNameTxt);
        courseNumTxt = (TextView) findViewById(R.id.courseNumTxt);
        courseWeekTxt = (TextView) findViewById(R.id.courseWeekTxt);

        delBtn = (Button) findViewById(R.id.delBtn);
        saveBtn = (Button) findViewById(R.id.saveBtn);
        colorImg = (ImageView) findViewById(R.id.chooseColorImg);
    }

    @Override
    public String getTitleStr() {
        return "课程编辑";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.courseNumLay:
            /**
             * 选择上课节数
             */
            RadioGroupDialog num_dlg = new RadioGroupDialog(context, "上课节数",
                    courseNumMap, "0", new Handler() {
                        @Override
                        public void handleMessage(android.os.Message msg) {
                            // msg.obj carries the chosen entry of courseNumMap; its value becomes
                            // the period count shown and later parsed.
                            Map.Entry<String, String> entry = (Map.Entry<String, String>) msg.obj;
                            courseNumTxt.setText(entry.getValue());
                        };
                    });
            num_dlg.show();
            break;
        case R.id.courseWeekTxt:
            showWeekChoosedDialog("上课周数");
            break;
        case R.id.chooseColorLayout:
            showColorChoosedDialog("选择颜色");
            break;
        case R.id.delBtn:
            // Opened with the same name, version and upgrade listener as on save, so both act on
            // one database; delete is reachable only in edit mode because delBtn is hidden
            // otherwise.
            DbUtils db1 = DbUtils.create(context, "CourseDb", 2,
                    new CourseDbUpgradeListener());
            db1.configAllowTransaction(true);
            try {
                // The screen closes only when deletion succeeds; a DbException keeps it open with
                // a toast.
                db1.delete(bean);
                finish();
            } catch (DbException e) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            break;
        case R.id.saveBtn:
            // When validation fails nothing is saved and only isFinishInfo's toast is shown.
            if (isFinishInfo()) {
                if (bean != null) {
                    // Already parsed once in isFinishInfo before it returned true, so this cannot
                    // fail here.
                    bean.setLength(Integer.parseInt(courseNumTxt.getText()
                            .toString()));
                    bean.setName(courseNameTxt.getText().toString());
                    bean.setPlace(coursePlaceTxt.getText().toString());
                    // 把上课周加前后逗号
                    bean.setWeeks("," + courseWeekTxt.getTag() + ",");
                    bean.setColor((Integer) colorImg.getTag());
                    bean.setTime(courseTime.getText().toString());
                } else {
                    bean = new CourseBean();
                    bean.setLength(Integer.parseInt(courseNumTxt.getText()
                            .toString()));
                    bean.setName(courseNameTxt.getText().toString());
                    bean.setPlace(coursePlaceTxt.getText().toString());
                    // Slot fields are set only for new beans; an edited course keeps its stored
                    // startIndex and weekDay.
                    bean.setStartIndex(startIndex);
                    bean.setWeekDay(weekDay);
                    // 把上课周加前后逗号
                    bean.setWeeks("," + courseWeekTxt.getTag() + ",");
                    bean.setColor((Integer) colorImg.getTag());
                    bean.setTime(courseTime.getText().toString());
                }

                DbUtils db = DbUtils.create(context, "CourseDb", 2,
                        new CourseDbUpgradeListener());
                db.configAllowTransaction(true);
                try {
                    // Inserts a new bean or updates the edited one; a failure leaves the screen
                    // open with a toast.
                    db.saveOrUpdate(bean);
                    finish();
                } catch (DbException e) {
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
            break;
        default:
            break;
        }
    }

    public boolean isFinishInfo() {
        boolean isFinsh = false;

        // Checks run in order and only the first blank field is reported.
        if (StringUtil.isBlank(courseNameTxt.getText().toString())) {
            Toast.makeText(context, "请输入课程名", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isBlank(courseNumTxt.getText().toString())) {
            Toast.makeText(context, "请选择课程节数", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isBlank(coursePlaceTxt.getText().toString())) {
            Toast.makeText(context, "请输入上课地点", Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isBlank(courseWeekTxt.getText().toString())) {
            Toast.makeText(context, "请选择上课周数", Toast.LENGTH_SHORT).show();
        } else {
            // The course may not end after period 12: startIndex 10 with 3 periods ends at 12 and
            // passes, while 4 periods end at 13 and are rejected. In edit mode startIndex comes
            // from the intent, not from the bean.
            if ((startIndex + Integer.parseInt(courseNumTxt.getText()
                    .toString())) - 1 > 12) {
                Toast.makeText(context, "上课节数过大", Toast.LENGTH_SHORT).show();
            } else {
                isFinsh = true;
            }
        }

        return isFinsh;
    }

    /**
     * The dialog is rebuilt on each call, so the grid always starts from the current tag rather
     * than from an earlier unconfirmed selection.
     */
    public void showWeekChoosedDialog(final String title) {
        CommonDialog commonDialog = new CommonDialog(context,
                R.layout.dialog_choose_week, R.style.MyDialog) {

            @Override
            public void initListener() {
                TextView titleView = (TextView) findViewById(R.id.title);
                titleView.setText(title);
                GridView gridView = (GridView) findViewById(R.id.gridView);
                // Grid of 25 weeks; when a selection exists, its comma list in the tag pre-checks
                // those weeks.
                final ChooseWeekGridAdapter adapter = new ChooseWeekGridAdapter(
                        context, 25);
                gridView.setAdapter(adapter);
                // 初始化所有周数的选中状态
                if (courseWeekTxt.getTag() != null) {
                    String str = (String) courseWeekTxt.getTag();
                    adapter.initWeekState(str);
                }
                final CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
                final CheckBox checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
                final CheckBox checkBox3 = (CheckBox) findViewById(R.id.checkBox3);

                // The three checkboxes act as one exclusive choice, each applying a different
                // preset through setChoosedState.
                checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            checkBox2.setChecked(false);
                            checkBox3.setChecked(false);

                            // 设置不同的全选规则
                            adapter.setChoosedState(1);
                        } else {
                            // Checking another box unchecks this one and fires this branch, but
                            // the grid is kept because that box is already checked; only
                            // unchecking the last checked box clears it.
                            if (!checkBox2.isChecked() && !checkBox3.isChecked()) {
                                adapter.clearChoosedState();
                            }
                        }
                    }
                });
                checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            checkBox1.setChecked(false);
                            checkBox3.setChecked(false);
                            adapter.setChoosedState(2);
                        } else {
                            if (!checkBox1.isChecked() && !checkBox3.isChecked()) {
                                adapter.clearChoosedState();
                            }
                        }
                    }
                });
                checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            checkBox1.setChecked(false);
                            checkBox2.setChecked(false);
                            adapter.setChoosedState(3);
                        } else {
                            if (!checkBox1.isChecked() && !checkBox2.isChecked()) {
                                adapter.clearChoosedState();
                            }
                        }
                    }
                });

                Button okBtn = (Button) findViewById(R.id.ok);
                okBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int[] weekState = adapter.getWeekState();
                        StringBuffer str = new StringBuffer();
                        // weekState index i stands for week i + 1 and a positive value means
                        // chosen, so states 1,0,1 build "1,3,".
                        for (int i = 0; i < weekState.length; i++) {
                            if (weekState[i] > 0) {
                                str.append((i + 1) + "");
                                str.append(",");
                            }
                        }
                        if (str.length() > 0) {
                            // 去掉尾部的逗号
                            String s = str.substring(0, str.length() - 1);
                            courseWeekTxt.setText(s);
                            courseWeekTxt.setTag(s);
                            closeDialog();
                        } else {
                            // With no week chosen the dialog stays open.
                            Toast.makeText(context, "请选择周", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

                Button cancelBtn = (Button) findViewById(R.id.cancel);
                cancelBtn.setText("取消");
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                    }
                });
            }
        };
        commonDialog.show();
    }

    public void showColorChoosedDialog(final String title) {
        CommonDialog commonDialog = new CommonDialog(context,
                R.layout.dialog_choose_color, R.style.MyDialog) {

            @Override
            public void initListener() {
                TextView titleView = (TextView) findViewById(R.id.title);
                titleView.setText(title);
                GridView gridView = (GridView) findViewById(R.id.gridView);
                // The adapter receives colorImg and this dialog; a pick must leave an Integer
                // index into colorBgs in colorImg's tag, since save casts it.
                ChooseColorGridAdapter adapter = new ChooseColorGridAdapter(
                        context, colorBgs, colorImg, this);
                gridView.setAdapter(adapter);
            }
        };
        commonDialog.show();
    }

    private String[] hours;
    private String[] minites;

    /**
     * Fourteen whole hours, 8 to 21, offered by the time picker.
     */
    public void initHours() {
        hours = new String[] { "8点", "9点", "10点", "11点", "12点", "13点", "14点",
                "15点", "16点", "17点", "18点", "19点", "20点", "21点" };
    }

    public void initMinites() {
        // Sixty entries, "0分" to "59分".
        minites = new String[60];
        for (int i = 0; i < 60; i++) {
            minites[i] = i + "分";
        }
    }
}
