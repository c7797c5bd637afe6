/*
 * Shows a rotating image banner above a four-page ViewPager of fragments, with a radio-button tab
 * bar kept in step with the pager. Tab changes move the pager and swap the tab bar's background,
 * and page swipes check the matching tab, so index i means the same page in the tab array, the
 * fragment list and the pager. The banner fills its ViewFlipper from a JSON array reply, or with
 * one local placeholder image when the reply is empty or fails to parse; onStart and onStop start
 * and stop its timer.
 */
package com.zennovex.school.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.common.BannerTool;
import com.zennovex.school.data.SheTuanDataUtil;
import com.zennovex.school.ui.adapter.BaoSheTuanViewPagerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaoSheTuanActivity extends BaseWithTitleFragmentActivity {
    private RadioGroup rg_shetuan;
    private RadioButton rb_benxiao_club;
    private RadioButton rb_xiaowai_club;
    private RadioButton rb_hot_club;
    private RadioButton rb_mine_club;
    private ViewPager shetuan_viewpager;
    private BaoSheTuanViewPagerAdapter sheTuanViewPagerAdapter;
    private ImageButton club_search;
    private ViewFlipper flipper;
    private ArrayList<Fragment> fragmentsList;
    RadioButton[] clubbutton = null;
    public Context context;
    private BaoSheTuanBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.shetuan_activity);

        // initView hands fragmentsList to the pager adapter, so the list has to exist before that
        // runs.
        initClubViewPager();
        context = this;
        super.onCreate(savedInstanceState);
        // The flipper passed here is the field initView assigns; until initView has run it is
        // still null.
        banner = new BaoSheTuanBanner(context,(ViewGroup)findViewById(R.id.scrollview), flipper, (TextView) findViewById(R.id.circles));
        banner.loadBannerData();
    }

    @Override
    public void initView() {
        club_search = (ImageButton) findViewById(R.id.club_search);
        rg_shetuan = (RadioGroup) findViewById(R.id.rg_shetuan);
        rb_benxiao_club = (RadioButton) findViewById(R.id.rb_benxiao_club);
        rb_xiaowai_club = (RadioButton) findViewById(R.id.rb_xiaowai_club);
        rb_hot_club = (RadioButton) findViewById(R.id.rb_hot_club);
        rb_mine_club = (RadioButton) findViewById(R.id.rb_mine_club);
        shetuan_viewpager = (ViewPager) findViewById(R.id.shetuan_viewpager);
        // 绑定事件
        shetuan_viewpager.setOnPageChangeListener(new ViewPagerListener());
        sheTuanViewPagerAdapter = new BaoSheTuanViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
        shetuan_viewpager.setAdapter(sheTuanViewPagerAdapter);

        flipper = (ViewFlipper) findViewById(R.id.f1);
    }

    @Override
    public void initListener() {
        //搜索按钮
        club_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaoSheTuanActivity.this, AppSearchActivity1.class);
                startActivity(intent);
            }
        });
        //校内、外、热门、自建
        clubbutton = new RadioButton[]{rb_benxiao_club, rb_xiaowai_club, rb_hot_club, rb_mine_club};
        rg_shetuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab sets its own tab-bar background and shows the page at its index; the
                // pager then fires onPageSelected, which checks this same button, and checking an
                // already checked button does not fire this listener again, so the two listeners
                // do not loop.
                switch (checkedId) {
                    case R.id.rb_benxiao_club:
                        rg_shetuan.setBackgroundResource(R.drawable.tab21);
                        shetuan_viewpager.setCurrentItem(0);// 相当于点击事件。
                        break;
                    case R.id.rb_xiaowai_club:
                        rg_shetuan.setBackgroundResource(R.drawable.tab22);
                        shetuan_viewpager.setCurrentItem(1);
                        break;
                    case R.id.rb_hot_club:
                        rg_shetuan.setBackgroundResource(R.drawable.tab23);
                        shetuan_viewpager.setCurrentItem(2);
                        break;
                    case R.id.rb_mine_club:
                        rg_shetuan.setBackgroundResource(R.drawable.tab24);
                        shetuan_viewpager.setCurrentItem(3);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    /**
     * 初始化ViewPager
     */
    public void initClubViewPager() {

        // Insertion order fixes the page index: 0 to 3 here must match the setCurrentItem values
        // in initListener and the button order in ViewPagerListener.
        fragmentsList = new ArrayList<Fragment>();
        fragmentsList.add(0, new BenXiaoClubFragment());
        fragmentsList.add(1, new XiaoWaiClubFragment());
        fragmentsList.add(2, new MostHotClubFragment());
        fragmentsList.add(3, new MyClubFragment());
    }

    /**
     * 页面滑动监听器
     */
    public class ViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Built when the listener is created; initView creates it only after the four buttons are
         * found, so constructing it earlier would fill the array with nulls.
         */
        RadioButton[] radiobutton = new RadioButton[]{rb_benxiao_club, rb_xiaowai_club, rb_hot_club, rb_mine_club};

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is the selected page, 0 to 3, used directly as an index; checking the button
            // runs the tab listener, which updates the tab bar background.
            radiobutton[arg0].setChecked(true);
        }
    }

    @Override
    public void onStart() {
        // banner is created in onCreate, which runs before onStart, so it is non-null here.
        banner.startTimer();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops the banner timer while the screen is not visible; onStart restarts it.
        banner.stopTimer();
        super.onStop();
    }

    @Override
    public String getTitleStr() {
        return "抱社团";
    }


    class BaoSheTuanBanner extends BannerTool{

        public BaoSheTuanBanner(Context context, ViewGroup scrollview, ViewFlipper flipper, TextView textView) {
            super(context, scrollview, flipper, textView);
        }

        /**
         * The reply is parsed as a JSON array of banner items, each of which becomes one flipper
         * page.
         */
        @Override
        public void loadBannerData()
        {
            SheTuanDataUtil.getGetHomeBnner(new Callback<String>() {
                @Override
                public void onHandle(String param) {
                    try {
                        JSONArray pointlist = new JSONArray(param);
                        if (pointlist != null) {
                            adSize = pointlist.length();
                            if(adSize == 0)
                            {
                                View view = inflater.inflate(R.layout.main_item2, null);
                                ImageView imageView = (ImageView)view.findViewById(R.id.image);
                                imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.xxgk5));
                                flipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                // Counts the placeholder so adSize is 1, not 0, before adIndex %
                                // adSize below.
                                adSize++;
                            }
                            for (int i = 0; i < pointlist.length(); i++) {
                                JSONObject src = pointlist.getJSONObject(i);
                                flipper.addView(markSuitView(src, "pic"), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                // Each item becomes a page built by markSuitView from the item and
                                // the key "pic".
                                startSwitchAd = true;
                            }

                            //避免没有数据时,自动播放
                            if(flipper.getChildCount() <= 1)
                            {
                                // Example: an empty reply on an empty flipper leaves only the
                                // placeholder, a count of 1, so automatic switching stays off.
                                startSwitchAd = false;
                            }
                            // Rounds adIndex down to a multiple of adSize, so the second remainder
                            // is always 0: adIndex 7 with adSize 3 gives yu 1, adIndex 6, then yu
                            // 0.
                            int yu = adIndex % adSize;
                            adIndex = adIndex - yu;
                            yu = adIndex % adSize;
                            flipper.setDisplayedChild(yu);
                            circlesTextView.setText(Html.fromHtml(getStr(yu)));
                            // The touch listener and hiding the fad view happen only on this path;
                            // the catch below leaves fad as it was.
                            flipper.setOnTouchListener(new AdSwitchListener());
                            ((Activity)context).findViewById(R.id.fad).setVisibility(View.GONE);
                        } else {
                            Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any parse error lands here and adds the same placeholder page, but
                        // adSize, startSwitchAd and the displayed child are not set.
                        e.printStackTrace();
                        View view = inflater.inflate(R.layout.main_item2, null);
                        ImageView imageView = (ImageView)view.findViewById(R.id.image);
                        imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.xxgk5));
                        flipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            });
        }
    }
}
