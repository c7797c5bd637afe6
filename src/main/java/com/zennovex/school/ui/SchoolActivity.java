/*
 * Hosts four tabs, each showing its own activity, with a custom green text indicator per tab.
 * Tapping the title view closes the screen, and every tab switch plays the same sound.
 */
package com.zennovex.school.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;

public class SchoolActivity extends TabActivity {
    /**
     * Static, so it is shared by all instances and reassigned on every onCreate.
     */
    private static TabHost tabHost;
    
    /**
     * Parallel to titles: index i pairs a tab label with the activity shown under it. The loop
     * runs over titles.length, so this array needs at least as many entries.
     */
    private Class[] activitys = {SchoolDetailActivity.class,CollegeActivity.class,RuleActivity.class,HistoryActivity.class};
    private String[] titles = {"学校简介","学院专业","规章制度","学校历程"};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school);

        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.playSound(3);
                finish();
            }
        });

        tabHost = getTabHost();

        for (int i = 0; i < titles.length; i++) { // 添加tab
            View view = LayoutInflater.from(this).inflate(R.layout.tab, null);
            TextView textView = (TextView)view.findViewById(R.id.textview);
            textView.setText(titles[i]);
            textView.setBackgroundResource(R.drawable.rect_green);

            Intent i1 = new Intent(this, activitys[i]);
            // The tab's id is its title string, which is also what onTabChanged receives.
            tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(view).setContent(i1));
        }

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                App.playSound(3);
            }
        });
    }
}
