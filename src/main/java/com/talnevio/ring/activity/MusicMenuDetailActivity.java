/*
 * Shows one music collection: a header filled from the MusicMenuModel passed in the intent, a
 * track list fetched by posting the collection uuid, and back-to-back playback of that list on the
 * shared AudioTrackPlayer. The activity is the player's callback, so startPlay, updateProgress and
 * stopPlay post to the main-thread handler and redraw only the row at startItem, and only while
 * that row is on screen. startItem is the shared cursor: clickItem sets it, the shared runnable
 * plays that entry, and stopPlay moves it to the next entry while goOnPlaying is true. A like
 * needs a stored token; without one a login dialog is shown, and message 100010 on the handler
 * replays the like click.
 */
package com.talnevio.ring.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.talnevio.ring.MResource;
import com.talnevio.ring.ParentActivity;
import com.talnevio.ring.adapter.MusicMenuDetailAdapter;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.inter.MusicMenuClickCallback;
import com.talnevio.ring.inter.PlayerCallback;
import com.talnevio.ring.model.MusicCollectionDetail;
import com.talnevio.ring.model.MusicMenuModel;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.model.enumModel.MagaEnum;
import com.talnevio.ring.util.AudioTrackPlayer;
import com.talnevio.ring.util.ImageUtil;
import com.talnevio.ring.util.ImageUtilHead;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.CircleImageView;
import com.talnevio.ring.widget.PlayButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicMenuDetailActivity extends ParentActivity implements PlayerCallback,
        MusicMenuClickCallback {
    //加载数据的界面
    private LinearLayout progressView;
    /**
     * Spins with rotate while a list request is in flight. It is cleared when the list arrives and
     * also when the request fails.
     */
    private ImageView progressImg;
    private Animation rotate;

    //没有数据时显示的界面
    private LinearLayout noResourcesFound;

    private ImageView imageView;
    private TextView title;
    private CircleImageView authorImg;
    private TextView author;
    private TextView musicNum;
    private TextView content;
    private LinearLayout love;
    private TextView loveCount;

    private ListView listView;
    private List<MusicCollectionDetail> data;
    private MusicMenuDetailAdapter adapter;

    private Handler handler;
    private AudioTrackPlayer player;
    private PhoneMsgUtil util;

    /**
     * Read from the intent extra "data" and used at once in onCreate, so callers must always
     * supply it.
     */
    private MusicMenuModel menuModel;
    /**
     * Index into data of the current or last track, or -1 for none. It can sit at data.size()
     * after the last track ends, and every range check below treats that as no row to draw.
     */
    private int startItem = -1;
    /**
     * Set to startItem when the player reports a start, and set to -1 on stop. updateProgress only
     * switches the button to its playing look when this equals startItem.
     */
    private int lastStartItem = -1;
    /**
     * When true, stopPlay moves on to the next entry. A pause click and destoyPlaying clear it so
     * that a stop does not chain to the next track.
     */
    private boolean goOnPlaying = true;
    private boolean hideLoveIcon = false;
    /**
     * The caller's list index for this collection, returned in the like broadcast; -1 when the
     * extra is absent.
     */
    private int position = -1;

    /**
     * onScroll reads these flags to redraw a row that scrolls back into view. buffering is true
     * from choosing an item until the player calls startPlay.
     */
    private boolean isPlaying = false;
    private boolean buffering = false;
    /**
     * Set while the playing row is scrolled off screen, so onScroll redraws that row only once,
     * when it comes back.
     */
    private boolean executeOnScroll = false;

    private UserShared helper;
    /**
     * Record which action opened the login dialog so the handler can resume it after login.
     */
    private boolean isLove = false;
    private boolean isShare = false;

    @SuppressLint({"HandlerLeak", "InflateParams"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_music_menu_detail"));
        initObj(this);
        helper = new UserShared(this);

        this.menuModel = (MusicMenuModel) this.getIntent()
                .getSerializableExtra("data");
        this.hideLoveIcon = this.getIntent().getBooleanExtra("hideLoveIcon", false);
        this.position = this.getIntent().getIntExtra("position", -1);
        MobclickAgent.onEvent(this, "event_enter_music_menu_detail", this.menuModel.getTitle());
        // Created in onCreate on the main thread, so work posted from network and player callbacks
        // runs where views may be touched.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 登录成功后继续之前的操作
                    case 100010:
                        // performClick runs the love listener again, which now finds the saved
                        // token and sends the like. The flag is cleared afterwards so a repeated
                        // message does not like twice.
                        if (isLove) {
                            love.performClick();
                            isLove = false;
                        } else if (isShare) {
                            isShare = false;
                        }
                        break;
                }
            }
        };
        this.findViewById(MResource.getIdByName(this, "id", "backButton")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        // The player is shared through LoginConstants, so it is stopped here or
                        // the track would keep playing after this screen closes.
                        if (player != null) {
                            player.stopPlay();
                        }
                        screenManager.popActivity(MusicMenuDetailActivity.this);
                    }
                });

        //旋转的动画
        this.rotate = AnimationUtils.loadAnimation(this,
                MResource.getIdByName(this, "anim", "progress_rotate"));

        //加载数据的界面
        this.progressView = (LinearLayout) this.findViewById(MResource.getIdByName(this, "id", "progressView"));
        this.progressImg = (ImageView) this.findViewById(MResource.getIdByName(this, "id", "img"));
        // The loading view shows before the first request and stays until the request succeeds or
        // fails.
        this.progressView.setVisibility(View.VISIBLE);
        this.progressImg.startAnimation(this.rotate);

        //没有数据时显示的界面
        this.noResourcesFound = (LinearLayout) this.findViewById(MResource.getIdByName(this, "id", "noResourcesFound"));
        // The empty or failure view doubles as a retry button. It hides the list, shows the
        // spinner again and repeats the request.
        this.noResourcesFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noResourcesFound.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressImg.startAnimation(rotate);
                getCompilationDetailData();
            }
        });

        // Registering this activity as the callback sends start, progress, stop and failure events
        // here.
        player = LoginConstants.getPlayer(this);
        player.setCallBack(this);

        this.util = new PhoneMsgUtil(this);
        int width = util.getDPI()[0];
        // Integer division makes a square about two fifths of the screen width: a 1080 width gives
        // 1080 / 5 = 216, times 2 = 432 pixels per side.
        int height = width / 5 * 2;

        this.imageView = (ImageView) this.findViewById(MResource.getIdByName(this, "id", "imageView"));
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = height;
        lp.width = height;
        ImageUtil imageUtil = new ImageUtil(this);
        imageUtil.display(this.menuModel.getTitleImg(), this.imageView,
                MResource.getIdByName(this, "drawable", "image_loading_1"),
                MResource.getIdByName(this, "drawable", "image_load_failure_1"));
        this.title = (TextView) this.findViewById(MResource.getIdByName(this, "id", "title"));
        // Wraps the title in brackets and uses a placeholder when the title is null or empty.
        this.title.setText("【" + (ToolsUtil.isStringNullOrEmpty(this.menuModel.getTitle()) ? "无标题" : this.menuModel.getTitle()) + "】");

        this.authorImg = (CircleImageView) this.findViewById(MResource.getIdByName(this, "id", "authorImg"));

        ImageUtilHead.init(this);
        ImageUtilHead.display(this.menuModel.getHeadImg(), this.authorImg,
                MResource.getIdByName(this, "drawable", "main_user_icon"),
                MResource.getIdByName(this, "drawable", "main_user_icon"));

        this.author = (TextView) this.findViewById(MResource.getIdByName(this, "id", "author"));
        this.author.setText((ToolsUtil.isStringNullOrEmpty(this.menuModel.getUserName()) ? "佚名" : this.menuModel.getUserName()));
        this.musicNum = (TextView) this.findViewById(MResource.getIdByName(this, "id", "musicNum"));
        // Left unset for a zero count. The count is rewritten with the fetched list size once the
        // request succeeds.
        if (this.menuModel.getMusicCount() != 0) {
            this.musicNum.setText("（共收录歌曲 " + String.valueOf(this.menuModel.getMusicCount()) + " 首）");
        }
        this.content = (TextView) this.findViewById(MResource.getIdByName(this, "id", "content"));
        // Full-width spaces indent the first line, and each newline is replaced so every later
        // paragraph gets the same indent.
        this.content.setText("　　" + (ToolsUtil.isStringNullOrEmpty(this.menuModel.getContent()) ? "该歌单没有介绍文字" :
                this.menuModel.getContent().replace("\n", "\n　　")));
        this.love = (LinearLayout) this.findViewById(MResource.getIdByName(this, "id", "love"));
        this.loveCount = (TextView) this.findViewById(MResource.getIdByName(this, "id", "loveCount"));
        // This text is later parsed and incremented after a successful like, so it must stay a
        // plain integer.
        this.loveCount.setText(String.valueOf(this.menuModel.getLikecount()));
        // With hideLoveIcon the like button is hidden and never gets a listener, so no like
        // request can start from this screen.
        if (this.hideLoveIcon) {
            this.love.setVisibility(View.GONE);
        } else {
            this.love.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty stored token sends the like at once. Otherwise a login dialog
                    // receives the handler, and isLove marks the like to replay after login.
                    UserInfo user = helper.queryUserInfo();
                    if (!ToolsUtil.isStringNullOrEmpty(user.getToken())){
                        raiseLoveCount();
                    }else {
                        LoginDialog setDialog = new LoginDialog(MusicMenuDetailActivity.this, user, handler);
                        setDialog.buildSettingDialog(love);
                        isLove = true;
                    }
                }
            });
        }

        this.listView = (ListView) this.findViewById(MResource.getIdByName(this, "id", "music_menu_list"));
        // Inflated as the list footer. Its image height is the screen width / 6.5, so 1080 gives
        // 166 pixels.
        View header = LayoutInflater.from(this).inflate(MResource.getIdByName(this, "layout", "music_menu_detail_footer"), null);

        ImageView footer = (ImageView) header.findViewById(MResource.getIdByName(this, "id", "footer"));
        ViewGroup.LayoutParams params = footer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) (util.getDPI()[0] / 6.5);
        footer.setLayoutParams(params);
        // data must exist before the scroll listener is set, because onScroll reads data.size() on
        // any callback.
        this.data = new ArrayList<>();
        // The footer is added before any adapter is set; on older Android versions addFooterView
        // fails after setAdapter. The footer takes one extra list position, which the startItem <
        // data.size() checks exclude.
        listView.addFooterView(header);

        //监听列表滚动，为了当返回这个列表的时候改变正在播放项的播放按钮的状态
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //如果正在播放项的position在data范围内，并且在listView可见范围内
                if (startItem >= 0 && startItem < data.size()
                        && startItem <= listView.getLastVisiblePosition()
                        && startItem >= listView.getFirstVisiblePosition()) {
                    if (executeOnScroll) {
                        LogUtil.error("executeOnScroll startItem=" + startItem);
                        executeOnScroll = false;
                        View startView = listView.getChildAt(startItem
                                - listView.getFirstVisiblePosition());
                        PlayButton playButton = (PlayButton) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "buttonPlay"));
                        TextView playTime = (TextView) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "playTime"));
                        int time = (int) data.get(startItem)
                                .getMusicPlayTime();

                        // Playing but not buffering: time is the full duration, so per = 100 - 100
                        // = 0. For a 180 s track this shows "3:00" and an empty ring until the
                        // next updateProgress fills it.
                        if (isPlaying) {
                            if (!buffering) {
                                String currTime = time / 60 + ":"
                                        + String.format("%02d", time % 60);
                                playTime.setText(currTime);
                                LogUtil.info("prepared() startItem=" + startItem);
                                playButton.prepared();
                                int per = (int) (time * 100 / data.get(startItem)
                                        .getMusicPlayTime());
                                per = 100 - per;
                                playButton.cusview.setProgress(per);

                            } else {
                                time = (int) data.get(startItem)
                                        .getMusicPlayTime();
                                playTime.setText(time / 60 + ":"
                                        + String.format("%02d", time % 60));
                                playButton.start();
                            }
                        } else {
                            time = (int) data.get(startItem).getMusicPlayTime();
                            playTime.setText(time / 60 + ":" + String.format("%02d", time % 60));
                            playButton.reset();
                        }
                    }
                } else {
                    // The playing row is off screen, so it is marked to be redrawn once it scrolls
                    // back.
                    if (startItem >= 0) {
                        executeOnScroll = true;
                    }
                }
            }
        });

        // The first load starts only after all views and listeners are ready, since the callbacks
        // use them.
        this.getCompilationDetailData();
    }

    /**
     * Posts the collection uuid. A reply with code "SUCCESS" carries a message field that is
     * itself a JSON string, and its "detail" array is decoded by gson into MusicCollectionDetail
     * entries.
     */
    private void getCompilationDetailData() {
        String url = "https://iface.ringtone.example/iface/collections_detail";
        AjaxParams params = new AjaxParams();
        params.put("uuid", menuModel.getUuid());
        finalHttp.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                LogUtil.error("getCompilationDetailData()=" + t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // Any other code, or a JSONException while parsing, shows the failure view
                    // instead of the list.
                    if ("SUCCESS".equals(code)) {
                        String detail = new JSONObject(message).getString("detail");
                        List<MusicCollectionDetail> list = gson.fromJson(detail,
                                new TypeToken<List<MusicCollectionDetail>>() {
                                }.getType());

                        // Results are appended to data, and a new adapter is built and registered
                        // for click callbacks on each successful load.
                        data.addAll(list);
                        adapter = new MusicMenuDetailAdapter(data, MusicMenuDetailActivity.this);
                        adapter.setClickCallback(MusicMenuDetailActivity.this);
                        listView.setAdapter(adapter);
                        // Visibility changes are posted to the handler so they run on the main
                        // thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressImg.clearAnimation();
                                progressView.setVisibility(View.GONE);

                                if (data.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    noResourcesFound.setVisibility(View.VISIBLE);
                                } else {
                                    noResourcesFound.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }
                                // The header count is replaced by the size actually received, so
                                // an empty reply shows a count of 0 beside the empty view.
                                menuModel.setMusicCount(data.size());
                                musicNum.setText("（共收录歌曲 " + String.valueOf(menuModel.getMusicCount()) + " 首）");
                            }
                        });
                    } else {
                        showLoadFailed();
                    }
                } catch (JSONException e) {
                    showLoadFailed();
                }
            }

            @Override
            public void onFailure(String t, int errorNo, String strMsg) {
                LogUtil.error(strMsg);
                showLoadFailed();
            }
        });
    }

    /**
     * Used for both network failures and bad replies. It stops the spinner and shows the retry
     * view in place of the list.
     */
    private void showLoadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressImg.clearAnimation();
                progressView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noResourcesFound.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void startPlay() {
        LogUtil.error("startPlay()");
        buffering = false;
        lastStartItem = startItem;
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.error("调用开始播放");
                if (startItem >= 0 && startItem < data.size()) {
                    //如果正在播放项的position在listView可见范围内
                    if (startItem <= listView.getLastVisiblePosition()
                            && startItem >= listView.getFirstVisiblePosition()) {
                        View startView = listView.getChildAt(startItem - listView.getFirstVisiblePosition());
                        if (startView == null) {
                            LogUtil.error("startView==null");
                        }
                        PlayButton playButton = (PlayButton) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "buttonPlay"));
                        TextView playTime = (TextView) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "playTime"));
                        int time = (int) data.get(startItem)
                                .getMusicPlayTime();

                        // The row shows the full duration in m:ss and a reset ring until
                        // updateProgress counts down.
                        playTime.setText(time / 60 + ":" + String.format("%02d", time % 60));
                        playButton.cusview.reset();
                        LogUtil.info("prepared, startItem=" + startItem);
                        playButton.prepared();

                    }
                }
            }
        });
    }

    @Override
    public void stopPlay(String error) {
        if (error != null) {
            ToolsUtil.makeToast(this, error);
        }
        LogUtil.error("stopPlay()");
        isPlaying = false;
        lastStartItem = -1;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startItem >= 0 && startItem < data.size()) {
                    //如果正在播放项的position在listView可见范围内
                    if (startItem <= listView.getLastVisiblePosition()
                            && startItem >= listView.getFirstVisiblePosition()) {
                        View startView = listView.getChildAt(startItem - listView.getFirstVisiblePosition());
                        PlayButton playButton = (PlayButton) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "buttonPlay"));
                        TextView playTime = (TextView) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "playTime"));
                        int time = (int) data.get(startItem).getMusicPlayTime();
                        playTime.setText(time / 60 + ":" + String.format("%02d", time % 60));
                        LogUtil.info("reset, startItem=" + startItem);
                        playButton.reset();
                    }
                }

                // Chains to the next entry: after entry 2 of 5 ends, startItem becomes 3 and that
                // row shows buffering if visible, then the shared runnable plays it. After the
                // last entry startItem equals data.size(), so nothing more is posted.
                if (goOnPlaying) {
                    startItem++;
                    isPlaying = true;
                    buffering = true;
                    if (startItem < data.size()) {
                        if (startItem >= 0 && startItem < data.size()) {
                            if (startItem <= listView.getLastVisiblePosition()
                                    && startItem >= listView.getFirstVisiblePosition()) {
                                setInit();
                            }
                        }
                        LogUtil.error("stopPlay 准备执行 runnable");
                        handler.post(runnable);
                    }
                } else {
                    // Without continuation the cursor returns to -1 and no row counts as current.
                    startItem = -1;
                }
            }
        });
    }

    @Override
    public void failurePlay(int what, int extra) {
        LogUtil.error("failurePlay()");
        ToolsUtil.makeToast(this, "歌曲播放失败");
        stopPlay(null);
    }

    @Override
    public void startBuffer() {
        LogUtil.error("startBuffer()");

    }

    /**
     * Posted by prePlay and by stopPlay. It stops the shared player, maps -1 to the first entry,
     * and plays data[startItem] when that index exists; with an empty list it does nothing.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.error("准备开始播放=" + startItem);
            LoginConstants.getPlayer(MusicMenuDetailActivity.this).stopPlay();
            if (startItem == -1) {
                startItem = 0;
            }

            if (startItem <= data.size() - 1) {
                LogUtil.error("startItem=" + startItem);
                MusicCollectionDetail music = data.get(startItem);
                // An entry without a URL goes through stopPlay, which moves on, so entries with an
                // empty URL are skipped during continuous play.
                if (!ToolsUtil.isStringNullOrEmpty(music.getMusicUrl())) {
                    MobclickAgent.onEvent(MusicMenuDetailActivity.this, "event_music_play", "music");
                    LogUtil.error(startItem + ";准备开始播放url=" + music.getMusicUrl());
                    player.playUrl(music.getMusicUrl(), music.getMusicName(), music.getMusicPlayTime(),
                            music.getSize());
                    // The index is passed at request time, so the count update lands on this entry
                    // even if startItem has moved before the reply.
                    raisePlayCount(data.get(startItem).getMusicUUID(), startItem);
                } else {
                    stopPlay(null);
                }
            }
        }
    };

    @Override
    public void updateProgress(int sec) {
        LogUtil.info("updateProgress sec=" + sec
                + ", startItem=" + startItem);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (startItem >= 0 && startItem < data.size()) {
                    //如果正在播放项的position在listView可见范围内
                    if (startItem <= listView.getLastVisiblePosition()
                            && startItem >= listView.getFirstVisiblePosition()) {
                        View startView = listView.getChildAt(startItem - listView.getFirstVisiblePosition());
                        PlayButton playButton = (PlayButton) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "buttonPlay"));
                        TextView playTime = (TextView) startView
                                .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id",
                                        "playTime"));

                        int time = (int) (data.get(startItem)
                                .getMusicPlayTime() - sec);
                        String currTime = time / 60 + ":"
                                + String.format("%02d", time % 60);
                        // A negative remaining time, once sec passes the stored duration, leaves
                        // the text unchanged, and out-of-range percentages leave the ring
                        // unchanged.
                        if (time >= 0) {
                            playTime.setText(currTime);
                        }
                        if (lastStartItem == startItem) {
                            playButton.start2();
                        }
                        int per = (int) (100 - time * 100 / data.get(startItem)
                                .getMusicPlayTime());
                        if (per >= 0 && per <= 100) {
                            playButton.cusview.setProgress(per);
                        }
                    }
                }
            }
        });
    }

    /**
     * Redraws the row at startItem to its idle state with the full duration, then shows buffering
     * if buffering is set. Callers set buffering first to choose between these two results.
     */
    private void setInit() {
        if (startItem >= 0 && startItem < data.size()) {
            //如果正在播放项的position在listView可见范围内
            if (startItem <= listView.getLastVisiblePosition()
                    && startItem >= listView.getFirstVisiblePosition()) {
                View startView = listView.getChildAt(startItem - listView.getFirstVisiblePosition());
                PlayButton playButton = (PlayButton) startView
                        .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id", "buttonPlay"));
                TextView playTime = (TextView) startView
                        .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id", "playTime"));
                int time = (int) data.get(startItem).getMusicPlayTime();
                playTime.setText(time / 60 + ":" + String.format("%02d", time % 60));
                LogUtil.error("getProgress()=" + playButton.cusview.getProgress());
                LogUtil.error("reset, startItem=" + startItem);
                playButton.reset();
                if (buffering) {
                    LogUtil.error("start, startItem=" + startItem);
                    playButton.start();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped with goOnPlaying cleared before the activity leaves, so a late
        // stopPlay callback does not start the next track.
        this.destoyPlaying();
        this.screenManager.removeActivity(this);
        super.onDestroy();
    }

    private void destoyPlaying() {
        this.goOnPlaying = false;
        this.startItem = -1;
        this.player.stopPlay();
    }

    @Override
    public void openItem(int i) {

    }

    @Override
    public void clickItem(int i, boolean idRecord) {
        LogUtil.error("activity clickItem i=" + i);
        if (startItem == i) {
            LogUtil.error("播放相同行 startItem=" + startItem);
            if (LoginConstants.getPlayer(this).isPlaying()) {
                LogUtil.error("暂停播放");
                goOnPlaying = false;
                player.stopPlay();
                buffering = false;
                isPlaying = false;
                setInit();
            } else {
                LogUtil.error("继续播放");
                goOnPlaying = true;
                buffering = true;
                isPlaying = true;
                prePlay();
            }

        } else {
            LogUtil.error("播放不同行 startItem=" + startItem);
            // For another row, the old row is redrawn while buffering is false, so it shows its
            // idle state. Only then is startItem moved, and the new row is drawn as buffering and
            // played.
            executeOnScroll = false;
            player.stopPlay();
            isPlaying = false;
            buffering = false;
            if (startItem >= 0) {
                setInit();
            }
            startItem = i;
            goOnPlaying = true;
            buffering = true;
            isPlaying = true;
            prePlay();

        }
    }

    /**
     * Shows the buffering state on the chosen row, then posts the shared runnable. With no data
     * loaded, nothing happens.
     */
    public void prePlay() {
        LogUtil.error("指定位置开始依次播放 startItem=" + startItem);
        if (data.size() > 0) {
            LogUtil.error("指定位置开始依次播放 startItem=a");
            setInit();
            LogUtil.error("指定位置开始依次播放 startItem=b");
            handler.post(runnable);
        }
    }

    @Override
    public void onResume() {
        // Session tracking for the analytics SDK; onResume and onPause are called as a pair.
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sends the like with the stored token in a "token" header and the collection type. The reply
     * code picks one of four outcomes: success, already liked, expired login, or a general
     * failure.
     */
    private void raiseLoveCount() {
        String url = "https://iface.ringtone.example/iface/token/likepaper";
        AjaxParams params = new AjaxParams();
        params.put("uuid", menuModel.getUuid());
        params.put("type", MagaEnum.COLLECTIONS.name());

        List<Header> listHeader = new ArrayList<>();
        listHeader.add(new BasicHeader("token", helper.queryUserInfo().getToken()));
        Header[] headers = new Header[listHeader.size()];
        listHeader.toArray(headers);

        finalHttp.post(url, headers, params, null, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    LogUtil.error("raiseLoveCount()=" + t);
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");

                    if ("SUCCESS".equals(code)) {
                        Toast.makeText(MusicMenuDetailActivity.this, "已加入喜欢列表", Toast.LENGTH_SHORT).show();
                        // On success the displayed count is raised by one locally instead of being
                        // fetched again. The broadcast carries the caller's position so the list
                        // that opened this screen can update its entry too.
                        loveCount.setText(String.valueOf(Integer.parseInt(loveCount.getText().toString()) + 1));
                        MobclickAgent.onEvent(MusicMenuDetailActivity.this, "event_menu_love",
                                menuModel.getTitle());

                        Intent intent = new Intent("com.talnevio.addMusicMenuLove");
                        intent.putExtra("position", position);
                        sendBroadcast(intent);
                    } else if ("S010".equals(code)) {
                        Toast.makeText(MusicMenuDetailActivity.this, "您已经喜欢过了", Toast.LENGTH_SHORT).show();
                    } else if ("S008".equals(code)) {
                        // For this code the login dialog opens with no anchor view, and isLove is
                        // set so the like is sent again after the handler gets 100010.
                        Toast.makeText(MusicMenuDetailActivity.this, "您的登录状态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                        LoginDialog setDialog = new LoginDialog(MusicMenuDetailActivity.this, helper.queryUserInfo(),
                                handler);
                        setDialog.buildSettingDialog(null);
                        isLove = true;
                    } else {
                        Toast.makeText(MusicMenuDetailActivity.this, "添加到喜欢列表失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(MusicMenuDetailActivity.this, "添加到喜欢列表失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(MusicMenuDetailActivity.this, "添加到喜欢列表失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * position is captured when the request is sent, and the data entry at that index gets the
     * increment. The row for that index is updated too when it is visible.
     */
    private void raisePlayCount(String uuid, final int position) {
        // Only a "SUCCESS" reply changes anything. Network failures, other codes and exceptions
        // are ignored, so a play count that is not recorded shows no error.
        String url = "https://iface.ringtone.example/iface/music/play";
        AjaxParams params = new AjaxParams();
        params.put("uuid", uuid);

        finalHttp.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    LogUtil.error("raisePlayCount()=" + t);
                    JSONObject jsonObject = new JSONObject(t);
                    String code = jsonObject.getString("code");

                    if ("SUCCESS".equals(code)) {
                        if (position >= 0 && position < data.size()) {
                            MusicCollectionDetail detail = data.get(position);
                            detail.setPlayCount(detail.getPlayCount() + 1);
                            data.set(position, detail);
                            //如果正在播放项的position在listView可见范围内
                            if (position <= listView.getLastVisiblePosition() && position >= listView.getFirstVisiblePosition()) {

                                // The visible row's text is parsed and incremented directly
                                // instead of notifying the adapter, which keeps the row's playing
                                // state intact.
                                View startView = listView.getChildAt(position
                                        - listView.getFirstVisiblePosition());
                                TextView playCount = (TextView) startView
                                        .findViewById(MResource.getIdByName(MusicMenuDetailActivity.this, "id", "playCount"));
                                playCount.setText(String.valueOf(Integer.parseInt(playCount.getText().toString()) + 1));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(String t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * Public read access to the playback flags and the current index, which the activity keeps
     * private.
     */
    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public int getStartItem() {
        return startItem;
    }

}
