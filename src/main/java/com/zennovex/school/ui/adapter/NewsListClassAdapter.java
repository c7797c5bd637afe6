/*
 * Shows news rows held as JSON objects in a list view, each with a title, a formatted creation
 * time and an optional remote picture, and opens the detail screen when the row's inner layout is
 * tapped. Callers fill it with clear and add and read the paging boundary through getMinId.
 * getView binds a row by position and starts an asynchronous bitmap fetch whose result is applied
 * only if the image view still shows the same address.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.common.BitmapHandler;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.ui.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 列表适配器类
 */
public class NewsListClassAdapter  extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Rows are kept in the order add received them, and getItem, getItemId and getView index into
     * this list by position.
     */
    private List<JSONObject> rowList;
    String type;
    public NewsListClassAdapter(Context context, String type) {
        inflater = LayoutInflater.from(context);
        this.rowList = new ArrayList<JSONObject>();
        this.context = context;
        this.type = type;
    }

    public void clear() {
        rowList.clear();
    }

    /**
     * Appends each element in array order; a non-object element makes getJSONObject throw, with
     * earlier elements already appended.
     */
    public void add(JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            rowList.add(row);
        }
    }

    /**
     * Returns the "id" of the most recently appended row, or Long.MAX_VALUE when the list is
     * empty, and throws if that row has no numeric "id". If rows with ids 30, 29 and 28 were added
     * in that order, it returns 28.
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
     * Falls back to 0 when the row has no numeric "id", printing the exception instead of passing
     * it on.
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
            convertView = inflater.inflate(R.layout.msg_chat_item, null);
        }
        try {
            final JSONObject row = (JSONObject) getItem(position);
            TextView titleTextView = (TextView) convertView
                    .findViewById(R.id.title);
            titleTextView.setText(row.getString("title"));

            TextView timeTextView = (TextView) convertView
                    .findViewById(R.id.time);
            timeTextView.setText(
                    DateUtil.format_1(row.getString("create_time")));

            final ImageView imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            // A null or absent "pic" hides the image, only values starting with "http" are
            // fetched, and any other value also hides it.
            if (row.isNull("pic")) {
                imageView.setVisibility(View.GONE);
            } else if (row.getString("pic").startsWith("http")) {
                imageView.setVisibility(View.VISIBLE);
                final String pic = row.getString("pic");
                // List rows are recycled, so tagging with the address and clearing the old
                // drawable keeps a late bitmap for an earlier row from landing here, and keeps a
                // stale picture from showing while the fetch runs.
                imageView.setTag(pic);
                imageView.setImageDrawable(null);
                BitmapHandler bh = new BitmapHandler() {
                    @Override
                    public void handle(Bitmap bitmap) {
                        if (pic.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                };
                HttpUtil.getBitmap(pic, bh);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // Only the inner layout reacts to taps. The listener is reattached on each bind so a
            // recycled view opens its current row, passing "id" as a string, the adapter's type
            // and the row's "url".
            convertView.findViewById(R.id.layout3).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                App.playSound(3);
                                Intent intent = new Intent(
                                        context,
                                        NewsDetailActivity.class);
                                intent.putExtra("id", row.getString("id"));
                                intent.putExtra("type", type);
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
