/*
 * Runs the home screen of a campus app: a swipeable, timer-driven banner carousel, a grid of
 * module shortcuts that can be collapsed or expanded, a list of recommended items at the bottom, a
 * right-hand sliding menu and an in-app update flow. onCreate builds the views and starts
 * background loads, and onStart creates the grid adapter and starts the carousel timer, which
 * onStop cancels. Cached values in local preferences and a simple cache are shown first, then
 * replaced when network callbacks arrive. A login event from the event bus reloads the school
 * name, logo and list. A broadcast receiver lets other screens close this activity or start a
 * direct update, and the update path downloads an APK through a service, checks that it matches
 * this app's package and signature, and hands it to the system installer.
 */
package com.zennovex.school.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.garrozo.yl.ts.thread.StringUtils;
import com.zaltatra.gather.common.GlogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.activity.TabLayoutActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ty.homesick.LunchActivity;
import com.zennovex.school.App;
import com.zennovex.school.Const;
import com.zennovex.school.R;
import com.zennovex.school.async.Callback;
import com.zennovex.school.bean.GridMenuBean;
import com.zennovex.school.bean.HomeListItemBean;
import com.zennovex.school.bean.PushMsgBean;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.HttpUtil;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.IntallApkUtil;
import com.zennovex.school.common.LocalPreferences;
import com.zennovex.school.common.SimpleCache;
import com.zennovex.school.common.StringUtil;
import com.zennovex.school.common.UiTool;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.common.event.EventObserver;
import com.zennovex.school.data.DataUtil;
import com.zennovex.school.data.MainGridViewMenuData;
import com.zennovex.school.ui.adapter.GridViewAdapter;
import com.zennovex.school.ui.adapter.HomeListViewAdapter;
import com.zennovex.school.ui.service.DownloadFileService;
import com.zennovex.school.util.ClickEventUpload;
import com.zennovex.school.widget.DialogUtil;
import com.zennovex.school.widget.ScrollViewWithListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *  - 显示轮播图和九宫格菜单
 *  - 底部显示图文列表
 *  - 点击箭头展开或收起更多菜单
 */
public class MainActivity2 extends SlidingFragmentActivity implements View.OnClickListener {
    /**
     * Points at this activity. It is passed wherever a Context is needed, including from anonymous
     * listeners and handlers where "this" would mean the inner object.
     */
    private Context context ;
    private LayoutInflater layoutInflater ;

    //轮播图
    private ViewFlipper f1 ;
    /**
     * Shows one dot per banner page. It is rebuilt from the HTML that getStr produces each time
     * the shown page changes.
     */
    private TextView circlesTextView ;
    /**
     * Banner rows returned by the network thread. It stays null when the request fails, and the UI
     * handler reads that null as a load failure.
     */
    private JSONArray rows ;
    private JSONObject row1 ;

    /**
     * Starts at the middle of the int range so that repeated increments and decrements can run for
     * a very long time without going negative or overflowing. That keeps "adIndex % adSize" a
     * valid, non-negative child index.
     */
    private int adIndex = Integer.MAX_VALUE/2 ;
    /**
     * Set once the banner has at least two pages. The timer handler checks it, so the carousel
     * advances automatically only after loading succeeds with more than one child.
     */
    private boolean startSwitchAd = false ;

    /**
     * Number of banner pages, including the single default page used when the server returns none.
     * It is the modulus for every page index and the dot count in getStr.
     */
    private int adSize ;
    /**
     * Recreated in each onStart and cancelled in onStop, so only one auto-advance timer runs while
     * the screen is visible.
     */
    private Timer timer ;

    private GridView gridView ;
    private ImageView image_hint;
    private List<PushMsgBean> list;


    private TextView schoolNameTxt;
    private SharedPreferences sharedPreferences;


    /**
     * Time of the last back press, in milliseconds. onBackPressed compares it with the current
     * time to detect a second press within two seconds.
     */
    private long lastClickTime=0L;
    /**
     * Selects between the collapsed grid (at most 8 menu items) and the full grid. The arrow
     * listeners flip it before initGridViewMenuData rebuilds the list.
     */
    private boolean isShowAllGridViewItem = false; //是否显示所有菜单项

    private View arrow2;//箭头向上
    private View arrow1;//箭头向下

    private ScrollViewWithListView listView;
    private HomeListViewAdapter listAdapter ; //首页底部列表适配器
    private GridViewAdapter gridViewAdapter;//首页9宫格适配器


    private ScrollView scrollview; //最外层滚动视图

    /**
     * Listens for the exit and direct-update broadcasts. It is registered in initView and
     * unregistered either when the exit broadcast arrives or in onDestroy.
     */
    BroadcastReceiver receiver;
    /**
     * Created by startUpdate and updated by DownloadReceiver. A download must have been started
     * before progress results arrive.
     */
    ProgressDialog mProgressDialog;
    /**
     * Makes sure the install step runs at most once, even if the service reports 100 percent more
     * than once.
     */
    private boolean executeStarted;


    /**
     * The order matters: initView must run first because the menu, listeners, guide overlay and
     * list loading all use views and the list adapter it creates. The grid adapter is not built
     * here but in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
        context      = MainActivity2.this ;
        layoutInflater = LayoutInflater.from(this);
        initView();
        initMenu();
        initListener();
        loadBannerData();
        //注册观察者
        EventBus.getInstance().addObserver("account_logined", loginObserver);

        isNeedShowNewUserIndex();
        getHomeInferiorPicture(); //加载首页底部列表
    }

    /**
     * The cached flag is 0 only on first launch. In that case the guide activity starts, and the
     * guide image on this screen stays visible until it is tapped. Any other value hides the image
     * at once. Both branches store 1, so the guide appears only once.
     */
    public void isNeedShowNewUserIndex(){
        int time = LocalPreferences.getInstance(context).getCacheInt("isNeedShowUserIndex");
        if (time==0) {
            Intent intent = new Intent(this,NewUserIndex.class);
            startActivity(intent);
            // Tapping the overlay hides it and scrolls back to the top, because the overlay may
            // have pushed the content down.
            this.findViewById(R.id.shouyebg).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    findViewById(R.id.shouyebg).setVisibility(View.GONE);
                    scrollview.scrollTo(0, 0);
                }
            });//点击按钮隐藏
            LocalPreferences.getInstance(context).saveCahceInt("isNeedShowUserIndex", 1); //存入本地标记为1,表示已经显示过引导
        }else{
            this.findViewById(R.id.shouyebg).setVisibility(View.GONE);//默认隐藏引导图片
            LocalPreferences.getInstance(context).saveCahceInt("isNeedShowUserIndex", 1); //存入本地标记为1,表示已经显示过引导
            scrollview.scrollTo(0, 0);
        }
    }


    /**
     * 监听登录事件: 收到该消息说明用户已经登录,可以获取校园信息
     */
    EventObserver loginObserver = new EventObserver() {
        // Called by the event bus after a login. It rereads the school name saved for the account
        // and reloads the school badge and the bottom list, which depend on who is logged in.
        @Override
        public void update(Object data) {
            String schoolName = new AccountTool(MainActivity2.this).getPreferences().getString("STUDENT_SCHOOL_NAME", "");
            initSchoolIconAndTxt(schoolName); //加载校徽和校名
            getHomeInferiorPicture(); //首页底部图文
        }
    };

    /**
     * 加载校徽和校名
     * @param schoolName
     */
    public void initSchoolIconAndTxt(String schoolName) {

        // A blank name leaves the header text and logo unchanged, so before login the placeholder
        // shown by the layout stays in place.
        if (!StringUtil.isBlank(schoolName)) {
            schoolNameTxt.setText(schoolName);
            getSchoolLogo();
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver may already have been unregistered by the exit broadcast, and unregistering
        // a second time throws. The empty catch absorbs that so the destroy can finish.
        super.onDestroy(); //反注册
        EventBus.getInstance().delObserver(loginObserver);
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }


    private void initListener() {
        // Each grid tap plays a sound and routes through startChannel, which reads the tapped
        // cell's holder tag to decide what to open.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                App.playSound(3);
                startChannel(view);
            }
        });
        //未登录时点击校名去登录
        schoolNameTxt.setOnClickListener(new View.OnClickListener() {

            // Tapping the school name only does something when nobody is logged in. It then starts
            // the login flow without a follow-up screen.
            @Override
            public void onClick(View v) {
                AccountTool accountTool = new AccountTool(context);
                if(!accountTool.isLogin()){
                    accountTool.goLogin(context,null);
                }
            }
        });
        //向下箭头点击事件
        arrow1.setOnClickListener(new View.OnClickListener() {
            // Expanding rebuilds the menu list from preferences with the flag set to true, so
            // every configured item plus the "more" item is shown. The arrow visibilities are also
            // set inside initGridViewMenuData.
            @Override
            public void onClick(View v) {
                isShowAllGridViewItem = true;
                gridViewAdapter.setList(initGridViewMenuData());//数据源
                gridViewAdapter.notifyDataSetChanged();
                arrow1.setVisibility(View.GONE);//隐藏向下箭头
                arrow2.setVisibility(View.VISIBLE); //显示向上箭头
            }
        });

        //向上箭头点击事件
        arrow2.setOnClickListener(new View.OnClickListener() {
            // Collapsing rebuilds the list capped at 8 items and shows the down arrow again.
            @Override
            public void onClick(View v) {
                isShowAllGridViewItem = false;
                gridViewAdapter.setList(initGridViewMenuData()); //数据源
                gridViewAdapter.notifyDataSetChanged();
                arrow1.setVisibility(View.VISIBLE);//显示向下箭头
                arrow2.setVisibility(View.GONE); //隐藏向上箭头
            }
        });
    }

    /**
     *  - 统一路由入口
     *  - 启动各个模块
     * @param view
     */
    private void startChannel(View view){
        // Sends each grid tap to its module according to the index stored in the cell's
        // ViewHolder. Modules marked as not open to the user get an alert instead. For modules
        // that need an account, the target intent is handed to goLogin when logged out, and the
        // log call then ends with 1 instead of the 0 used for a direct launch.
        AccountTool account = new AccountTool(context) ;
        String strMobile = account.getString("STUDENT_MOBILE", "0");
        account.getId();

        // The adapter stores its ViewHolder as the cell's tag. Both the open flag and the route
        // index come from it, not from the grid position.
        GridViewAdapter.ViewHolder holder = (GridViewAdapter.ViewHolder) view.getTag(); //取出自定义TAG
        if(holder.isOpenedToUser==false)
        {
            DialogUtil.alert(R.drawable.widget_dialog_icon,context,"提示","该模块暂未开放");
        }else{
            switch (holder.index) {
                case 1://爱校园--校内
                    GlogUtil.glog(context, 2L, 1311101L, 0);
                    Intent targetIntent = new Intent(this, SchoolLookActivity1.class);
                    startActivity(targetIntent);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.SCHOOL_LOOK_ACTIVITY);
                    break;
                case 3://上WIFI
                    useWifi();
                    GlogUtil.glog(context, 2L, 1313101L, 0);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.WIFI_LOGIN_ACTIVITY);
                    break;
                case 4://耍应用
                    Intent intentapp = new Intent(context, HuodongMiNiWebViewActivity.class);
                    intentapp.putExtra("url", "http://api.campus.example:8889/apps/redirect/syy.php?type=1");
                    intentapp.putExtra("title","耍应用");
                    startActivity(intentapp);
                    ClickEventUpload.uploadEvent(context,ClickEventUpload.APPS_ACTIVITY);
                    GlogUtil.glog(context, 2L, 1314101L, 0);
                    break;
                case 5://搞活动
                    GlogUtil.glog(context, 2L, 1315101L, 0);
                    Intent intentHuoDong = new Intent(this,HuoDongActivity1.class);
                    startActivity(intentHuoDong);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.HUO_DONG_ACTIVITY);
                    break;
                case 6://抢优惠
                    GlogUtil.glog(context,2L,1316101L,0);
                    Intent intent=new Intent(context, HuodongMiNiWebViewActivity.class);
                    intent.putExtra("url", "http://t.cn/RZA1RY2");
                    intent.putExtra("title", "抢优惠");
                    startActivity(intent);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.QIANG_YOUHUI);
                    break;
                case 7://汇音乐
                    GlogUtil.glog(context,2L,1317101L,0);
                    Intent intent3 = new Intent(this, TabLayoutActivity.class);
                    startActivity(intent3);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.HUI_MUSIC);
                    break;
                case 14://Mini厅
                    // The intent is created before the login check so that, when logged out, the
                    // same intent can be given to goLogin and opened after login. The URL and
                    // title extras are added only on the logged-in path.
                    Intent intentmn = new Intent(context, HuodongMiNiWebViewActivity.class);
                    //判断是否登录
                    if (!account.isLogin()) {
                        account.goLogin(context, intentmn);
                        GlogUtil.glog(context, 2L, 1319101L, 1);
                    } else {
                        intentmn.putExtra("url", "http://api.campus.example:8889/apps/minit/");
                        intentmn.putExtra("title", "Mini厅");
                        startActivity(intentmn);
                        ClickEventUpload.uploadEvent(context, "5");
                        GlogUtil.glog(context, 2L, 1319101L, 0);
                    }
                    break;
                case 8://迎新生
                    Intent intentyxs = new Intent(context, HuodongMiNiWebViewActivity.class);
                    //判断是否登录
                    if (!account.isLogin()) {
                        account.goLogin(context, intentyxs);
                        GlogUtil.glog(context, 2L, 1321101L, 1);
                    } else {
                        intentyxs.putExtra("url", "http://api.campus.example:8889/apps/yxs/");
                        intentyxs.putExtra("title", "迎新生");
                        startActivity(intentyxs);
                        ClickEventUpload.uploadEvent(context, ClickEventUpload.YING_XIN_SHENG);
                        GlogUtil.glog(context, 2L, 1321101L, 0);
                    }
                    break;
                case 9://学生惠
                    Intent intentxsh = new Intent(context, HuodongMiNiWebViewActivity.class);
                    //判断是否登录
                    if (!account.isLogin()) {
                        account.goLogin(context, intentxsh);
                        GlogUtil.glog(context, 2L, 1324101L, 1);
                    } else {
                        intentxsh.putExtra("url", "http://api.campus.example:8889/apps/redirect/xsh.php");
                        intentxsh.putExtra("title", "学生惠");
                        startActivity(intentxsh);
                        ClickEventUpload.uploadEvent(context, "18");
                        GlogUtil.glog(context, 2L, 1324101L, 0);
                    }
                    break;
                case 10://学霸控
                    Intent intentxb=new Intent(this,XuebakongActivity.class);
                    startActivity(intentxb);
                    GlogUtil.glog(context, 2L, 1320101L, 0);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.XUE_BA_KONG);
                    break;
                case 11://抱社团
                    //判断是否登录
                    Intent intentSt=new Intent(context,BaoSheTuanActivity.class);
                    if (!account.isLogin()) {
                        account.goLogin(context,intentSt);
                        GlogUtil.glog(context, 2L, 1318101L, 1);
                    } else {
                        startActivity(intentSt);
                        GlogUtil.glog(context,2L,1318101L,0);
                        ClickEventUpload.uploadEvent(context,ClickEventUpload.BAO_SHETUAN);
                    }
                    break;
                case 12://一卡通
                    Intent intentkt=new Intent(this,YikatongActivity.class);
                    startActivity(intentkt);
                    GlogUtil.glog(context, 2L, 1322101L, 0);
                    ClickEventUpload.uploadEvent(context, ClickEventUpload.YI_KA_TONG);
                    break;
                case 13://买零食
                    Intent intentydd = new Intent(context, HuodongMiNiWebViewActivity.class);
                    //判断是否登录
                    if (!account.isLogin()) {
                        account.goLogin(context, intentydd);
                        GlogUtil.glog(context, 2L, 1323101L, 1);
                    } else {
                        intentydd.putExtra("url", "http://api.campus.example:8889/apps/redirect/mls.php");
                        intentydd.putExtra("title", "买零食");
                        startActivity(intentydd);
                        ClickEventUpload.uploadEvent(context, "18");
                        GlogUtil.glog(context, 2L, 1323101L, 0);
                    }
                    break;
                case 15://想家了
                    // This module is opened in a new task and receives the account's mobile
                    // number. When none is stored, the default "0" read above is passed.
                    Intent intentxjl=new Intent(context,LunchActivity.class);
                    if(account.isLogin()){
                        intentxjl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentxjl.putExtra("mobile", strMobile);
                        startActivity(intentxjl);
                        ClickEventUpload.uploadEvent(context,ClickEventUpload.XIANG_JIA_LE);
                        GlogUtil.glog(context, 2L, 1325101L, 0);
                    }else{
                        //判断是否登录
                        account.goLogin(context,intentxjl);
                        GlogUtil.glog(context, 2L, 1325101L, 1);
                    }
                    break;
                // Index 20 is the "more" entry that initGridViewMenuData appends. It opens the
                // channel list rather than a module.
                case 20: //更多
                    Intent intent20 = new Intent(this,ChannelActivity.class);
                    startActivity(intent20);
                    break;
                default:break;
            }
        }
    }


    /**
     * Binds the views, fills the header from the saved school name, registers the broadcast
     * receiver, and starts an update at once if the launching intent carries a non-empty
     * "directUpdateUrl" extra.
     */
    private void initView(){
        //最外层滚动ScrollView
        scrollview = (ScrollView) findViewById(R.id.scrollview);

        //图片滚动
        f1 = (ViewFlipper) findViewById(R.id.f1);
        circlesTextView = (TextView) findViewById(R.id.circles);

        //导航
        gridView = (GridView) findViewById(R.id.gridview);

        //箭头
        arrow1 =  findViewById(R.id.arrow1);
        arrow2 =  findViewById(R.id.arrow2);


        //底部列表
        listView = (ScrollViewWithListView) findViewById(R.id.listView);
        // The list starts with an empty adapter. getHomeInferiorPicture replaces its data later
        // from the cache or the network.
        listAdapter = new HomeListViewAdapter(this,new ArrayList<HomeListItemBean>());
        listView.setAdapter(listAdapter);


        //个人账号
        View personBtn = findViewById(R.id.person_btn);
        personBtn.setOnClickListener(this);

        //校园信息
        schoolNameTxt = (TextView)findViewById(R.id.schoolNameTxt);
        // schoolNameTxt must be assigned before this call because initSchoolIconAndTxt writes into
        // it.
        String schoolName = new AccountTool(this).getPreferences().getString("STUDENT_SCHOOL_NAME", "");
        initSchoolIconAndTxt(schoolName); //加载校徽和校名

        // The exit action unregisters the receiver before finishing, which is why onDestroy has to
        // tolerate a second unregister. The update action passes the broadcast's "url" extra to
        // startUpdate.
        receiver=new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.zennovex.school.broadcast_exitapp")) {
                    unregisterReceiver(receiver);
                    finish();
                }else if(intent.getAction().equals("com.zennovex.school.broadcast_start_direct_update")){
                    startUpdate(intent.getStringExtra("url"));
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.zennovex.school.broadcast_exitapp");
        filter.addAction("com.zennovex.school.broadcast_start_direct_update");
        registerReceiver(receiver, filter);

        String directUpdateUrl = getIntent().getStringExtra("directUpdateUrl");
        if(directUpdateUrl!=null && !directUpdateUrl.equals("")){
            startUpdate(directUpdateUrl);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled, then asks DownloadFileService to fetch the
     * URL under the name "school3.apk". The dialog stays indeterminate until the first progress
     * result arrives.
     */
    public void startUpdate(String url){
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在下载更新,请稍候...");
		mProgressDialog.setMax(100);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		Intent intentDownload = new Intent(this, DownloadFileService.class);
		intentDownload.putExtra("url", url);
		intentDownload.putExtra("saveFileName", "school3.apk");
		// The Handler is created on the calling thread, which here is the main thread, so
		// DownloadReceiver callbacks can update the dialog directly.
		intentDownload.putExtra("receiver", new DownloadReceiver(new Handler()));
		startService(intentDownload);
    }

    /**
     * Accepts the archive only when it parses, carries at least one signature, has this app's
     * package name, and has a signature array equal element by element to the installed app's. Any
     * missing piece, or failing to look up the installed package, returns false.
     */
    private boolean isSignedAsThisApp(String apkPath) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file that is not a valid APK, so this guard
            // also rejects corrupt or partial downloads.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Copies the downloaded file into the app's private files directory under the same name,
     * replacing any earlier copy. Any read or write failure returns null, which the caller treats
     * as a failed check.
     */
    private File copyUpdateToPrivateDir(String srcPath) {
        File dest = new File(getFilesDir(), "school3.apk");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The output is closed explicitly and set to null before the file is marked readable,
            // so all bytes are flushed first and the finally block does not close it a second
            // time.
            out.close();
            out = null;
            // The false argument makes the copy readable by every user, not only its owner.
            dest.setReadable(true, false);
            return dest;
        } catch (IOException e) {
            return null;
        } finally {
            try { if (in != null) in.close(); } catch (IOException e) { }
            try { if (out != null) out.close(); } catch (IOException e) { }
        }
    }

    /**
     * 9宫格菜单
     * @return
     */
    public List<GridMenuBean> initGridViewMenuData(){
        //封装数据源
        List<GridMenuBean> list = new ArrayList<GridMenuBean>();

        // Builds the grid list from the "menus" id array in the account preferences, falling back
        // to Const.menus. Unknown ids are skipped. For example, with 12 ids, the collapsed state
        // keeps 8, shows the down arrow and adds no "more" item. The expanded state keeps all 12,
        // shows the up arrow and adds "more". With 5 ids, both arrows are hidden and "more"
        // becomes the sixth item.
        try {
            SharedPreferences sharedPreferences = new AccountTool(this).getPreferences();
            //没有保存的菜单时用产品默认菜单
            JSONArray menus = new JSONArray(sharedPreferences.getString("menus", Const.menus.toString()));
            int size = menus.length();
            // Only the collapsed state is capped. Expanded, every stored id is walked.
            if (isShowAllGridViewItem==false && size >= 8) {
                size = 8; //收起时最多显示8项
            }


            Animation shake = AnimationUtils.loadAnimation(context,R.anim.arrow_anim);
            Animation up = AnimationUtils.loadAnimation(context,R.anim.arrow_up_anim);
            //是否显示箭头图标
            if(menus.length()>=8) {
                // The arrows depend on the full stored length, not the capped size. With exactly 8
                // ids the down arrow still appears, and expanding adds only the "more" item.
                if (isShowAllGridViewItem==false && size < 9) {
                    arrow1.setVisibility(View.VISIBLE);//切换为显示向下箭头
                    arrow2.setVisibility(View.GONE);//隐藏向上箭头

                    //向下箭头开始动画，清除向上箭头动画
                    arrow1.startAnimation(shake);
                    arrow2.clearAnimation();
                } else {
                    arrow1.setVisibility(View.GONE);//隐藏向下箭头
                    arrow2.setVisibility(View.VISIBLE);//切换为显示向上箭头

                    //清除向下箭头动画，向上箭头开始动画
                    arrow1.clearAnimation();
                    arrow2.startAnimation(up);
                }
            }else{
                arrow1.setVisibility(View.GONE);//隐藏向下箭头
                arrow2.setVisibility(View.GONE);//隐藏向上箭头
            }



            //循环9宫格一维数组
            for (int i = 0; i < size; i++) {
                // Each entry must be an integer. A non-integer entry throws, the catch below ends
                // the loop, and the items collected so far are returned.
                int index = menus.getInt(i); //取出一项数据
                if (index == 1) {
                    list.add(new GridMenuBean(1, "爱校园", R.drawable.btn_red_ch, R.drawable.home_img1));
                } else if (index == 3) {
                    list.add(new GridMenuBean(3, "上WiFi", R.drawable.btn_yellow_ch, R.drawable.home_img5));
                } else if (index == 4) {
                    list.add(new GridMenuBean(4, "耍应用", R.drawable.btn_green_ch, R.drawable.home_img6));
                } else if (index == 5) {
                    list.add(new GridMenuBean(5, "搞活动", R.drawable.btn_yellow_ch, R.drawable.home_img_24));
                } else if (index == 6) {
                    list.add(new GridMenuBean(6, "抢优惠", R.drawable.btn_blue_ch, R.drawable.home_img_23));
                } else if (index == 7) {
                    list.add(new GridMenuBean(7, "汇音乐", R.drawable.btn_green_ch, R.drawable.home_img_26));
                } else if (index == 11) {
                    list.add(new GridMenuBean(11, "抱社团", R.drawable.btn_blue_ch, R.drawable.baoshetuan));
                } else if (index == 9) {
                    list.add(new GridMenuBean(14, "Mini厅", R.drawable.btn_red_ch, R.drawable.mini));
                } else if (index == 10) {
                    list.add(new GridMenuBean(10, "学霸控", R.drawable.btn_red_ch, R.drawable.xbk));
                } else if (index == 8) {
                    list.add(new GridMenuBean(8, "迎新生", R.drawable.btn_blue_ch, R.drawable.yxs));
                } else if (index == 12) {
                    list.add(new GridMenuBean(12, "一卡通", R.drawable.btn_yellow_ch, R.drawable.ykt));
                } else if (index == 13) {
                    list.add(new GridMenuBean(13, "买零食", R.drawable.btn_mls_ch, R.drawable.mls));
                } else if (index == 14 ) {
                    list.add(new GridMenuBean(9, "学生惠", R.drawable.btn_blue_ch, R.drawable.xsh));
                } else if(index == 15){
                    list.add(new GridMenuBean(15, "想家了", R.drawable.btn_blue_ch, R.drawable.homesick));
                }
            }
            // "More" is appended when expanded, or when collapsed with 7 or fewer items. With 8 or
            // more items collapsed, the down arrow takes its place.
            if (isShowAllGridViewItem || size <= 7) {
                list.add(new GridMenuBean(20, "更多", R.drawable.btn_more, R.drawable.home_img_25));
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return list;
    }

    //侧滑菜单
    private void initMenu() {
        // The menu slides in from the right and can be dragged open only from the screen margin,
        // which keeps horizontal swipes on the content (such as the banner) from opening it.
        SlidingMenu sm = getSlidingMenu();

        sm.setMode(SlidingMenu.RIGHT);
        sm.setShadowWidth(UiTool.dip2px(this, 10));//阴影区域

        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); //触屏事件
        setBehindContentView(R.layout.menu_frame);

        // The menu frame layout is set as the behind view first, so the container exists when
        // MenuFragment is placed into it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();


        findViewById(R.id.menu_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.playSound(3);
                        toggle(); //打开\隐藏菜单
                    }
                });

    }

    /**
     * A fresh grid adapter is built on every start, so menu or visibility changes saved while the
     * screen was hidden appear when it returns.
     */
    @Override
    protected void onStart() {
        //初始化九宫格适配器
        gridViewAdapter = new GridViewAdapter(context,initGridViewMenuData());
        gridViewAdapter.setVisible(getCacheGridViewVisible()); //学校开放的菜单
        gridView.setAdapter(gridViewAdapter);
        gridViewAdapter.notifyDataSetChanged(); //注意，所有的notifyDataSetChanged()必须放在适配器的setData()之后

        //启动轮播计时器
        timer = new Timer();
        // The first tick comes after 5 seconds, then one every 4 seconds. It only posts a message,
        // because the timer thread must not touch views.
        timer.schedule(new TimerTask() {
            // This Handler is created while onStart runs on the main thread, so handleMessage and
            // switchAd run there. Nothing happens until loading sets startSwitchAd.
            private Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    try{
                        if (startSwitchAd) {
                            switchAd(true);
                        }
                    }catch(Throwable e){
                        e.printStackTrace();
                    }
                }
            };

            public void run() {
                //通过发消息给handler
                handler.sendMessage(new Message());
            }
        }, 5000L, 4000L);

        // The base onStart is called after the adapter and timer are set up, not first.
        super.onStart();
    }

    //停止轮播计时器
    @Override
    protected void onStop() {
        // cancel timer
        if (timer != null) {
            // timer can be null if onStop runs without a matching onStart. The field is cleared so
            // a cancelled timer is never reused.
            timer.cancel();
        }
        timer = null;
        super.onStop();
    }


    //获取每一个轮播页
    private View markSuitView(JSONObject row) throws Exception {
        // Builds one banner page from a row. The image URL comes from its "pic" key. A row without
        // that key throws, and the caller's catch stops the rest of the banner setup.
        View view = layoutInflater.inflate(R.layout.main_item2, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);

        //指定图片地址
        String image=row.getString("pic");
        ImageLoader.getInstance().displayImage(image, imageView, ImageLoaderUtil.createDetailOption());

        // The row is kept as the view's tag so a tap can later read its "url" and "id" from the
        // current view.
        view.setTag(row);
        return view;
    }

    /**
     * Exposes the bottom list view to callers outside this activity.
     */
    public ListView getListView(){
        return listView;
    }

    //切换轮播图，isAdd为true时显示下一张，否则显示上一张
    private void switchAd(boolean isAdd) throws Exception {
        // Steps adIndex by one in either direction and shows child adIndex mod adSize. For
        // example, with adSize 4 and adIndex 1073741820, the next call shows child 1 and the
        // previous call shows child 3. Each direction has its own enter and exit animations so the
        // slide matches the swipe.
        if (isAdd) {
            f1.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.right_in));
            f1.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.left_out));

            int shownIndex =  ++adIndex% adSize; // 得到真正应该显示的图片下标
            f1.setDisplayedChild(shownIndex); //设置显示图片索引下标
            circlesTextView.setText(Html.fromHtml(getStr(shownIndex)));//焦点图片点索引
        } else {
            f1.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
            f1.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.right_out));

            int shownIndex = --adIndex% adSize;
            f1.setDisplayedChild(shownIndex);
            circlesTextView.setText(Html.fromHtml(getStr(shownIndex)));
        }
    }

    /**
     * Fetches banner rows and the school's open-menu list on a background thread, then always
     * posts to a main-thread handler. The handler either builds the carousel or shows a network
     * error toast.
     */
    private void loadBannerData() {
        new Thread() {
            // Created while the Thread subclass is built in onCreate on the main thread, so the
            // view work in handleMessage is on the UI thread.
            private Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    try{
                        gridViewAdapter.setVisible(getCacheGridViewVisible()); //学校开放的菜单已更新
                        // 初始化banner
                        if (rows != null) {
                            adSize = rows.length();
                            // An empty result still needs one page, so a local default image is
                            // added and adSize is counted as 1. The loop below then adds nothing,
                            // and auto-switching stays off.
                            if(adSize == 0){
                                //没有广告时显示默认图片
                                View view = layoutInflater.inflate(R.layout.main_item2, null);
                                ImageView imageView = (ImageView) view.findViewById(R.id.image);

                                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.xxgk));
                                f1.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                adSize ++; //默认图片占一页
                            }

                            // startSwitchAd is set to true for each row added, and the child-count
                            // check below turns it off again when there is only one page.
                            for (int i = 0; i < rows.length(); i++) {
                                row1 = rows.getJSONObject(i);
                                f1.addView(markSuitView(row1), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                startSwitchAd = true;
                            }

                            if(f1.getChildCount()<=1){
                                startSwitchAd = false;
                            }

                            // Moves adIndex down to a multiple of adSize so the first page is
                            // shown and later steps wrap cleanly. For example, with adSize 4,
                            // 1073741823 % 4 = 3, so adIndex becomes 1073741820 and the shown
                            // index becomes 0.
                            int shownIndex = adIndex % adSize; // 得到真正应该显示的图片下标
                            adIndex -= shownIndex;
                            shownIndex = adIndex % adSize; // 得到真正应该显示的图片下标
                            f1.setDisplayedChild(shownIndex); //设置显示图片索引下标
                            circlesTextView.setText(Html.fromHtml(getStr(shownIndex)));//焦点图片点索引

                            // Swipes and taps are handled only once real pages exist.
                            f1.setOnTouchListener(new AdSwitchListener());
                            //加载完成将loading隐藏
                            findViewById(R.id.fad).setVisibility(View.GONE);
                            // Returning here skips the failure toast. It appears only when rows is
                            // still null, that is, when the request failed or returned no array.
                            return;
                        }
                        Toast.makeText(MainActivity2.this, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }catch(Throwable e){
                        e.printStackTrace();
                    }
                }
            };

            public void run() {
                //发送Http请求获取广告数据
                try {
                    // The school id defaults to "0" when nobody has logged in. It is signed
                    // together with the current time so the request carries a timestamp and a
                    // matching signature.
                    String schoolId = new AccountTool(context).getString("STUDENT_SCHOOL_ID", "0");
                    long timestamp = Calendar.getInstance().getTimeInMillis();

                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("school_id", schoolId));
                    params.add(new BasicNameValuePair("timestamp", String.valueOf(timestamp)));
                    params.add(new BasicNameValuePair("sign", UiTool.sign(timestamp, schoolId)));

                    rows = HttpUtil.postJsonArray("http://api.campus.example:8889/school/index.php/Mobile/Ad/getIndexAds", params);
                    //学校开放的菜单，存入缓存
                    JSONArray menus = MainGridViewMenuData.getMainGridViewMenuData(context);
                    // The open-menu list is cached only when it was fetched. Otherwise
                    // getCacheGridViewVisible keeps the older value or writes the default.
                    if (menus != null) {
                        SimpleCache.getInstance(App.self).set("MainGridViewMenuData/getMainGridViewMenuData", menus.toString());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally so the UI is told even after an exception. In that case rows
                    // is null and the toast is shown.
                    handler.sendMessage(new Message());
                }
            }
        }.start();
    }
    //生成轮播指示点
    public String getStr(int showIndex) {
        // Builds one HTML dot per page, highlighting the dot at showIndex. For example, adSize 3
        // and showIndex 1 give grey, blue, grey.
        StringBuffer str = new StringBuffer("");
        for (int i = 0; i < adSize; i++) {
            if(i == showIndex){
                str.append("<font color='#1e88ba'>●</font>"); //蓝色点
            }else{
                str.append("<font color='#c9c9c9'>●</font>"); //灰色点
            }
        }
        return str.toString();
    }

    //上WiFi
    private void useWifi(){
        // Plays the same click sound the grid already played in its item listener, then opens the
        // WiFi login screen.
        App.playSound(3);
        Intent intent = new Intent(context, WifiLoginActivity1.class);
        startActivity(intent);
    }

    /**
     * Only the account button is handled. Logged-in users go straight to the account screen.
     * Otherwise the account intent is passed to goLogin to follow after login.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.person_btn) { //个人账号
            AccountTool account = new AccountTool(this) ;
            // 如果已经登录，直接跳进账号中心；否则先登录，再跳进账号中心
            Intent tartgetIntent = new Intent(this, MeActivity.class);
            if (account.isLogin()) {
                startActivity(tartgetIntent);
            } else {
                account.goLogin(this, tartgetIntent);
            }

        }
    }
    /*
     * 生成默认可见菜单的Json数组
     */
    public String initDefualtMenuVisiableData(){

        // Produces the fallback visibility list: six objects whose "menu_id" values are the
        // strings "1" to "6". getCacheGridViewVisible stores it when the cache is empty.
        JSONArray jsonArray = new JSONArray();
        try{
            JSONObject o1 = new JSONObject();
            o1.put("menu_id","1");
            JSONObject o2 = new JSONObject();
            o2.put("menu_id","2");
            JSONObject o3 = new JSONObject();
            o3.put("menu_id","3");
            JSONObject o4 = new JSONObject();
            o4.put("menu_id","4");
            JSONObject o5 = new JSONObject();
            o5.put("menu_id","5");
            JSONObject o6 = new JSONObject();
            o6.put("menu_id","6");
            jsonArray.put(o1);
            jsonArray.put(o2);
            jsonArray.put(o3);
            jsonArray.put(o4);
            jsonArray.put(o5);
            jsonArray.put(o6);
        }catch(Exception e){
            e.printStackTrace();
        }
        return jsonArray.toString();

    }

    //从缓存读取可见菜单，缓存为空时写入默认菜单

    public HashMap<String,String> getCacheGridViewVisible(){
        //从缓存里拿出具备哪些功能模块
        SimpleCache cache = SimpleCache.getInstance(App.self);
        // This key is shared with loadBannerData, which stores the server's menu list under it. It
        // is therefore either the server list or the default written below.
        String key = "MainGridViewMenuData/getMainGridViewMenuData";
        String str = cache.get(key);
        // An empty cache is filled with the default list and then read back, so the same parsing
        // path runs in both cases.
        if(TextUtils.isEmpty(str)){
            cache.set(key, initDefualtMenuVisiableData());
            str = cache.get(key);
        }
        HashMap<String,String> hashMap = null;
        try {
            hashMap = getHashMap(new JSONArray(str));
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparsable cache content gives an empty map rather than null, so callers always
            // receive a map.
            hashMap = new HashMap<String, String>();
        }

        return hashMap;
    }

    /**
     * Json 数组转换为 HashMap，键和值都是menu_id
     * @param jsonArray
     * @return
     */
    public HashMap<String,String> getHashMap(JSONArray jsonArray){
        // Maps each "menu_id" to itself so callers can test membership by key. Duplicate ids
        // collapse into one entry, and entries missing the key are skipped with a logged stack
        // trace.
        HashMap<String,String> hashMap = new HashMap<String,String>();
        int size = jsonArray.length();
        for(int i=0;i<size;i++){
            try {
                hashMap.put(jsonArray.getJSONObject(i).getString("menu_id"), jsonArray.getJSONObject(i).getString("menu_id"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    /*
     *监听向左向右的滑动事件
     */
    private class AdSwitchListener implements View.OnTouchListener {
        /**
         * Where the current gesture started. The move and up handlers measure the drag against it.
         */
        private float downX, downY;

        /**
         * Tells a horizontal swipe (page change) from a vertical drag (page scroll) and from a tap
         * (open the banner). It always returns true, so the flipper consumes every touch it
         * receives.
         */
        public boolean onTouch(View v, MotionEvent event) {
            try{
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stops the outer ScrollView from taking the gesture while it might still
                        // be a horizontal swipe.
                        scrollview.requestDisallowInterceptTouchEvent(true);
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        float movedX = event.getX();
                        float movedY = event.getY();
                        float offsetX = Math.abs(movedX - downX);
                        float offsetY = Math.abs(movedY -downY);

                        // The drag angle from horizontal, in degrees. For example, 10 px across
                        // and 30 px down gives about 71.6 degrees. Anything above 60 counts as
                        // vertical and is handed back to the ScrollView.
                        double radian = Math.atan2(offsetY, offsetX);
                        double angle = radian * 180 / Math.PI;
                        if(angle > 60){
                            scrollview.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    }
                    // A horizontal move of more than 100 px changes the page, and the direction
                    // picks previous or next. A smaller move is treated as a tap on the current
                    // banner.
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        if ((upX - downX) > 100) { //left到right
                            switchAd(false);
                        } else if ((downX - upX) > 100) { //right到left
                            switchAd(true);
                        } else {
                            App.playSound(3);
                            // Reads the row that markSuitView stored as the tag of the displayed
                            // page.
                            JSONObject row = (JSONObject) f1.getCurrentView().getTag();
                            try{
                                AccountTool account = new AccountTool(context);

                                Intent intent = new Intent(context, HuodongMiNiWebViewActivity.class); //轮播图webview
                                // Logged-in users open the row's URL in the web view, logged under
                                // a code made by adding the row id to a fixed base. Logged-out
                                // users get the login flow with a bare intent.
                                if(account.isLogin()){
                                    intent.putExtra("url", row.getString("url"));
                                    intent.putExtra("title", "活动内容");
                                    GlogUtil.glog(context, 2L, (long) (111010 + row.getInt("id")), 0);
                                    context.startActivity(intent);
                                }else{
                                    account.goLogin(context,intent);
                                    GlogUtil.glog(context, 2L, 1325101L, 1);

                                }
                            }catch(Throwable  e){
                                e.printStackTrace();
                            }
                            ClickEventUpload.uploadEvent(context,ClickEventUpload.HOME_BANNER);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scrollview.requestDisallowInterceptTouchEvent(false);
                        break;
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
            // Consuming the event keeps the move and up events coming to this listener after the
            // down event.
            return true;
        }
    }

    //监听两次返回键，如果连续在两秒之内按下返回键，则退出应用
    @Override
    public void onBackPressed() {

        // The first press only warns and records the time. A second press less than 2000 ms later
        // finishes the activity. For example, presses at t and t+1500 exit, while a second press
        // at t+2500 just warns again and resets the timer.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 2 * 1000) {
            finish();

        } else  {
            Toast.makeText(context, "再按一次退出SC掌上大学", Toast.LENGTH_SHORT).show();
            lastClickTime = now;
        }
    }
    //学校logo
    public void getSchoolLogo(){
        // Shows the last cached logo URL at once, then asks the server again. The callback caches
        // and shows the new URL, so a changed logo appears in the same session and from the start
        // on the next launch.
        final ImageView imageView = (ImageView) findViewById(R.id.schoolImageView);

        /**
         * 先显示本地缓存的校徽
         * 再从后台更新
         */

        String url = LocalPreferences.getInstance(App.self).getCacheString("MainActivity2:getSchoolLogo");
        //设置
        if(!StringUtils.isBlank(url)){
            ImageLoader.getInstance().displayImage(
                    url,
                    imageView,
                    ImageLoaderUtil.createNormalOption(R.drawable.logo_h1,R.drawable.logo_h1,R.drawable.logo_h1)
            );
        }

        //接口
        DataUtil.getSchoolLogo(new Callback<String>(){
            @Override
            public void onHandle(String data) {
                try{
                    JSONArray jsonArray = new JSONArray(data);
                    // An empty response array leaves both the cached URL and the displayed image
                    // as they were.
                    if(jsonArray.length()>0){
                        String url = jsonArray.getJSONObject(0).getString("logo");

                        //本地存储url地址
                        LocalPreferences.getInstance(App.self).saveCacheString("MainActivity2:getSchoolLogo", url);
                        //加载图片
                        ImageLoader.getInstance().displayImage(url, imageView,
                                ImageLoaderUtil.createNormalOption(R.drawable.logo_h1,R.drawable.logo_h1,R.drawable.logo_h1)
                        );
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    //首页底部推荐图文
    public void getHomeInferiorPicture(){

        //尝试去本地缓存取
        String localCache = LocalPreferences.getInstance(context).getCacheString("MainActivity2:getHomeInferiorPicture");
        // Fills the bottom list in two passes: first from the cached JSON if there is any, then
        // from the network response. Each pass is capped at the first 10 items, so 15 items show
        // as 10. Only a non-empty network result is written back to the cache, so an empty reply
        // never wipes a good cache.
        if(!StringUtil.isBlank(localCache)){
            Type listType = new TypeToken<List<HomeListItemBean>>() {}.getType();
            //转换为一个list对象
            Gson gson = new Gson();
            // Gson fills HomeListItemBean objects from the JSON and ignores keys the bean has no
            // fields for.
            List<HomeListItemBean> homeListItemBeans = gson.fromJson(localCache,listType); //解析json[忽略不存在的key]

            //设置数据源，重置adapter
            if(homeListItemBeans.size() > 0){
                if(homeListItemBeans.size()>10){ //最多显示10条
                    List<HomeListItemBean> t = new ArrayList<HomeListItemBean>();
                    for(int i=0; i<10; i++){
                        t.add(homeListItemBeans.get(i));
                    }
                    listAdapter.setListdata(t);
                }else{
                    listAdapter.setListdata(homeListItemBeans);
                }

                //刷新数据源
                listAdapter.notifyDataSetChanged();
            }
        }

        //加载数据
        DataUtil.getHomeInferiorPicture(new Callback<String>() {
            @Override
            public void onHandle(String data) {
                Type listType = new TypeToken<List<HomeListItemBean>>() {
                }.getType();
                // 转换为一个list对象
                Gson gson = new Gson();
                // The raw response string, not the trimmed list, is what gets cached below, so
                // later reads are trimmed again in the same way.
                List<HomeListItemBean> homeListItemBeans = gson.fromJson(data, listType); //解析json[忽略不存在的key]

                if(homeListItemBeans.size() > 0){
                    if(homeListItemBeans.size()>10){ //最多显示10条
                        List<HomeListItemBean> t = new ArrayList<HomeListItemBean>();
                        for(int i=0; i<10; i++){
                            t.add(homeListItemBeans.get(i));
                        }
                        listAdapter.setListdata(t);
                    }else{
                        listAdapter.setListdata(homeListItemBeans);
                    }
                    //设置数据源
                    listAdapter.notifyDataSetChanged();
                    //存到本地
                    LocalPreferences.getInstance(context).saveCacheString("MainActivity2:getHomeInferiorPicture", data);
                }
            }
        });

        //滚动主页最顶部
        scrollview.scrollTo(0, 0);

    }

    /**
     * 下载app新版本
     */
    private class DownloadReceiver extends ResultReceiver {

        /**
         * Receives progress from DownloadFileService and drives the dialog, then checks and
         * installs the update when the download reaches 100.
         */
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Only results with this code are handled, and they carry an integer "progress" value.
            // Other result codes are ignored.
            if (resultCode == 8512) {
                int progress = resultData.getInt("progress");

                // Switches off the indeterminate style on the first real progress value so the bar
                // shows a percentage.
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgress(progress);
                // The flag is set before the dialog is dismissed so a repeated 100 result cannot
                // start a second check and install.
                if (progress == 100 && executeStarted == false) {
                	executeStarted = true;
                	mProgressDialog.dismiss();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // This path is the external storage root plus the same file name that was
                    // passed to the service.
                    String filePath = Environment.getExternalStorageDirectory().toString() + "/" + "school3.apk";
                    // The file is copied into private storage before it is checked, so the bytes
                    // that get verified are the bytes that get installed.
                    File apkFile = copyUpdateToPrivateDir(filePath);
                    // A failed copy or a package or signature mismatch shows a toast and stops.
                    // The dialog is already gone and executeStarted stays set, so this download
                    // will not be tried again.
                    if (apkFile == null || !isSignedAsThisApp(apkFile.getPath())) {
                        Toast.makeText(MainActivity2.this, "更新包校验失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The install intent uses the URI that IntallApkUtil builds for the private
                    // copy. The read-grant flag lets the installer open it.
                    intent.setDataAndType(IntallApkUtil.uriOf(apkFile), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);

                    // After 2 seconds, the exit broadcast closes any other listening screens and
                    // this activity finishes, leaving the installer in front.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							//退出App
	                        Intent intnet = new Intent("com.zennovex.school.broadcast_exitapp");
	                        sendBroadcast(intnet);
	                        MainActivity2.this.finish();
						}
                    }, 2000);
                }
            }
        }
    }

}
