/*
 * Generic screen that hosts one AppListFragment, set up entirely by the intent's "title", "action"
 * and "params" extras.
 */
package com.zennovex.school.ui;

import android.os.Bundle;

import com.zennovex.school.R;
import com.zennovex.school.common.BasicNameValuePairSerializable;

import java.util.ArrayList;

public class AppListActivity extends BaseWithTitleFragmentActivity {

    private String title;
    private String action;
    private ArrayList<BasicNameValuePairSerializable> params;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so initView and getTitleStr already have them.
        title = getIntent().getStringExtra("title");
        action = getIntent().getStringExtra("action");
        params = (ArrayList<BasicNameValuePairSerializable>) getIntent().getSerializableExtra(
                "params");
        
        setContentView(R.layout.fragment_activity);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void initView() {
        // Replaces rather than adds, so the container holds just one list fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, AppListFragment.newInstance(action, params, true))
                .commit();
    }

    @Override
    public void initListener() {
    }

    @Override
    public String getTitleStr() {
        return title;
    }


}
