/*
 * Shows the signed-in user's liked items in three swipeable tabs: tracks in a list (tab 0),
 * collections in a list (tab 1) and menus in a two-column grid (tab 2). Each tab owns one slot in
 * a set of parallel per-tab lists (adapter, spinner, empty view, login view, multi-choice menu),
 * and every one of them is indexed by the current tab number held in selectItem. Pages of data
 * come from token-authenticated POST requests, and their callbacks post messages to a Handler that
 * updates the views of the tab that made the request. A long press on tabs 1 or 2 starts a per-tab
 * multi-choice mode with select-all and delete controls, and the public deleteSuccess and
 * deleteFail methods finish a deletion. Playback stops when the activity starts, pauses or is
 * destroyed, and whenever the track tab is left.
 */
package com.talnevio.ring.activity;

import static com.talnevio.ring.MResource.getIdByName;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.LoveManagerPagerAdapter;
import com.talnevio.ring.adapter.MusicCollectionsAdapter;
import com.talnevio.ring.adapter.MusicItemAdapter;
import com.talnevio.ring.adapter.MusicMenuAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.MessageDialog;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.model.MusicCollection;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.MusicMenuModel;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.refresh.PullToRefreshBase;
import com.talnevio.ring.widget.refresh.PullToRefreshBase.Mode;
import com.talnevio.ring.widget.refresh.PullToRefreshGridView;
import com.talnevio.ring.widget.refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both pull-refresh listener flavours because tabs 0 and 1 wrap a ListView
 * (OnRefreshListener2) while tab 2 wraps a GridView (OnRefreshListener3). The same object also
 * receives clicks on the three tab titles through onClick.
 */
public class LoveManagerActivity extends ParentActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnRefreshListener3<GridView>, PullToRefreshBase.OnLastItemVisibleListener, OnClickListener {

    private List<View> views;                        //左右滑动一共几页面
    private List<BaseAdapter> adapters;                        //listView的adapter,给每个Tab的ListView一个adapter
    /**
     * Holds only tabs 0 and 1; tab 2's grid is kept in downViews2, so every use first branches on
     * selectItem != 2.
     */
    private List<PullToRefreshListView> downViews; //上下拉刷新，包裹每个listView
    private PullToRefreshGridView downViews2;
    private TextView[] textViews = new TextView[3];  //tab顶部，用于切换的文本
    private LinearLayout main_tab;  //头布局tab
    private ViewPager lovePager; //左右滑动难的ViewPager
    private LoveManagerPagerAdapter pagerAdapter;  //左右滑动的ViewPager需要的adapter
    /**
     * Only index 0 is read, as the total width that initPagerViews splits evenly across the three
     * tab images.
     */
    private int[] dpi;  //适配大小
    private LayoutInflater inflater;
    /**
     * This and the following lists are appended once per tab in initPagerTabs, called for tabs 0,
     * 1 and 2 in that order, so index i always refers to tab i; they must stay the same length and
     * order.
     */
    private List<LinearLayout> downViewParents;
    private List<LinearLayout> noResourcesFounds;
    private List<LinearLayout> progressViews;
    private List<ImageView> progressImgs;
    private List<TextView> progressTitles;
    private List<LinearLayout> mustLogins;
    /**
     * 0 means a first load or tab switch, 1 a pull-down (page reset to 0, list replaced), 2 a
     * pull-up (next page appended). Each request copies it when sent, so a later change does not
     * affect a reply already in flight.
     */
    private int downOrUpState = 0;
    /**
     * Page number per tab, sent as the "page" parameter. A pull-down sets it to 0, a pull-up adds
     * 1, and a pull-up that fails or returns an empty page takes the 1 back off, so the next
     * pull-up asks for the same page again.
     */
    private int[] page = new int[3]; //记录listView展示的页面从0开始
    private Animation rotate;
    private UserShared helper; //用户帮助类，读取数据库信息工具
    private List<MusicInfo> musicData; //单曲数据
    private List<MusicCollection> magazineData; //杂志数据
    private List<MusicMenuModel> musicMenuData; //歌单数据
    /**
     * Current tab; most helpers (showMenu, selectNothing, setSelectAllChecked, getData) act only
     * on this tab's views.
     */
    private int selectItem = 0; //记录用户点击滑动定位Position
    /**
     * Tab shown before the latest page change; onPageSelected uses it to hide the old menu and to
     * stop playback when leaving tab 0, then overwrites it.
     */
    private int lastSelectItem = 0;
    /**
     * currentPlayingAdapter is set by setCurrentPlayingAdapter. updateUI is true while the track
     * tab's playing row is on screen (see its scroll listener), and getUpdateUI exposes it.
     */
    private BaseAdapter currentPlayingAdapter = null;
    private boolean updateUI = true;
    /**
     * Shared by the touch listeners of tabs 1 and 2: a horizontal drag of 150 pixels or more marks
     * the gesture as a swipe, so the item click that follows it is ignored.
     */
    private boolean isMoved = false;
    private boolean userMoved = false;

    // 多选模式
    private List<LinearLayout> menus;
    private List<LinearLayout> deletes;
    private List<LinearLayout> selectAlls;
    private List<TextView> tvDeletes;
    private List<TextView> tvSelectAlls;
    private List<ImageView> deleteImgs;
    private List<ImageView> selectAllImgs;
    private Animation menuIn;
    private Animation menuOut;
    /**
     * Multi-choice flag per tab; entering the mode on one tab leaves the other two unchanged.
     */
    private boolean[] isMultiChoice = new boolean[]{false, false, false};
    /**
     * Item index chosen by the long press that opened multi-choice mode, per tab; -1 means none.
     */
    private int[] selectedPositions = new int[]{-1, -1, -1};
    /**
     * Comma-joined ids of the pending deletion, set by deleteItems or removeLove, matched against
     * the data lists in deleteSuccess and reset to empty after success or failure.
     */
    private String uuids;

    private Handler handler;
    //WHAT
    private final int WHAT_DID_LOAD_DATA = 1000;
    private final int WHAT_DID_REFRESH = 1001;
    private final int WHAT_DID_MORE = 1002;
    private final int WHAT_DID_NO_LOGIN = 1003;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIdByName(this, "layout", "activity_love_manager"));
        LogUtil.error("lovemanager activity onCreate stop");
        // Playback is stopped on entry so no earlier track keeps playing while this list loads.
        LoginConstants.getPlayer(this).stopPlay();
        initObj(this);
        // Read before each request; a null user sends that tab to the login-required view instead
        // of requesting data.
        helper = new UserShared(this);

        ((TextView) findViewById(getIdByName(this, "id", "titleText"))).setText("我的喜欢");

        // While the current tab is in multi-choice mode, the back button only leaves that mode,
        // matching onKeyDown; otherwise it pops this activity from the screen manager.
        findViewById(getIdByName(this, "id", "backButton")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMultiChoice[selectItem]) {
                    exitMultiChoiceMode();
                } else {
                    screenManager.popActivity(LoveManagerActivity.this);
                }
            }
        });

        inflater = getLayoutInflater();
        // 获取当前设备dpi与分辨率
        PhoneMsgUtil phoneMsgUtil = new PhoneMsgUtil(LoveManagerActivity.this); //获取设备的DPI和分辨率
        // Must be filled before initPagerViews, which sizes the tab images from dpi[0].
        dpi = phoneMsgUtil.getDPI(); //为设备适合的分辨率赋值

        // Created before initPagerViews and getData because the delete dialogs and every request
        // callback post to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Codes 1000 to 1003 take the tab from arg1, not from the field. Example: a
                // request for tab 1 sends a message with arg1 = 1; if the user has swiped to tab 2
                // before the reply arrives, msg.arg1 is still 1, so tab 1's spinner and list are
                // updated. Any other code uses the current field value.
                int selectItem = msg.what >= WHAT_DID_LOAD_DATA && msg.what <= WHAT_DID_NO_LOGIN ? msg.arg1 : LoveManagerActivity.this.selectItem;
                switch (msg.what) {
                    case WHAT_DID_LOAD_DATA:
                        LogUtil.error("WHAT_DID_LOAD_DATA");
                        // 停止动画
                        progressImgs.get(selectItem).clearAnimation();
                        progressViews.get(selectItem).setVisibility(View.GONE);
                        switch (selectItem) {
                            case 0:
                                ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                            case 1:
                                ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                            case 2:
                                ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                        }
                        adapters.get(selectItem).notifyDataSetChanged();
                        if (selectItem != 2) {
                            //刷新数据完成后，需要取消刷新提示框
                            downViews.get(selectItem).onRefreshComplete();
                        } else {
                            downViews2.onRefreshComplete();
                        }

                        switch (selectItem) {
                            case 0:
                                if (musicData.size() == 0) {
                                    downViewParents.get(selectItem).setVisibility(View.GONE);
                                    noResourcesFounds.get(selectItem).setVisibility(View.VISIBLE);
                                } else {
                                    noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                                    downViewParents.get(selectItem).setVisibility(View.VISIBLE);
                                }
                                break;
                            case 1:
                                if (magazineData.size() == 0) {
                                    downViewParents.get(selectItem).setVisibility(View.GONE);
                                    noResourcesFounds.get(selectItem).setVisibility(View.VISIBLE);
                                } else {
                                    noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                                    downViewParents.get(selectItem).setVisibility(View.VISIBLE);
                                }
                                break;
                            case 2:
                                if (musicMenuData.size() == 0) {
                                    downViewParents.get(selectItem).setVisibility(View.GONE);
                                    noResourcesFounds.get(selectItem).setVisibility(View.VISIBLE);
                                } else {
                                    noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                                    downViewParents.get(selectItem).setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                        break;
                    case WHAT_DID_REFRESH:
                        // A pull-down replaced the track list, so the rows remembered as playing
                        // or with an open menu are reset and playback stops before the rebuilt
                        // list is drawn.
                        if (selectItem == 0) {
                            ((MusicItemAdapter) adapters.get(selectItem)).lastPlayingHolderReset();
                            ((MusicItemAdapter) adapters.get(lastSelectItem)).lastMenuOpenedHolderReset();
                            LogUtil.error("lovemanager activity WHAT_DID_REFRESH stop");
                            LoginConstants.getPlayer(LoveManagerActivity.this).stopPlay();
                        }
                        switch (selectItem) {
                            case 0:
                                ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                            case 1:
                                ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                            case 2:
                                ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                        }
                        // The refresh case uses notifyDataSetInvalidated while the first-load and
                        // load-more cases use notifyDataSetChanged.
                        adapters.get(selectItem).notifyDataSetInvalidated();
                        if (selectItem != 2) {
                            //刷新数据完成后，需要取消刷新提示框
                            downViews.get(selectItem).onRefreshComplete();
                        } else {
                            downViews2.onRefreshComplete();
                        }
                        break;
                    // Load-more: the list was appended to, or left unchanged if the page came back
                    // empty, and only the adapter and the refresh indicator are updated.
                    case WHAT_DID_MORE:
                        switch (selectItem) {
                            case 0:
                                ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                            case 1:
                                ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                            case 2:
                                ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                                break;
                        }
                        adapters.get(selectItem).notifyDataSetChanged();
                        //刷新数据完成后，需要取消刷新提示框
                        if (selectItem != 2) {
                            downViews.get(selectItem).onRefreshComplete();
                        } else {
                            downViews2.onRefreshComplete();
                        }
                        break;
                    // No user is stored: spinner, content and empty view are hidden and only the
                    // tab's login-required view stays visible.
                    case WHAT_DID_NO_LOGIN:
                        // 停止动画
                        progressImgs.get(selectItem).clearAnimation();
                        progressViews.get(selectItem).setVisibility(View.GONE);
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                        mustLogins.get(selectItem).setVisibility(View.VISIBLE);
                        break;
                    // These two codes carry no tab in arg1, so they act on the tab currently
                    // shown. Code 100000 starts deleting the checked items; code 100010 reloads
                    // only when tab 0 is showing.
                    case 100000: // 删除选中项
                        deleteItems();
                        break;
                    case 100010: // 登录后重新加载数据
                        if (selectItem == 0) {
                            mustLogins.get(selectItem).setVisibility(View.GONE);
                            downViewParents.get(selectItem).setVisibility(View.GONE);
                            progressViews.get(selectItem).setVisibility(View.VISIBLE);
                            progressImgs.get(selectItem).startAnimation(rotate);
                            getData();
                        }
                        break;
                }
            }
        };

        //多选模式
        menuIn = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "multichoice_menu_translate_in"));
        // The current tab's menu becomes visible when menuIn starts, so showMenu(true) only has to
        // start the animation.
        menuIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                menus.get(selectItem).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        menuOut = AnimationUtils.loadAnimation(this, MResource.getIdByName(this, "anim", "multichoice_menu_translate_out"));

        // Must run before getData: the request callbacks use the adapters, data lists and per-tab
        // views that initPagerViews creates.
        initPagerViews();
        //开始就要去获取的数据
        getData();
    }

    /**
     * Builds the tab strip, the three multi-choice menus with their buttons, and the three pager
     * pages, and then attaches the page-change listener and the pager adapter.
     */
    private void initPagerViews() {//设置ViewPage滑动效果---此处是初始化显示页面效果
        main_tab = (LinearLayout) findViewById(getIdByName(this, "id", "main_tab"));
        // Each of the three tab images gets a third of dpi[0]; for example a value of 1080 gives
        // each tab 360 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpi[0] / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < 3; i++) {
            View v = main_tab.getChildAt(i);
            v.setLayoutParams(params);
        }
        // changeTab only touches main_tab's child images, so it can run before textViews is
        // filled.
        changeTab(0);
        textViews[0] = (TextView) findViewById(getIdByName(this, "id", "text1"));
        textViews[1] = (TextView) findViewById(getIdByName(this, "id", "text2"));
        textViews[2] = (TextView) findViewById(getIdByName(this, "id", "text3"));

        rotate = AnimationUtils.loadAnimation(this, getIdByName(this, "anim", "progress_rotate"));

        adapters = new ArrayList<BaseAdapter>();

        noResourcesFounds = new ArrayList<LinearLayout>();
        progressViews = new ArrayList<LinearLayout>();
        progressImgs = new ArrayList<ImageView>();
        progressTitles = new ArrayList<TextView>();
        downViews = new ArrayList<PullToRefreshListView>();
        downViewParents = new ArrayList<LinearLayout>();
        mustLogins = new ArrayList<LinearLayout>();

        // Each multi-choice control is looked up by an id ending in the tab number and appended in
        // order 0, 1, 2, so index i belongs to tab i.
        menus = new ArrayList<LinearLayout>();
        LinearLayout menu0 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "menu0"));
        menus.add(menu0);
        LinearLayout menu1 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "menu1"));
        menus.add(menu1);
        LinearLayout menu2 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "menu2"));
        menus.add(menu2);

        deletes = new ArrayList<LinearLayout>();
        LinearLayout delete0 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "delete0"));
        // Opens a confirmation dialog that is handed the Handler and shows how many items are
        // checked. The track adapter reports this through getCheckedNum and the other two through
        // getCheckNum; the deletion itself runs in the Handler's 100000 case.
        delete0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 构建对话框 -- 弹出删除对话框
                MessageDialog dialog = new MessageDialog(LoveManagerActivity.this, handler, null, 0);
                dialog.buildSettingDialog("删除确认", "确定删除这 " + ((MusicItemAdapter) adapters.get(selectItem)).getCheckedNum() + " 项吗？", 0, null);
            }
        });
        deletes.add(delete0);
        LinearLayout delete1 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "delete1"));
        delete1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 构建对话框 -- 弹出删除对话框
                MessageDialog dialog = new MessageDialog(LoveManagerActivity.this, handler, null, 0);
                dialog.buildSettingDialog("删除确认", "确定删除这 " + ((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() + " 项吗？", 0, null);
            }
        });
        deletes.add(delete1);
        LinearLayout delete2 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "delete2"));
        delete2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 构建对话框 -- 弹出删除对话框
                MessageDialog dialog = new MessageDialog(LoveManagerActivity.this, handler, null, 0);
                dialog.buildSettingDialog("删除确认", "确定删除这 " + ((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() + " 项吗？", 0, null);
            }
        });
        deletes.add(delete2);

        selectAlls = new ArrayList<LinearLayout>();
        LinearLayout selectAll0 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "selectAll0"));
        selectAlls.add(selectAll0);
        LinearLayout selectAll1 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "selectAll1"));
        selectAlls.add(selectAll1);
        LinearLayout selectAll2 = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "selectAll2"));
        selectAlls.add(selectAll2);

        tvDeletes = new ArrayList<TextView>();
        TextView tvDelete0 = (TextView) findViewById(MResource.getIdByName(this, "id", "tvDelete0"));
        tvDeletes.add(tvDelete0);
        TextView tvDelete1 = (TextView) findViewById(MResource.getIdByName(this, "id", "tvDelete1"));
        tvDeletes.add(tvDelete1);
        TextView tvDelete2 = (TextView) findViewById(MResource.getIdByName(this, "id", "tvDelete2"));
        tvDeletes.add(tvDelete2);

        tvSelectAlls = new ArrayList<TextView>();
        TextView tvSelectAll0 = (TextView) findViewById(MResource.getIdByName(this, "id", "tvSelectAll0"));
        tvSelectAlls.add(tvSelectAll0);
        TextView tvSelectAll1 = (TextView) findViewById(MResource.getIdByName(this, "id", "tvSelectAll1"));
        tvSelectAlls.add(tvSelectAll1);
        TextView tvSelectAll2 = (TextView) findViewById(MResource.getIdByName(this, "id", "tvSelectAll2"));
        tvSelectAlls.add(tvSelectAll2);

        deleteImgs = new ArrayList<ImageView>();
        ImageView deleteImg0 = (ImageView) findViewById(MResource.getIdByName(this, "id", "deleteImg0"));
        deleteImgs.add(deleteImg0);
        ImageView deleteImg1 = (ImageView) findViewById(MResource.getIdByName(this, "id", "deleteImg1"));
        deleteImgs.add(deleteImg1);
        ImageView deleteImg2 = (ImageView) findViewById(MResource.getIdByName(this, "id", "deleteImg2"));
        deleteImgs.add(deleteImg2);

        selectAllImgs = new ArrayList<ImageView>();
        ImageView selectAllImg0 = (ImageView) findViewById(MResource.getIdByName(this, "id", "selectAllImg0"));
        selectAllImgs.add(selectAllImg0);
        ImageView selectAllImg1 = (ImageView) findViewById(MResource.getIdByName(this, "id", "selectAllImg1"));
        selectAllImgs.add(selectAllImg1);
        ImageView selectAllImg2 = (ImageView) findViewById(MResource.getIdByName(this, "id", "selectAllImg2"));
        selectAllImgs.add(selectAllImg2);

        // The button toggles on its current label: "全选" (select all) marks every entry of the
        // adapter's check array and sets the count to the array length, anything else clears them
        // and sets the count to 0. Example with 5 items: the count becomes 5, delete is enabled
        // and the label switches to "全不选", so the next tap clears them.
        selectAll0.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("全选".equals(tvSelectAll0.getText().toString())) {
                    for (int j = 0; j < ((MusicItemAdapter) adapters.get(selectItem)).getIsCheck().length; j++) {
                        ((MusicItemAdapter) adapters.get(selectItem)).getIsCheck()[j] = true;
                    }
                    ((MusicItemAdapter) adapters.get(selectItem)).setCheckedNum(((MusicItemAdapter) adapters.get(selectItem)).getIsCheck().length);

                    ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(false);
                    adapters.get(selectItem).notifyDataSetChanged();

                    selectNothing(false);
                    setSelectAllChecked(true);
                } else {
                    for (int j = 0; j < ((MusicItemAdapter) adapters.get(selectItem)).getIsCheck().length; j++) {
                        ((MusicItemAdapter) adapters.get(selectItem)).getIsCheck()[j] = false;
                    }
                    ((MusicItemAdapter) adapters.get(selectItem)).setCheckedNum(0);

                    ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(false);
                    adapters.get(selectItem).notifyDataSetChanged();

                    selectNothing(true);
                    setSelectAllChecked(false);
                }
            }
        });
        // Same toggle as tab 0, applied to the collections adapter.
        selectAll1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("全选".equals(tvSelectAll1.getText().toString())) {
                    for (int j = 0; j < ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck().length; j++) {
                        ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck()[j] = true;
                    }
                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCheckedNum(((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck().length);

                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(false);
                    adapters.get(selectItem).notifyDataSetChanged();

                    selectNothing(false);
                    setSelectAllChecked(true);
                } else {
                    for (int j = 0; j < ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck().length; j++) {
                        ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck()[j] = false;
                    }
                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCheckedNum(0);

                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(false);
                    adapters.get(selectItem).notifyDataSetChanged();

                    selectNothing(true);
                    setSelectAllChecked(false);
                }
            }
        });
        // Same toggle as tab 0, applied to the menus adapter.
        selectAll2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("全选".equals(tvSelectAll2.getText().toString())) {
                    for (int j = 0; j < ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck().length; j++) {
                        ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck()[j] = true;
                    }
                    ((MusicMenuAdapter) adapters.get(selectItem)).setCheckedNum(((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck().length);

                    ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(false);
                    adapters.get(selectItem).notifyDataSetChanged();

                    selectNothing(false);
                    setSelectAllChecked(true);
                } else {
                    for (int j = 0; j < ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck().length; j++) {
                        ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck()[j] = false;
                    }
                    ((MusicMenuAdapter) adapters.get(selectItem)).setCheckedNum(0);

                    ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(false);
                    adapters.get(selectItem).notifyDataSetChanged();

                    selectNothing(true);
                    setSelectAllChecked(false);
                }
            }
        });
        // The three data lists are created here, before initPagerTabs hands them to the adapters,
        // which keep working on these same list objects.
        views = new ArrayList<View>();
        musicData = new ArrayList<MusicInfo>();
        magazineData = new ArrayList<MusicCollection>();
        musicMenuData = new ArrayList<MusicMenuModel>();
        // Tabs are built in order 0, 1, 2 so every per-tab list lines up with the tab index.
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setOnClickListener(this);
            initPagerTabs(i);
        }
        //Tabs都初始化放入View中之后，将ViewPager显示，然后添加页面去变化的事件监听器
        lovePager = (ViewPager) findViewById(MResource.getIdByName(this, "id", "lovePager"));
        // Runs both for swipes and for tab-title clicks through setCurrentItem; it updates
        // selectItem before the per-tab views and adapters are indexed with it.
        lovePager.setOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrollStateChanged(int position) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int position) {
                selectItem = position;
                downOrUpState = 0;

                // 改变多选后的菜单显示状态
                menus.get(lastSelectItem).setVisibility(View.GONE);
                if (isMultiChoice[selectItem]) {  // 多选的情况
                    showMenu(true);  // 菜单显示
                } else {
                    menus.get(lastSelectItem).setVisibility(View.GONE);
                }

                // Leaving the track tab resets its playing and open-menu rows and stops playback.
                if (lastSelectItem == 0) {
                    ((MusicItemAdapter) adapters.get(lastSelectItem)).lastPlayingHolderReset();
                    ((MusicItemAdapter) adapters.get(lastSelectItem)).lastMenuOpenedHolderReset();
                    LogUtil.error("lovemanager activity onPageSelected stop");
                    LoginConstants.getPlayer(LoveManagerActivity.this).stopPlay();
                }
                changeTab(selectItem);
                // Comparing by reference with tab 0's adapter: updateUI becomes true on any page
                // change while that adapter is the one playing, and false otherwise.
                if (currentPlayingAdapter == adapters.get(0)) updateUI = true;
                else updateUI = false;
                // Data loads lazily: the first visit to a tab with an empty list requests page 0,
                // while returning to a tab that already has items does not reload it.
                switch (selectItem) {
                    case 0:
                        if (musicData == null || musicData.size() == 0) {
                            getData();
                        }
                        break;
                    case 1:
                        if (magazineData == null || magazineData.size() == 0) {
                            getData();
                        }
                        break;
                    case 2:
                        if (musicMenuData == null || musicMenuData.size() == 0) {
                            getData();
                        }
                        break;
                }

                lastSelectItem = selectItem;
            }
        });
        lovePager.setCurrentItem(0);
        // A limit of 3 covers every neighbour of every page, so the three pages stay built and the
        // view references kept in the per-tab lists stay valid.
        lovePager.setOffscreenPageLimit(3);
        // The pager adapter receives the pages that initPagerTabs appended to views, in tab order.
        pagerAdapter = new LoveManagerPagerAdapter(views);
        lovePager.setAdapter(pagerAdapter);
    }

    //最初进入页面获取数据
    private void initPagerTabs(int i) {
        //获取相对应的视图
        ListView lv = null;
        GridView gv = null;
        View view;
        if (i != 2) {
            // lovePager is still unassigned here (it is found after the loop), so inflate gets a
            // null root and returns the inflated layout without attaching it; the pager adapter
            // adds the page later.
            view = inflater.inflate(getIdByName(this, "layout", "index_view_item_1"), lovePager);
            PullToRefreshListView downView = (PullToRefreshListView) view.findViewById(getIdByName(this, "id", "pull_down_view"));
            downView.setOnRefreshListener2(this); //设置下拉刷新的事件监听器
            downView.setOnLastItemVisibleListener(LoveManagerActivity.this);
            lv = downView.getRefreshableView();
            lv.setClickable(false);
            // 设置点击为透明色
            lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            downView.setVisibility(View.VISIBLE);
            downViews.add(downView);
        } else {
            view = inflater.inflate(getIdByName(this, "layout", "index_view_item_5"), lovePager);
            PullToRefreshGridView downView = (PullToRefreshGridView) view.findViewById(getIdByName(this, "id", "pull_down_view"));
            downView.setOnRefreshListener3(this); //设置下拉刷新的事件监听器
            downView.setOnLastItemVisibleListener(LoveManagerActivity.this);
            gv = downView.getRefreshableView();
            gv.setClickable(false);
            // The grid shows two columns with 20-pixel gaps both ways.
            gv.setNumColumns(2);
            gv.setVerticalSpacing(20);
            gv.setHorizontalSpacing(20);
            downViews2 = downView;
        }
        //默认显示正在加载图标
        LinearLayout downViewParent = (LinearLayout) view.findViewById(getIdByName(LoveManagerActivity.this, "id", "pullDownViewParent"));
        downViewParent.setVisibility(View.GONE);
        LinearLayout noResourcesFound = (LinearLayout) view.findViewById(getIdByName(LoveManagerActivity.this, "id", "noResourcesFound"));
        noResourcesFound.setVisibility(View.GONE);
        LinearLayout progressView = (LinearLayout) view.findViewById(getIdByName(LoveManagerActivity.this, "id", "progressView"));
        progressView.setVisibility(View.VISIBLE);
        ImageView progressImg = (ImageView) view.findViewById(getIdByName(LoveManagerActivity.this, "id", "img"));
        // 开始动画
        progressImg.startAnimation(rotate);
        TextView progressTitle = (TextView) view.findViewById(getIdByName(LoveManagerActivity.this, "id", "progressView_title"));
        // A tap on the empty view brings the spinner back and reloads, using the tab currently
        // selected.
        noResourcesFound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载
                noResourcesFound.setVisibility(View.GONE);
                downViewParent.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressImg.startAnimation(rotate);
                getData();
            }
        });
        LinearLayout mustLogin = (LinearLayout) view.findViewById(getIdByName(LoveManagerActivity.this, "id", "mustLogin"));
        BaseAdapter adapter = null;
        // Each adapter is given this activity's data list object, so the request callbacks only
        // need to change that list and post a message for the adapter to show the new items.
        switch (i) {
            case 0:
                adapter = new MusicItemAdapter(musicData, LoveManagerActivity.this, false);
                lv.setAdapter(adapter);
                break;
            case 1:
                adapter = new MusicCollectionsAdapter(LoveManagerActivity.this, magazineData, false);
                lv.setAdapter(adapter);
                break;
            case 2:
                adapter = new MusicMenuAdapter(LoveManagerActivity.this, musicMenuData, false);
                gv.setAdapter(adapter);
                break;
        }
        if (i == 0) {
            final ListView listView = lv;
            // updateUI is true only while the adapter's playing position lies within the visible
            // rows. Example: playing position 12 with rows 10 to 18 visible gives true; scrolling
            // until row 20 is first gives false. An empty track list always gives false.
            listView.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (musicData.size() != 0
                            && ((MusicItemAdapter) adapters.get(0)).getPlayingPosition() >= listView.getFirstVisiblePosition()
                            && ((MusicItemAdapter) adapters.get(0)).getPlayingPosition() <= listView.getLastVisiblePosition()) {
                        updateUI = true;
                    } else {
                        updateUI = false;
                    }
                }
            });
        } else if (i == 1) {
            final ListView listView = lv;
            listView.setSelector(getIdByName(this, "drawable", "list_item_press_1"));
            listView.setDrawSelectorOnTop(true);
            listView.setDividerHeight(1);
            listView.setDivider(getResources().getDrawable(MResource.getIdByName(this, "drawable", "divider_black")));
            // Returns false so the list still scrolls and clicks normally; the listener only
            // records whether the gesture was a swipe. DOWN stores the start x; a MOVE 150 or more
            // pixels away sets both flags; on UP a swipe clears isMoved but keeps userMoved true,
            // so the item click delivered after it is skipped, while a plain tap sets userMoved to
            // false.
            listView.setOnTouchListener(new OnTouchListener() {
                int startX = 0;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isMoved) {
                                isMoved = false;
                                userMoved = true;
                            } else {
                                userMoved = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(event.getX() - startX) >= 150) {
                                isMoved = true;
                                userMoved = true;
                            }
                            break;
                    }
                    return false;
                }
            });
            listView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    LogUtil.error("listView.setOnItemClickListener");
                    // The handler treats list positions as one ahead of the data index, so
                    // position 1 is treated as magazineData index 0; the same shift is used on
                    // long press.
                    position -= 1;
                    // Outside multi-choice mode a tap opens the detail screen for that item,
                    // unless the gesture was a swipe.
                    if (!isMultiChoice[selectItem]) { // 非多选情况下的点击
                        LogUtil.error("position=" + (position + 1));
                        LogUtil.error("非多选模式单击, userMoved=" + userMoved);
                        if (!userMoved) { // 用户没有移动的情况下，进入内部
                            LogUtil.error(magazineData.get(position).getType());
                            Intent intent = new Intent(LoveManagerActivity.this, MagazineDetailActivity.class);
                            intent.putExtra("magazine", (Serializable) magazineData.get(position));
                            intent.putExtra("hideLoveIcon", true); //在详情页面中是没有喜欢图标的，不能让点击
                            intent.putExtra("showFooter", false);
                            startActivity(intent);
                        }
                    } else { // 多选情况下的点击
                        LogUtil.error("多选模式单击");
                        ImageView checkBox = (ImageView) view.findViewById(MResource.getIdByName(LoveManagerActivity.this, "id", "checked"));
                        // In multi-choice mode a tap flips this item's check, updates the row's
                        // image directly and adjusts the checked count by 1. Example with 3 items
                        // and 2 checked: checking the third makes the count 3, equal to the array
                        // length, so the label switches to "全不选"; unchecking back to 0 disables
                        // delete.
                        final boolean b = ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck()[position];
                        if (b) {
                            checkBox.setImageResource(MResource.getIdByName(LoveManagerActivity.this, "drawable", "multi_choice_select_false_2"));
                            ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck()[position] = false;
                            ((MusicCollectionsAdapter) adapters.get(selectItem)).setCheckedNum(((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() - 1);

                            if (((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() != ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck().length) {
                                // 不为全选
                                setSelectAllChecked(false);
                            }
                            if (((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() == 0) {
                                // 无选择项
                                selectNothing(true);
                            }
                        } else {
                            checkBox.setImageResource(MResource.getIdByName(LoveManagerActivity.this, "drawable", "multi_choice_select_true_2"));
                            ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck()[position] = true;
                            ((MusicCollectionsAdapter) adapters.get(selectItem)).setCheckedNum(((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() + 1);

                            if (((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() > 0) {
                                selectNothing(false);
                                if (((MusicCollectionsAdapter) adapters.get(selectItem)).getCheckNum() == ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck().length) {
                                    // 为全选
                                    setSelectAllChecked(true);
                                }
                            }
                        }
                    }
                }
            });
            // Long press enters multi-choice mode; this listener is removed while the mode is on
            // and put back by exitMultiChoiceMode.
            listView.setOnItemLongClickListener(itemLongClickListener);
        } else {
            final GridView gridView = gv;
            gridView.setSelector(getIdByName(this, "drawable", "list_item_press_1"));
            gridView.setDrawSelectorOnTop(true);
            // Same swipe detection as the collections list.
            gridView.setOnTouchListener(new OnTouchListener() {
                int startX = 0;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startX = (int) event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (isMoved) {
                                isMoved = false;
                                userMoved = true;
                            } else {
                                userMoved = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (Math.abs(event.getX() - startX) >= 150) {
                                isMoved = true;
                                userMoved = true;
                            }
                            break;
                    }
                    return false;
                }
            });
            // Same tap and multi-choice handling as the collections list, except that grid
            // positions are used as data indexes without any shift.
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    LogUtil.error("listView.setOnItemClickListener");
                    if (!isMultiChoice[selectItem]) { // 非多选情况下的点击
                        LogUtil.error("position=" + position);
                        LogUtil.error("非多选模式单击, userMoved=" + userMoved);
                        if (!userMoved) { // 用户没有移动的情况下，进入内部
                            Intent intent = new Intent(LoveManagerActivity.this, MusicMenuDetailActivity.class);
                            intent.putExtra("data", (Serializable) musicMenuData.get(position));
                            intent.putExtra("hideLoveIcon", true);
                            startActivity(intent);
                        }
                    } else { // 多选情况下的点击
                        LogUtil.error("多选模式单击");
                        ImageView checkBox = (ImageView) view.findViewById(MResource.getIdByName(LoveManagerActivity.this, "id", "checked"));
                        final boolean b = ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck()[position];
                        if (b) {
                            checkBox.setImageResource(MResource.getIdByName(LoveManagerActivity.this, "drawable", "multi_choice_select_false_2"));
                            ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck()[position] = false;
                            ((MusicMenuAdapter) adapters.get(selectItem)).setCheckedNum(((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() - 1);

                            if (((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() != ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck().length) {
                                // 不为全选
                                setSelectAllChecked(false);
                            }
                            if (((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() == 0) {
                                // 无选择项
                                selectNothing(true);
                            }
                        } else {
                            checkBox.setImageResource(MResource.getIdByName(LoveManagerActivity.this, "drawable", "multi_choice_select_true_2"));
                            ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck()[position] = true;
                            ((MusicMenuAdapter) adapters.get(selectItem)).setCheckedNum(((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() + 1);

                            if (((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() > 0) {
                                selectNothing(false);
                                if (((MusicMenuAdapter) adapters.get(selectItem)).getCheckNum() == ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck().length) {
                                    // 为全选
                                    setSelectAllChecked(true);
                                }
                            }
                        }
                    }
                }
            });
            // Tab 0 gets no item click or long-click listener in this method; startMultiChoiceMode
            // is public for other callers.
            gridView.setOnItemLongClickListener(itemLongClickListener);
        }

        // 设置隐藏
        noResourcesFound.setVisibility(View.GONE);
        mustLogin.setVisibility(View.GONE);

        //往List中添加数据
        downViewParents.add(downViewParent);
        noResourcesFounds.add(noResourcesFound);
        progressViews.add(progressView);
        progressImgs.add(progressImg);
        progressTitles.add(progressTitle);
        mustLogins.add(mustLogin);
        adapters.add(adapter); //添加不同ListView的adapter
        views.add(view);
    }

    /**
     * Gives the chosen tab image the checked drawable and passes resource 0 to the others, which
     * leaves them with no image.
     */
    private void changeTab(int selectItem) {
        for (int i = 0; i < textViews.length; i++) {
            int resId = 0;
            if (i == selectItem) {
                resId = getIdByName(this, "drawable", "ringbox_tab_check");
            }
            ((ImageView) main_tab.getChildAt(i)).setImageResource(resId);
        }
    }

    //页面刷新方法，获取数据，3种Tab，不同的数据类型
    private void getData() {
        // Picks the request for the current tab; each request reads the page number and
        // downOrUpState as they are at the moment of the call.
        switch (selectItem) {
            case 0: //单曲
                getMyLoveMusicData();
                break;
            case 1: //杂志
                getMyLoveCollectionsData();
                break;
            case 2: //歌单
                getMyLoveMusicMenuData();
                break;
        }
    }

    /**
     * Requests one page of liked tracks. With no stored user it posts WHAT_DID_NO_LOGIN for the
     * current tab instead; otherwise it POSTs the page with the user's token as a header and
     * merges the reply into musicData.
     */
    private void getMyLoveMusicData() {
        UserInfo userInfo = helper.queryUserInfo();
        if (userInfo == null) {
            LogUtil.error("用户未登录");
            handler.obtainMessage(WHAT_DID_NO_LOGIN, selectItem, 0).sendToTarget();
            return;
        }
        // Copied now because the user may switch tabs or start another pull before the reply
        // arrives; the callback uses these copies, not the fields.
        final int tab = selectItem;
        final int state = downOrUpState;
        String url = "https://iface.app.example/iface/token/mylike";
        LogUtil.error(url);
        AjaxParams ajaxParams = new AjaxParams();
        LogUtil.info("getMyLoveMusicData() page=" + page[selectItem]);
        ajaxParams.put("page", String.valueOf(page[selectItem]));
        List<Header> listHeader = new ArrayList<Header>();
        // The token travels as a "token" request header, not as a form parameter.
        listHeader.add(new BasicHeader("token", userInfo.getToken()));
        Header[] headers = new Header[listHeader.size()];
        listHeader.toArray(headers);
        LogUtil.error(ajaxParams.toString());
        finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtil.error("getMyLoveMusicData()=" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // The reply is a JSON object whose "code" must be "SUCCESS" and whose
                    // "message" holds the item array as a string, which Gson turns into a list. A
                    // missing key throws JSONException and is handled like a failed request.
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("SUCCESS".equals(code)) {
                        List<MusicInfo> list = gson.fromJson(message, new TypeToken<List<MusicInfo>>() {
                        }.getType());
                        // An empty musicData always takes the new list as a first load, whatever
                        // the state. Otherwise state 1 replaces the list with page 0, and any
                        // other state appends. Example: 20 items shown, pull-up on page 1 returns
                        // 20 more, so 40 are shown and WHAT_DID_MORE is posted.
                        if (musicData.size() == 0) {
                            musicData.addAll(list);
                            handler.obtainMessage(WHAT_DID_LOAD_DATA, tab, 0).sendToTarget();
                        } else {
                            //下拉刷新
                            if (state == 1) {
                                musicData.clear();
                                musicData.addAll(list);
                                handler.obtainMessage(WHAT_DID_REFRESH, tab, 0).sendToTarget();
                            } else { //上拉刷新
                                Message msg = handler.obtainMessage(WHAT_DID_MORE, tab, 0);
                                msg.obj = "After more " + System.currentTimeMillis();
                                musicData.addAll(list);
                                //防止重复拉刷新
                                if (list.size() == 0) {
                                    Toast.makeText(LoveManagerActivity.this, "下面没有了", Toast.LENGTH_SHORT).show();
                                    page[tab]--;
                                }
                                msg.sendToTarget(); //添加到消息队列
                            }
                        }
                    } else {
                        // Any code other than "SUCCESS" goes down the failure path.
                        sendLoadFailed(tab, state);
                    }
                } catch (JSONException e) {
                    sendLoadFailed(tab, state);
                }
            }

            @Override
            public void onFailure(String s, int errorNo, String strMsg) {
                sendLoadFailed(tab, state);
            }
        });
    }

    /**
     * Same flow as the track request, for liked collections, filling magazineData.
     */
    private void getMyLoveCollectionsData() {
        UserInfo userInfo = helper.queryUserInfo();
        if (userInfo == null) {
            LogUtil.error("用户未登录");
            handler.obtainMessage(WHAT_DID_NO_LOGIN, selectItem, 0).sendToTarget();
            return;
        }
        final int tab = selectItem;
        final int state = downOrUpState;
        String url = "https://iface.app.example/iface/token/mypaper";
        LogUtil.error(url);
        AjaxParams ajaxParams = new AjaxParams();
        LogUtil.info("getMyLoveCollectionsData() page=" + page[selectItem]);
        ajaxParams.put("page", String.valueOf(page[selectItem]));
        List<Header> listHeader = new ArrayList<Header>();
        listHeader.add(new BasicHeader("token", userInfo.getToken()));
        Header[] headers = new Header[listHeader.size()];
        listHeader.toArray(headers);
        LogUtil.error(ajaxParams.toString());
        finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtil.error("getMyLoveCollectionsData()=" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("SUCCESS".equals(code)) {
                        List<MusicCollection> list = gson.fromJson(message, new TypeToken<List<MusicCollection>>() {}.getType());
                        // Same first-load, refresh and load-more choice as the track request.
                        if (magazineData.size() == 0) {
                            magazineData.addAll(list);
                            handler.obtainMessage(WHAT_DID_LOAD_DATA, tab, 0).sendToTarget();
                        } else {
                            //下拉刷新
                            if (state == 1) {
                                magazineData.clear();
                                magazineData.addAll(list);
                                handler.obtainMessage(WHAT_DID_REFRESH, tab, 0).sendToTarget();
                            } else {
                                //上拉刷新
                                Message msg = handler.obtainMessage(WHAT_DID_MORE, tab, 0);
                                msg.obj = "After more " + System.currentTimeMillis();
                                magazineData.addAll(list);
                                //防止重复拉刷新
                                if (list.size() == 0) {
                                    Toast.makeText(LoveManagerActivity.this, "下面没有了", Toast.LENGTH_SHORT).show();
                                    page[tab]--;
                                }
                                msg.sendToTarget();
                            }
                        }
                    } else {
                        sendLoadFailed(tab, state);
                    }
                } catch (JSONException e) {
                    sendLoadFailed(tab, state);
                }
            }

            @Override
            public void onFailure(String s, int errorNo, String strMsg) {
                sendLoadFailed(tab, state);
            }
        });
    }

    /**
     * Same flow as the track request, for liked menus, filling musicMenuData.
     */
    private void getMyLoveMusicMenuData() {
        UserInfo userInfo = helper.queryUserInfo();
        if (userInfo == null) {
            LogUtil.error("用户未登录");
            handler.obtainMessage(WHAT_DID_NO_LOGIN, selectItem, 0).sendToTarget();
            return;
        }
        final int tab = selectItem;
        final int state = downOrUpState;
        String url = "https://iface.app.example/iface/token/mycollections";
        LogUtil.error(url);
        AjaxParams ajaxParams = new AjaxParams();
        LogUtil.info("getMyLoveMusicMenuData() page=" + page[selectItem]);
        ajaxParams.put("page", String.valueOf(page[selectItem]));
        List<Header> listHeader = new ArrayList<Header>();
        listHeader.add(new BasicHeader("token", userInfo.getToken()));
        Header[] headers = new Header[listHeader.size()];
        listHeader.toArray(headers);
        LogUtil.error(ajaxParams.toString());
        finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtil.error("getMyLoveMusicMenuData()=" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if ("SUCCESS".equals(code)) {
                        List<MusicMenuModel> list = gson.fromJson(message, new TypeToken<List<MusicMenuModel>>() {
                        }.getType());
                        // Same first-load, refresh and load-more choice as the track request.
                        if (musicMenuData.size() == 0) {
                            musicMenuData.addAll(list);
                            handler.obtainMessage(WHAT_DID_LOAD_DATA, tab, 0).sendToTarget();
                        } else {
                            //下拉刷新
                            if (state == 1) {
                                musicMenuData.clear();
                                musicMenuData.addAll(list);
                                handler.obtainMessage(WHAT_DID_REFRESH, tab, 0).sendToTarget();
                            } else {
                                //上拉刷新
                                Message msg = handler.obtainMessage(WHAT_DID_MORE, tab, 0);
                                msg.obj = "After more " + System.currentTimeMillis();
                                musicMenuData.addAll(list);
                                //防止重复拉刷新
                                if (list.size() == 0) {
                                    Toast.makeText(LoveManagerActivity.this, "下面没有了", Toast.LENGTH_SHORT).show();
                                    page[tab]--;
                                }
                                msg.sendToTarget();
                            }
                        }
                    } else {
                        sendLoadFailed(tab, state);
                    }
                } catch (JSONException e) {
                    sendLoadFailed(tab, state);
                }
            }

            @Override
            public void onFailure(String s, int errorNo, String strMsg) {
                sendLoadFailed(tab, state);
            }
        });
    }

    /**
     * A failed pull-up (state 2) takes back the page increment made in onPullUpToRefresh, e.g. a
     * failure on page 3 leaves page at 2. It then posts the load-done message, so the spinner and
     * refresh indicator stop and the empty view shows if the list is still empty.
     */
    private void sendLoadFailed(int tab, int state) {
        if (state == 2) {
            page[tab]--;
        }
        handler.obtainMessage(WHAT_DID_LOAD_DATA, tab, 0).sendToTarget();
    }

    //顶部Tab点击事件
    @Override
    public void onClick(View v) {
        v.getId();
        // Finds which title was clicked; a view matching none of them leaves selectItem unchanged.
        for (int i = 0; i < textViews.length; i++) {
            if (v.getId() == textViews[i].getId()) {
                selectItem = i;
            }
        }
        downOrUpState = 0;
        // Changing the pager's page triggers onPageSelected, which switches the tab image, menus
        // and lazy loading.
        lovePager.setCurrentItem(selectItem);
    }

    //滚动到底部的事件
    @Override
    public void onLastItemVisible() {
    }

    //下拉刷新获取数据
    @Override
    public void onPullDownToRefresh2(PullToRefreshBase<ListView> refreshView) {
        // Pull-down on a list tab: restart from page 0 and replace the list when the reply
        // arrives.
        downOrUpState = 1;
        page[selectItem] = 0;
        getData();
    }

    //上拉刷新获取数据
    @Override
    public void onPullUpToRefresh2(PullToRefreshBase<ListView> refreshView) {
        // Pull-up on a list tab: request the next page and append it; a failure or empty page
        // takes the increment back.
        downOrUpState = 2;
        page[selectItem]++;
        getData();
    }

    /**
     * Reports whether the track tab's playing row is currently visible, as tracked in updateUI.
     */
    public boolean getUpdateUI() {
        return updateUI;
    }

    public BaseAdapter getCurrentPlayingAdapter() {
        return currentPlayingAdapter;
    }

    /**
     * Stores the adapter that is currently playing; onPageSelected compares it with tab 0's
     * adapter to set updateUI.
     */
    public void setCurrentPlayingAdapter(BaseAdapter currentPlayingAdapter) {
        this.currentPlayingAdapter = currentPlayingAdapter;
    }

    //销毁页面时停止播放并从screenManager中移除
    @Override
    protected void onDestroy() {
        // Playback stops and this activity leaves the screen manager before the base class is
        // destroyed.
        LogUtil.error("lovemanager activity onDestroy stop");
        LoginConstants.getPlayer(this).stopPlay();
        screenManager.removeActivity(this);
        super.onDestroy();
    }
    
    /**
     * Showing only starts menuIn, whose start listener makes the menu visible. Hiding sets the
     * menu to GONE at once, plays menuOut and resets the select-all label to "全选".
     */
    public void showMenu(boolean isShow) { //true打开，false关闭
        if (isShow) {
            menus.get(selectItem).startAnimation(menuIn);
        } else {
            menus.get(selectItem).setVisibility(View.GONE);
            menus.get(selectItem).startAnimation(menuOut);
            setSelectAllChecked(false);
        }
    }

    /**
     * Returns the visibility of the current tab's multi-choice menu.
     */
    public int getMenuVisibility() {
        return menus.get(selectItem).getVisibility();
    }

    /**
     * true when nothing is checked: the delete button is disabled, greyed and given the
     * nothing-selected icon; false enables it in the accent colour with the normal icon.
     */
    public void selectNothing(boolean flag) {
        if (flag) {
            //设置删除按钮不可点击
            deletes.get(selectItem).setEnabled(false);
            tvDeletes.get(selectItem).setTextColor(Color.parseColor("#AAAAAA"));
            deleteImgs.get(selectItem).setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_delete_select_nothing"));
        } else {
            deletes.get(selectItem).setEnabled(true);
            tvDeletes.get(selectItem).setTextColor(Color.parseColor("#1E88BA"));
            deleteImgs.get(selectItem).setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_delete"));
        }
    }

    /**
     * Reports the multi-choice flag of the current tab only.
     */
    public boolean isMultiChoice() {
        return isMultiChoice[selectItem];
    }

    /**
     * Reads or writes the long-press index for the current tab only; -1 means none.
     */
    public int getSelectedPosition() {
        return selectedPositions[selectItem];
    }

    public void setSelectedPosition(int pos) {
        selectedPositions[selectItem] = pos;
    }

    /**
     * Ignored while the tab is already in multi-choice mode. Returning true marks the long press
     * as handled, so no ordinary item click follows it.
     */
    private OnItemLongClickListener itemLongClickListener = new OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
            if (!isMultiChoice()) { //不是多选模式，开启多选模式
                // 列表位置减一，网格位置不变
                if (selectItem != 2) {
                    setSelectedPosition(position - 1);
                } else {
                    setSelectedPosition(position);
                }
                startMultiChoiceMode();
            }
            return true;
        }
    };

    /**
     * Turns on multi-choice mode for the current tab: playback stops, the adapter is switched into
     * selection display and redrawn, and pulling to refresh is disabled so the list cannot be
     * replaced while items are checked.
     */
    public void startMultiChoiceMode() {
        isMultiChoice[selectItem] = true;
        LoginConstants.getPlayer(LoveManagerActivity.this).stopPlay();
        if (selectItem == 0) {
            LogUtil.error("开启多选模式-0");
            ((MusicItemAdapter) adapters.get(0)).lastMenuOpenedHolderReset();
            ((MusicItemAdapter) adapters.get(0)).setExitMode(false);
            ((MusicItemAdapter) adapters.get(0)).setAnimationLoadCompletedFalse();
            ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
            adapters.get(0).notifyDataSetChanged();
        } else if (selectItem == 1) {
            LogUtil.error("开启多选模式-1");
            ((MusicCollectionsAdapter) adapters.get(1)).setExitMode(false);
            ((MusicCollectionsAdapter) adapters.get(1)).setAnimationLoadCompletedFalse();
            ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
            adapters.get(1).notifyDataSetChanged();
            // The long-click listener is removed while the mode is on and put back by
            // exitMultiChoiceMode.
            downViews.get(selectItem).getRefreshableView().setOnItemLongClickListener(null);
        } else {
            LogUtil.error("开启多选模式-2");
            ((MusicMenuAdapter) adapters.get(2)).setExitMode(false);
            ((MusicMenuAdapter) adapters.get(2)).setAnimationLoadCompletedFalse();
            ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
            adapters.get(2).notifyDataSetChanged();
            downViews2.getRefreshableView().setOnItemLongClickListener(null);
        }

        // 禁用上拉下拉
        if (selectItem != 2) {
            downViews.get(selectItem).setMode(Mode.DISABLED);
        } else {
            downViews2.setMode(Mode.DISABLED);
        }
    }

    /**
     * Undoes startMultiChoiceMode for the current tab: clears the flag and the long-press index,
     * hides the menu, switches the adapter out of selection display, restores the long-press
     * listener and allows pulling in both directions again.
     */
    private void exitMultiChoiceMode() {
        isMultiChoice[selectItem] = false;
        setSelectedPosition(-1);
        showMenu(false); // 隐藏菜单
        if (selectItem == 0) {
            ((MusicItemAdapter) adapters.get(0)).setExitMode(true);
            ((MusicItemAdapter) adapters.get(0)).setAnimationLoadCompletedFalse();
            ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
            adapters.get(0).notifyDataSetChanged();
        } else if (selectItem == 1) {
            ((MusicCollectionsAdapter) adapters.get(1)).setExitMode(true);
            ((MusicCollectionsAdapter) adapters.get(1)).setAnimationLoadCompletedFalse();
            ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
            adapters.get(1).notifyDataSetChanged();
            downViews.get(selectItem).getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        } else {
            ((MusicMenuAdapter) adapters.get(2)).setExitMode(true);
            ((MusicMenuAdapter) adapters.get(2)).setAnimationLoadCompletedFalse();
            ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
            adapters.get(2).notifyDataSetChanged();
            downViews2.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        }

        // 设置为可以上拉下拉
        if (selectItem != 2) {
            downViews.get(selectItem).setMode(Mode.BOTH);
        } else {
            downViews2.setMode(Mode.BOTH);
        }
    }

    /**
     * true shows "全不选" (select none) with the all-checked icon; false shows "全选" (select all) with
     * the unchecked icon. This only changes the current tab's label and icon; the check array is
     * not touched.
     */
    public void setSelectAllChecked(boolean flag) {
        if (flag) {
            tvSelectAlls.get(selectItem).setText("全不选");
            selectAllImgs.get(selectItem).setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_select_all_true"));
        } else {
            tvSelectAlls.get(selectItem).setText("全选");
            selectAllImgs.get(selectItem).setImageResource(MResource.getIdByName(this, "drawable", "multi_choice_select_all_false"));
        }
    }

    /**
     * 多选删除的情况
     */
    private void deleteItems() {
        // The content is swapped for the spinner titled "正在删除" (deleting) until deleteSuccess or
        // deleteFail restores the page.
        downViewParents.get(selectItem).setVisibility(View.GONE);
        noResourcesFounds.get(selectItem).setVisibility(View.GONE);
        progressViews.get(selectItem).setVisibility(View.VISIBLE);
        progressTitles.get(selectItem).setText("正在删除");
        progressImgs.get(selectItem).startAnimation(rotate);

        // 执行删除操作
        uuids = "";
        // Ids of checked items are joined from the highest index down. Example: checks [true,
        // false, true] over ids a, b, c give "c,a"; the comma is added only when uuids is already
        // non-empty, so there is never a leading comma. The joined string goes to the tab
        // adapter's deleteLove.
        if (selectItem == 0) {
            // On the track tab playback stops and the playing and open-menu rows are reset before
            // the checked rows are removed.
            LoginConstants.getPlayer(LoveManagerActivity.this).stopPlay();
            ((MusicItemAdapter) adapters.get(selectItem)).lastPlayingHolderReset();
            ((MusicItemAdapter) adapters.get(selectItem)).lastMenuOpenedHolderReset();
            // 选中了的项目要删除
            for (int i = ((MusicItemAdapter) adapters.get(selectItem)).getIsCheck().length - 1; i >= 0; i--) {
                if (((MusicItemAdapter) adapters.get(selectItem)).getIsCheck()[i]) {
                    if (uuids.length() != 0)
                        uuids += ",";
                    uuids += musicData.get(i).getUuid();
                }
            }
            ((MusicItemAdapter) adapters.get(selectItem)).deleteLove(uuids);
        } else if (selectItem == 1) {
            // 选中了的项目要删除
            for (int i = ((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck().length - 1; i >= 0; i--) {
                if (((MusicCollectionsAdapter) adapters.get(selectItem)).getIsCheck()[i]) {
                    if (uuids.length() != 0)
                        uuids += ",";
                    uuids += magazineData.get(i).getUuid();
                }
            }
            ((MusicCollectionsAdapter) adapters.get(selectItem)).deleteLove(uuids);
        } else {
            // 选中了的项目要删除
            for (int i = ((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck().length - 1; i >= 0; i--) {
                if (((MusicMenuAdapter) adapters.get(selectItem)).getIsCheck()[i]) {
                    if (uuids.length() != 0)
                        uuids += ",";
                    uuids += musicMenuData.get(i).getUuid();
                }
            }
            ((MusicMenuAdapter) adapters.get(selectItem)).deleteLove(uuids);
        }

        LogUtil.info("uuids=" + uuids);
    }

    /**
     * Back while the current tab is in multi-choice mode only leaves that mode and returns false
     * without calling the base class; any other key, or back outside the mode, goes to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit;
        if (keyCode == KeyEvent.KEYCODE_BACK && isMultiChoice[selectItem]) {
            // 退出多选模式
            exitMultiChoiceMode();
            isExit = false;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }
        return isExit;
    }

    /**
     * Clears the track adapter's stop flag, which onPause sets.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ((MusicItemAdapter) adapters.get(0)).setStop(false);
    }

    // 页面暂停时停止播放
    @Override
    public void onPause() {
        // Only the track tab is handled on pause: the adapter is flagged as stopped, playback ends
        // and its playing and open-menu rows are reset.
        super.onPause();
        MobclickAgent.onPause(this);
        if (selectItem == 0) {
            LogUtil.error("lovemanager  stop 4-onStop");
            ((MusicItemAdapter) adapters.get(0)).setStop(true);
            LoginConstants.getPlayer(LoveManagerActivity.this).stopPlay();
            ((MusicItemAdapter) adapters.get(0)).lastPlayingHolderReset();
            ((MusicItemAdapter) adapters.get(0)).lastMenuOpenedHolderReset();
        }
    }

    /**
     * Pull-down on the grid tab, identical to the list version.
     */
    @Override
    public void onPullDownToRefresh3(PullToRefreshBase<GridView> refreshView) {
        downOrUpState = 1;
        page[selectItem] = 0;
        getData();
    }

    /**
     * Pull-up on the grid tab, identical to the list version.
     */
    @Override
    public void onPullUpToRefresh3(PullToRefreshBase<GridView> refreshView) {
        downOrUpState = 2;
        page[selectItem]++;
        getData();
    }

    /**
     * Called when a deletion succeeds. In multi-choice mode uuids holds the comma-joined ids from
     * deleteItems; outside it, the single id from removeLove. The removed items are taken out of
     * the local list so the page updates without a reload, unless the list ends up empty.
     */
    public void deleteSuccess() {
        if (isMultiChoice[selectItem]) {
            LogUtil.info("删除成功-多选模式");
            // The spinner is stopped and its title set back to "正在努力加载" (loading) after
            // deleteItems changed it to the deleting text.
            progressImgs.get(selectItem).clearAnimation();
            progressViews.get(selectItem).setVisibility(View.GONE);
            progressTitles.get(selectItem).setText("正在努力加载");
            noResourcesFounds.get(selectItem).setVisibility(View.GONE);
            downViewParents.get(selectItem).setVisibility(View.VISIBLE);

            // 无选中项，禁用删除按钮
            selectNothing(true);

            switch (selectItem) {
                case 0:
                    if (!ToolsUtil.isStringNullOrEmpty(uuids)) {
                        // Each id removes at most one item, searching from the end of the list.
                        // Example: uuids "c,a" over items a, b, c removes c and then a, leaving b,
                        // and logs a count of 2; an id with no match leaves the count lower than
                        // arr.length.
                        String[] arr = uuids.split(",");
                        int count = 0;
                        for (int i = 0; i < arr.length; i++) {
                            for (int k = musicData.size() - 1; k >= 0; k--) {
                                MusicInfo info = musicData.get(k);
                                if (info.getUuid().equals(arr[i])) {
                                    musicData.remove(info);
                                    count++;
                                    break;
                                }
                            }
                        }
                        LogUtil.info("arr.length=" + arr.length + ", 影响行数 " + count);
                    }
                    // The list shrank, so the adapter gets a new all-false check array of the new
                    // size, a checked count of 0, and the long-press index is cleared.
                    boolean[] isCheck1 = new boolean[musicData.size()];
                    for (int i = 0; i < isCheck1.length; i++) {
                        isCheck1[i] = false;
                    }
                    ((MusicItemAdapter) adapters.get(selectItem)).setIsCheck(isCheck1);
                    ((MusicItemAdapter) adapters.get(selectItem)).setCheckedNum(0);
                    setSelectedPosition(-1);
                    ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                    // If everything was deleted, multi-choice mode ends and page 0 is requested
                    // again with the spinner showing, instead of redrawing an empty list.
                    if (musicData.size() == 0) { // 如果删除后为0-->需要刷新
                        exitMultiChoiceMode(); // 退出多选模式
                        page[selectItem] = 0;
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                        progressViews.get(selectItem).setVisibility(View.VISIBLE);
                        progressImgs.get(selectItem).startAnimation(rotate);
                        getMyLoveMusicData(); // 重新加载数据
                    } else {
                        adapters.get(selectItem).notifyDataSetChanged();
                    }
                    break;
                case 1:
                    if (!ToolsUtil.isStringNullOrEmpty(uuids)) {
                        String[] arr = uuids.split(",");
                        int count = 0;
                        for (int i = 0; i < arr.length; i++) {
                            for (int k = magazineData.size() - 1; k >= 0; k--) {
                                MusicCollection info = magazineData.get(k);
                                if (info.getUuid().equals(arr[i])) {
                                    magazineData.remove(info);
                                    count++;
                                    break;
                                }
                            }
                        }
                        LogUtil.info("arr.length=" + arr.length + ", 影响行数 " + count);
                    }
                    // Same rebuild as for tracks, sized to the remaining collections.
                    boolean[] isCheck2 = new boolean[magazineData.size()];
                    for (int i = 0; i < isCheck2.length; i++) {
                        isCheck2[i] = false;
                    }
                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setIsCheck(isCheck2);
                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCheckedNum(0);
                    setSelectedPosition(-1);
                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                    if (magazineData.size() == 0) { // 如果删除后为0-->需要刷新
                        exitMultiChoiceMode(); // 退出多选模式
                        page[selectItem] = 0;
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                        progressViews.get(selectItem).setVisibility(View.VISIBLE);
                        progressImgs.get(selectItem).startAnimation(rotate);
                        getMyLoveCollectionsData(); // 重新加载数据
                    } else {
                        adapters.get(selectItem).notifyDataSetChanged();
                    }
                    break;
                case 2:
                    if (!ToolsUtil.isStringNullOrEmpty(uuids)) {
                        String[] arr = uuids.split(",");
                        int count = 0;
                        for (int i = 0; i < arr.length; i++) {
                            for (int k = musicMenuData.size() - 1; k >= 0; k--) {
                                MusicMenuModel info = musicMenuData.get(k);
                                if (info.getUuid().equals(arr[i])) {
                                    musicMenuData.remove(info);
                                    count++;
                                    break;
                                }
                            }
                        }
                        LogUtil.info("arr.length=" + arr.length + ", 影响行数 " + count);
                    }
                    // Same rebuild as for tracks, sized to the remaining menus.
                    boolean[] isCheck3 = new boolean[musicMenuData.size()];
                    for (int i = 0; i < isCheck3.length; i++) {
                        isCheck3[i] = false;
                    }
                    ((MusicMenuAdapter) adapters.get(selectItem)).setIsCheck(isCheck3);
                    ((MusicMenuAdapter) adapters.get(selectItem)).setCheckedNum(0);
                    setSelectedPosition(-1);
                    ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                    if (musicMenuData.size() == 0) { // 如果删除后为0-->需要刷新
                        exitMultiChoiceMode(); // 退出多选模式
                        page[selectItem] = 0;
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.GONE);
                        progressViews.get(selectItem).setVisibility(View.VISIBLE);
                        progressImgs.get(selectItem).startAnimation(rotate);
                        getMyLoveMusicMenuData(); // 重新加载数据
                    } else {
                        adapters.get(selectItem).notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Outside multi-choice mode uuids holds the single id set by removeLove, compared
            // against each item. The loop breaks right after the removal, so iteration over the
            // list it just changed does not continue.
            LogUtil.info("删除成功-非多选模式");
            switch (selectItem) {
                case 0:
                    for (MusicInfo info : musicData) {
                        if (info.getUuid().equals(uuids)) {
                            musicData.remove(info);
                            LogUtil.info("删除成功");
                            break;
                        }
                    }
                    // When the last item is removed the empty view is shown instead of a blank
                    // list.
                    if (musicData.size() == 0) {
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    for (MusicCollection info : magazineData) {
                        if (info.getUuid().equals(uuids)) {
                            magazineData.remove(info);
                            LogUtil.info("删除成功");
                            break;
                        }
                    }
                    if (magazineData.size() == 0) {
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    for (MusicMenuModel info : musicMenuData) {
                        if (info.getUuid().equals(uuids)) {
                            musicMenuData.remove(info);
                            LogUtil.info("删除成功");
                            break;
                        }
                    }
                    if (musicMenuData.size() == 0) {
                        downViewParents.get(selectItem).setVisibility(View.GONE);
                        noResourcesFounds.get(selectItem).setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

            // The adapter is marked with setCreateIsCheck(true) and redrawn after the list shrank.
            switch (selectItem) {
                case 0:
                    ((MusicItemAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                    break;
                case 1:
                    ((MusicCollectionsAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                    break;
                case 2:
                    ((MusicMenuAdapter) adapters.get(selectItem)).setCreateIsCheck(true);
                    break;
            }
            adapters.get(selectItem).notifyDataSetChanged();
        }

        // Cleared so that the next deletion starts from an empty id string.
        uuids = "";
    }

    /**
     * Called when a deletion fails. In multi-choice mode the spinner is replaced by the unchanged
     * list and the checks are kept, so the user can try again; outside it nothing on screen
     * changes.
     */
    public void deleteFail() {
        if (isMultiChoice[selectItem]) {
            LogUtil.info("删除失败-多选模式");
            progressImgs.get(selectItem).clearAnimation();
            progressViews.get(selectItem).setVisibility(View.GONE);
            progressTitles.get(selectItem).setText("正在努力加载");
            noResourcesFounds.get(selectItem).setVisibility(View.GONE);
            downViewParents.get(selectItem).setVisibility(View.VISIBLE);
        } else {
            LogUtil.info("删除失败-非多选模式");
        }

        uuids = "";
    }

    // 喜欢页面三个tab的删除喜欢相应的接口
    public void removeLove(int position) {
        // Removes one liked item by its index in the current tab's list: the adapter's deleteLove
        // gets the item's id and uuids keeps the same id, so deleteSuccess can find the item. On
        // the track tab playback stops and the playing and open-menu rows are reset first.
        if (selectItem == 0) {
            LoginConstants.getPlayer(LoveManagerActivity.this).stopPlay();
            ((MusicItemAdapter) adapters.get(selectItem)).lastPlayingHolderReset();
            ((MusicItemAdapter) adapters.get(selectItem)).lastMenuOpenedHolderReset();
            ((MusicItemAdapter) adapters.get(selectItem)).deleteLove(musicData.get(position).getUuid());
            uuids = musicData.get(position).getUuid();
        } else if (selectItem == 1) {
            ((MusicCollectionsAdapter) adapters.get(selectItem)).deleteLove(magazineData.get(position).getUuid());
            uuids = magazineData.get(position).getUuid();
        } else {
            ((MusicMenuAdapter) adapters.get(selectItem)).deleteLove(musicMenuData.get(position).getUuid());
            uuids = musicMenuData.get(position).getUuid();
        }
    }

}
