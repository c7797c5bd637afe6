/*
 * Lists specialties from a JSON array, showing each name and an optional "direct" note, and opens
 * the specialty's description page in a web view when the row is tapped. setData swaps in a new
 * array and notifies the list view at once. The array starts empty, so the adapter can be attached
 * before any data arrives.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialtyAdapter extends BaseAdapter {
    private JSONArray rows = new JSONArray();
    private LayoutInflater inflater;
    private Context context;

    public SpecialtyAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the given array itself, and a null argument would make getCount throw.
     */
    public void setData(JSONArray rows) {
        this.rows = rows;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    /**
     * A failed read returns null after printing the error. getView then fails on getString,
     * catches that, and returns the view unbound.
     */
    @Override
    public Object getItem(int i) {
        Object object = null;
        try {
            object = rows.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Falls back to 0 when the element is not an object or has no numeric "id".
     */
    @Override
    public long getItemId(int i) {
        long id = 0;
        try {
            id = rows.getJSONObject(i).getLong("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.specialty_item, null);
        }
        try {
            final JSONObject row = (JSONObject) getItem(position);
            TextView nameTextView = (TextView) convertView
                    .findViewById(R.id.name);
            nameTextView.setText(row.getString("name"));

            TextView bzTextView = (TextView) convertView.findViewById(R.id.bz);
            // The note is hidden when "direct" is absent, JSON null or only whitespace. "  " trims
            // to empty and hides it, while " B " is shown untrimmed as " B ".
            if (row.isNull("direct")
                    || "".equals(row.getString("direct").trim())) {
                bzTextView.setVisibility(View.GONE);
            } else {
                bzTextView.setVisibility(View.VISIBLE);
                bzTextView.setText(row.getString("direct"));
            }

            // Taps open the row's "descp_url" with the row's name as the page title; a missing key
            // is caught and only printed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        App.playSound(3);
                        Intent intent = new Intent(context,
                                WebViewActivity.class);
                        intent.putExtra("url", row.getString("descp_url"));
                        intent.putExtra("title", row.getString("name"));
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
