/*
 * Feeds an endless carousel of banner images. The count is reported as Integer.MAX_VALUE, and
 * every position is wrapped onto the real list with a modulo, so scrolling never reaches an end.
 * Each row is a bare ImageView loaded through ImageUtil with loading and failure drawables. A
 * click reports the wrapped index to the callback given to setCallBack.
 */
package com.talnevio.ring.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.model.Banner;
import com.talnevio.ring.util.ImageUtil;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

    private Context context;
    private List<Banner> list;
    private BannerCallback bannerCallback;
    private ImageUtil imageUtil;

    public BannerAdapter(Context context, List<Banner> list) {
    	this.context = context;
        this.list = list;
        imageUtil = new ImageUtil(context);
    }

    public interface BannerCallback {
        public void intentTo(int pos);
    }

    public long getItemId(int position) {
        return position;
    }

    public Banner getItem(int position) {
        // Wraps the virtual position onto the real list: position 7 with 3 banners gives 7 % 3 =
        // 1, the second banner.
        return list.get(position % list.size());
    }

    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public View getView(final int position,  View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new ImageView(context);
        }
        final int pos = position;
        imageUtil.display(getItem(position % list.size()).getImgUrl(), (ImageView) convertView,
        		MResource.getIdByName(context, "drawable", "image_loading_2"),
				MResource.getIdByName(context, "drawable", "image_load_failure_2"));

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the wrapped index, so the callback sees a real list index. A callback
                // must be set before any click, since it is called without a check.
                bannerCallback.intentTo(pos % list.size());
            }
        });
        return convertView;
    }

    public void setCallBack(BannerCallback bannerCallback) {
        this.bannerCallback = bannerCallback;
    }

}
