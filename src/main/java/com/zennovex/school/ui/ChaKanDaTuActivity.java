/*
 * Pages through the images listed in the bean extra's getPic1 list, one ImageView per non-blank
 * URL loaded through ImageLoader; tapping any image closes the activity.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrozo.yl.ts.thread.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.BaoSheTuanPostBean;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.ui.adapter.ChaKanDaTuViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChaKanDaTuActivity extends Activity {

    private ViewPager chatu_viewpager;
    private ChaKanDaTuViewPagerAdapter viewPagerAdapter;
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chakandatu);

        views = new ArrayList<View>();
        //获取帖子相关内容
        BaoSheTuanPostBean bean = (BaoSheTuanPostBean) getIntent().getExtras().get("bean");
        List<String> picList = bean.getPic1();
        for(String url : picList){
            // Blank URLs are skipped, so page n is the nth non-blank URL: entries a, blank, b give
            // two pages, a and b.
            if(!StringUtils.isBlank(url)){
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setPadding(5, 5, 5, 5);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // ImageLoader fills the view later with the options from ImageLoaderUtil; the page
                // is added at once.
                ImageLoader.getInstance().displayImage(url, imageView, ImageLoaderUtil.createNormalOption());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                views.add(imageView);
            }
        }
        chatu_viewpager = (ViewPager) findViewById(R.id.chatu_viewpager);
        // Pages appear in the order the views were added.
        viewPagerAdapter = new ChaKanDaTuViewPagerAdapter(this,views);
        chatu_viewpager.setAdapter(viewPagerAdapter);

    }
}
