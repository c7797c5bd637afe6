/*
 * Lists rule entries held as JSON objects, showing each row's name and its creation-time string,
 * and opens the entry's URL in a web view when the row is tapped. Rows are appended with add and
 * dropped with clear, and neither call notifies the list view, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表适配器类
 */
public class RuleListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<JSONObject> rowList;

    public RuleListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rowList = new ArrayList<JSONObject>();
    }

    public void clear() {
        rowList.clear();
    }

    /**
     * Appends elements in array order; if an element is not an object it throws partway through,
     * with earlier elements already added.
     */
    public void add(JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            rowList.add(row);
        }
    }

    /**
     * Gives the "id" of the last appended row, or Long.MAX_VALUE when no rows are held; after
     * adding ids 12 then 9 it returns 9.
     */
    public Long getMinId() throws Exception {
        return rowList.size() > 0 ? rowList.get(rowList.size() - 1).getLong("id")
                : Long.MAX_VALUE;
    }

    @Override
    public int getCount() {
        return rowList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowList.get(position);
    }

    /**
     * Returns 0 when the row lacks a numeric "id"; the exception is only printed.
     */
    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            id = ((JSONObject) getItem(position)).getLong("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.rule_list_item, null);
        }
        try {
            final JSONObject row = (JSONObject) getItem(position);
            TextView titleTextView = (TextView) convertView
                    .findViewById(R.id.name);
            titleTextView.setText(row.getString("name"));

            TextView timeTextView = (TextView) convertView
                    .findViewById(R.id.time);
            // The time string is shown exactly as received, with no DateUtil formatting.
            timeTextView.setText(row.getString("create_time"));

            // The listener is replaced on every bind so a recycled row opens the URL of the row it
            // now shows, under the fixed title "详细".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        App.playSound(3);
                        Intent intent = new Intent(
                                context,
                                WebViewActivity.class);
                        intent.putExtra("title", "详细");
                        intent.putExtra("url", row.getString("url"));
                        context.startActivity(intent);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
