/*
 * Binds a list of MusicInfo items to list rows for three host activities (RingBoxActivity,
 * SearchListActivity and LoveManagerActivity), showing or hiding controls and wiring click
 * behaviour according to which one hosts it. It also serves as the PlayerCallback of the shared
 * player returned by LoginConstants.getPlayer. A tap on a row's play button goes through start(),
 * which posts work to the adapter's handler and calls playUrl. The player's callbacks then post
 * messages back to that same handler, which updates the playing row's PlayButton, time text and
 * progress. The fields playingPosition, lastPlayingHolder, bufferingState, currentTime and
 * currProgress let getView restore the playing row's look when its view is recycled. In
 * LoveManagerActivity, the boolean[] isCheck array and checkedNum track multi-choice selection and
 * drive the host's select-all and select-nothing indicators.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.LoveManagerActivity;
import com.talnevio.ring.activity.RingBoxActivity;
import com.talnevio.ring.activity.SearchListActivity;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.RingVipDirectShared;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.dialog.MessageDialog;
import com.talnevio.ring.dialog.RingSetDialog;
import com.talnevio.ring.dialog.RingToneDialogCM;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.inter.PlayerCallback;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.model.enumModel.ChinaTelecomPayTypeEnum;
import com.talnevio.ring.model.enumModel.LoveModelEnum;
import com.talnevio.ring.util.BitmapUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.ToolsUtil;
import com.talnevio.ring.widget.PlayButton;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲列表适配器
 * 
 */
public class MusicItemAdapter extends BaseAdapter implements PlayerCallback {

    // 每个歌曲item的所有控件
    class ViewHolder {
        /**
         * Views are looked up once when a row view is inflated and reused while that view is
         * recycled for other positions. The adapter and its click listeners read these fields
         * directly, so every bind must rewrite any state a previous position may have left behind.
         */
        private LinearLayout mainBtn;
        private TextView number;
        private TextView playCount;
        private RelativeLayout mark;
        private TextView tvMark;
        private ImageView markImg;
        private TextView title;
        private TextView name;
        private ImageView ringMark;
        private TextView playTime;
        private LinearLayout set;
        private ImageView setImg;
        private LinearLayout playerBtn;
        private PlayButton buttonPlay;
        private LinearLayout menu;
        private LinearLayout setMyRing;
        private LinearLayout download;
        private LinearLayout love;
        private LinearLayout delete;
        private ImageView playCountImg;
        private ImageView checkBox;
    }

    /**
     * -1 means nothing is playing. start() sets this inside its posted runnable. It is set back to
     * -1 on completion, on failure, by lastPlayingHolderReset and by notifyDataSetInvalidated.
     */
    private int playingPosition = -1; // 当前播放歌曲的索引
    
    /**
     * Copied from playingPosition when the player reports startPlay and cleared to -1 by stopPlay.
     * updateProgress forwards ticks only while the two positions are equal, so ticks that arrive
     * after switching rows are dropped until the new row actually starts.
     */
    private int lastPlayingPosition = -1; // 开始播放时的歌曲索引
    /**
     * getView compares each bound position against this value to reopen the menu on whichever
     * recycled view now shows that position. -1 means no menu is open.
     */
    private int menuOpenedPosition = -1; // 当前展开菜单歌曲的索引
    /**
     * The holder that handler messages update. Because holders are recycled, getView reassigns it
     * whenever it binds the playing position, so progress keeps going to the visible view for that
     * song.
     */
    private ViewHolder lastPlayingHolder = null; // 保存上一次播放歌曲的ViewHolder
    private ViewHolder lastMenuOpenedHolder = null; // 保存上一次展开菜单歌曲的ViewHolder

    /**
     * Consumed by the login callback branch of the handler, which replays the click and then
     * clears this field. If both this and loveHolder are set, only this action is replayed.
     */
    private ViewHolder setMyRingHolder = null; // 设置为彩铃失败跳转登录，登录成功后自动执行保存
    private ViewHolder loveHolder = null;// 添加喜欢失败跳转登录，登录成功后自动执行保存
    /**
     * The row's time text as it was when playback started, which is normally the formatted
     * duration. It is written back into the row when playback completes or the row is reset.
     */
    private String lastTime = "";
    /**
     * Text of the latest progress tick. getView writes it into the playing row on rebind. Play
     * clicks seed it with the row's current text so that a rebind before the first tick still
     * shows something sensible.
     */
    private String currentTime = "";
    private Context context;
    private List<MusicInfo> list;
    private LayoutInflater inflater;
    /**
     * The one-time tip popup for monthly songs, kept in a field so that its own click listener can
     * dismiss it.
     */
    private PopupWindow mPopupWindow;
    private UserShared helper;
    private UserInfo userInfo;
    /**
     * Created with no Looper argument, so it runs on the thread that constructed the adapter.
     * Player callbacks and dialogs send messages here, which keeps all row updates on that thread.
     */
    private Handler handler;
    private FinalHttp finalHttp;

    /**
     * Only 0, STATUS_START_BUFFER and STATUS_START_PLAY are ever assigned. getView reads this
     * value when rebinding the playing row to choose between start(), prepared() and reset() on
     * its PlayButton.
     */
    private int bufferingState = 0; // 当前歌曲的缓冲状态 0 结束 1 开始缓冲 2 播放中
    /**
     * Progress ticks are ignored while this is true. Within this adapter it is only ever assigned
     * false.
     */
    private boolean isPaused = false; // 当前歌曲是否是暂停状态
    private Animation menuStart;
    private Animation menuEnd;
    /**
     * When false, opening a row's menu animates its arrow. Play clicks force it to false before
     * auto-opening the menu.
     */
    private boolean isSetImgUp = false;
    /**
     * True when no track is in progress. A repeat tap on the same row uses it to choose between
     * resume() (mid-track) and a full reset()+start().
     */
    private boolean isEnd = true;

    // 启动停止
    private boolean stopStatus;
    /**
     * Duration in seconds of the track passed to start(). A value of 0 makes the progress handler
     * return early, which also keeps its percentage division from dividing by zero.
     */
    private int totalPlayTime;
    /**
     * Scratch value used only to format a row's duration.
     */
    private int time;

    // 以下为多选所需变量
    private Animation checkboxTranslateIn;
    /**
     * True while rows are in checkbox form. It is flipped inside the animation-end callbacks of
     * the enter and leave animations, and can also be set by the host through setExitMode.
     */
    private boolean exitMode;
    /**
     * One flag per list index, allocated only when the host is LoveManagerActivity. It is not
     * resized when the list changes unless createIsCheck is set before notifyDataSetChanged.
     */
    private boolean[] isCheck;
    /**
     * The last progress percentage computed from a tick. getView reapplies it when the playing row
     * is rebound after scrolling.
     */
    private int currProgress;
    /**
     * Number of true entries in isCheck. Row clicks keep the two in step, and the select-all
     * indicator is driven by comparing this count with isCheck.length.
     */
    private int checkedNum = 0;
    /**
     * Becomes true when the shared checkbox in-animation finishes. While it is true, getView skips
     * starting the swap animations, so scrolling does not replay them. The host resets it through
     * setAnimationLoadCompletedFalse.
     */
    private boolean isAnimationLoadCompleted = false;
    /**
     * Written by the PlayerCallback methods. start() reads it so that a repeat tap does not
     * restart a track that is still buffering.
     */
    private int playFlag = 0;// 播放状态标识位 0未开始播放 1开始缓冲 2开始播放 3播放停止 4播放失败

    // 播放器播放状态 开始缓冲
    private final int STATUS_START_BUFFER = 1;
    // 播放器播放状态 开始播放
    private final int STATUS_START_PLAY = 2;

    /**
     * Message codes that player callbacks post to the handler. They are separate from the 100000
     * and 100010 codes that dialogs send to the same handler.
     */
    private final int WHAT_DID_PROGRESS_UPDATE = 100;
    private final int WHAT_DID_PLAY_COMPLETED = 101;
    private final int WHAT_DID_PLAY_START = 102;
    private final int WHAT_DID_PLAY_FAILURE = 103;

    /**
     * Keeps the caller's list object itself, so changes the caller makes appear after a notify.
     * User info is read once here and is replaced later only through setUserInfo.
     */
    @SuppressLint("HandlerLeak")
    public MusicItemAdapter(List<MusicInfo> list, Context context, boolean exitMode) {

        this.list = list;
        this.context = context;
        this.exitMode = exitMode;

        inflater = LayoutInflater.from(context);

        helper = new UserShared(context);
        userInfo = helper.queryUserInfo();

        handler = new Handler() {

            // Runs on the handler's thread. Every branch that touches views goes through
            // lastPlayingHolder, which may be null once playback has been reset.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 删除确认回调
                case 100000:
                    // Both arg1 values 0 and 1 take the same removal path. msg.obj is parsed
                    // through its string form, so a non-numeric object would throw
                    // NumberFormatException here.
                    switch (msg.arg1) {
                    case 0:
                    case 1:
                        ((LoveManagerActivity) context).removeLove(Integer.parseInt(msg.obj + ""));
                        notifyDataSetChanged();
                        ToolsUtil.makeToast(context, "删除成功");
                        break;
                    }
                    break;
                // 登录回调
                case 100010:
                    // Replays the click that was interrupted by the login dialog, so the user's
                    // original action runs again with the newly stored token.
                    if (setMyRingHolder != null) {
                        setMyRingHolder.setMyRing.performClick();
                        setMyRingHolder = null;
                    } else if (loveHolder != null) {
                        loveHolder.love.performClick();
                        loveHolder = null;
                    }
                    break;
                case WHAT_DID_PROGRESS_UPDATE:
                    // Drops ticks when no row is bound, when paused, or when the duration is
                    // unknown.
                    if (lastPlayingHolder == null || isPaused || totalPlayTime == 0) {
                        return;
                    }
                    // Remaining seconds equal the duration minus the player's reported value. For
                    // example, a duration of 125 and a report of 30 gives 95, which formats as
                    // "1:35".
                    int sec = totalPlayTime - msg.arg1;
                    String formatString = sec / 60 + ":" + String.format("%02d", sec % 60);
                    currentTime = formatString;
                    
                    // currentTime has already been updated above, so a later rebind shows it even
                    // when the host currently asks for no UI updates.
                    boolean updateUI = false;

                    if (context instanceof RingBoxActivity) {
                        if (((RingBoxActivity) context).getUpdateUI()) {
                            updateUI = true;
                        }
                    } else if (context instanceof SearchListActivity) {
                        if (((SearchListActivity) context).getUpdateUI()) {
                            updateUI = true;
                        }
                    } else if (context instanceof LoveManagerActivity) {
                        if (((LoveManagerActivity) context).getUpdateUI()) {
                            updateUI = true;
                        }
                    }
                    
                    if (updateUI) {
                        // For RingBoxActivity a negative remaining time, which happens when the
                        // report runs past the duration, is not written. Other hosts write
                        // whatever the value is.
                        if (!(context instanceof RingBoxActivity) || sec >= 0) {
                            lastPlayingHolder.playTime.setText(formatString); // 设置歌曲播放时间
                        }
                        // Integer arithmetic. With 95 seconds left of 125, the result is 100 -
                        // 9500/125 = 100 - 76 = 24 percent.
                        int currProgress = 100 - (sec * 100 / totalPlayTime);
                        // Only RingBoxActivity limits the value to 0..100 before setting it on the
                        // progress view.
                        if (!(context instanceof RingBoxActivity) || (currProgress >= 0 && currProgress <= 100)) {
                            lastPlayingHolder.buttonPlay.cusview.setProgress(currProgress);
                        }
                        // The local variable shadows the field, so the qualified name is needed to
                        // store the value for getView's rebind.
                        MusicItemAdapter.this.currProgress = currProgress;
                    }
                    
                    break;

                case WHAT_DID_PLAY_COMPLETED:
                    // Restores the duration text and releases the row. Setting isEnd means the
                    // next tap on this row restarts the track instead of resuming it.
                    if (lastPlayingHolder != null) {
                        lastPlayingHolder.buttonPlay.reset();
                        lastPlayingHolder.playTime.setText(lastTime);
                        lastPlayingHolder = null;
                    }

                    playingPosition = -1;
                    isEnd = true;

                    break;

                case WHAT_DID_PLAY_START:

                    // Ignored when no row is bound, for example after notifyDataSetInvalidated has
                    // cleared the holder.
                    if (lastPlayingHolder == null) {
                        return;
                    } else {
                        bufferingState = STATUS_START_PLAY;
                        lastPlayingHolder.buttonPlay.prepared();
                    }

                    break;

                case WHAT_DID_PLAY_FAILURE:

                    // Clears every piece of playback tracking so the next tap on any row is
                    // treated as a fresh start.
                    if (lastPlayingHolder != null) {
                        lastPlayingHolder.buttonPlay.reset();
                    }

                    playingPosition = -1;
                    isPaused = false;
                    isEnd = true;
                    bufferingState = 0;
                    ToolsUtil.makeToast(context, "播放失败");
                    break;

                }
            }

        };
        // One client instance is shared by the like, play-count and remove-like requests.
        finalHttp = new FinalHttp();

        // The arrow open and close animations are shared by every row, and the set listener starts
        // them on whichever holder is clicked.
        menuStart = AnimationUtils.loadAnimation(context,
                MResource.getIdByName(context, "anim", "music_list_set_start"));
        menuEnd = AnimationUtils.loadAnimation(context,
                MResource.getIdByName(context, "anim", "music_list_set_end"));

        // Multi-choice state is prepared only for LoveManagerActivity. The host's selected
        // position, which is set by a long press, is pre-checked. If that position is outside the
        // list, no row is checked and checkedNum stays 0. With a single-item list, select-all is
        // also marked as checked.
        if (context instanceof LoveManagerActivity) {
            // 设置多选checkbox时显示的动画
            checkboxTranslateIn = AnimationUtils.loadAnimation(context,
                    MResource.getIdByName(context, "anim", "multichoice_translate_in"));
            // 初始化isCheck
            isCheck = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                if (i == ((LoveManagerActivity) context).getSelectedPosition()) {
                    isCheck[i] = true;
                    checkedNum = 1;
                    // 选中文字显示为"全部不选"
                    ((LoveManagerActivity) context).selectNothing(false);
                    // 若该爱听列表中仅有一首歌曲时，则全选标志位也显示为选中状态
                    if (list.size() == 1) {
                        ((LoveManagerActivity) context)
                                .setSelectAllChecked(true);
                    }
                } else {
                    isCheck[i] = false;
                }
            }

            // 进入多选状态时，checkbox出现的动画
            checkboxTranslateIn = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim",
                    "multichoice_translate_in"));

            // One animation object is shared by all rows. Its end sets isAnimationLoadCompleted,
            // which stops later binds from starting the swap animations again.
            checkboxTranslateIn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimationLoadCompleted = true;
                }

            });
        }
    }

    @Override
    public int getCount() {
        // The list must not be null, because every adapter call dereferences it.
        return list.size();
    }

    @Override
    public MusicInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across list changes.
        return position;
    }

    /**
     * Inflates or reuses a row view and rewrites all position-dependent state on it. Because it
     * also re-registers every listener, each closure captures this position, this MusicInfo and
     * this holder. getView also reattaches playback and menu state to the holder that now shows
     * the playing or open position.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LogUtil.info("getView()已调用");

        View view = null;
        final ViewHolder holder;
        final MusicInfo musicInfo = list.get(position);

        final int pos = position;
        // Only freshly inflated views get their views looked up and their host-specific visibility
        // set. A recycled view keeps those settings through its tag.
        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(MResource.getIdByName(context, "layout", "music_list_item"), null);

            holder.mainBtn = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "mainBtn"));
            holder.number = (TextView) view.findViewById(MResource.getIdByName(context, "id", "number"));
            holder.playCount = (TextView) view.findViewById(MResource.getIdByName(context, "id", "playCount"));// 音乐播放次数
            holder.mark = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "mark"));
            holder.tvMark = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tvMark"));
            holder.markImg = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "markImg"));
            holder.title = (TextView) view.findViewById(MResource.getIdByName(context, "id", "title"));
            holder.name = (TextView) view.findViewById(MResource.getIdByName(context, "id", "name"));
            holder.ringMark = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "ringMark"));
            holder.playTime = (TextView) view.findViewById(MResource.getIdByName(context, "id", "playTime"));
            holder.set = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "set"));
            holder.setImg = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "setImg"));
            holder.playerBtn = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "playerBtn"));
            holder.buttonPlay = (PlayButton) view.findViewById(MResource.getIdByName(context, "id", "buttonPlay"));
            holder.menu = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id",
                    "theme_detail_item_menu"));
            holder.setMyRing = (LinearLayout) view
                    .findViewById(MResource.getIdByName(context, "id", "setMyRingtone"));
            holder.download = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "download"));
            holder.love = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "love"));
            holder.delete = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "delete"));
            holder.checkBox = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "checked"));
            // Ranking badges and numbers are shown only in RingBoxActivity.
            if (context instanceof RingBoxActivity) {
                holder.mark.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.VISIBLE);
            } else {
                holder.mark.setVisibility(View.GONE);
            }
            holder.playCountImg = (ImageView) view.findViewById(MResource.getIdByName(context, "id",
                    "playCountImg"));
            if (context instanceof SearchListActivity) {

                holder.playCountImg.setVisibility(View.GONE);
                holder.playCount.setVisibility(View.GONE);
            } else if (context instanceof LoveManagerActivity) {
                // In the liked-songs list, the love button and the view with id "d3" are hidden
                // and the delete button is shown instead.
                view.findViewById(MResource.getIdByName(context, "id", "d3")).setVisibility(
                        View.GONE);
                holder.love.setVisibility(View.GONE);
                holder.delete.setVisibility(View.VISIBLE);

                // Rows inflated while the adapter was built in exit mode start with the checkbox
                // showing in place of the arrow.
                if (exitMode) {
                    holder.setImg.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.VISIBLE);
                }
            }

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The rank styling is reapplied on every bind because recycled views keep the previous
        // position's style. Positions 0 to 9, which display as 1 to 10, get the large italic
        // highlight.
        if (context instanceof RingBoxActivity) {

            // 对前10个序号进行重点处理，其余的数字更小
            if (position <= 9) {
                holder.number.setTextColor(Color.parseColor("#E94174"));
                holder.number.setTextSize(20);
                holder.number.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            } else {
                holder.number.setTextColor(Color.parseColor("#8C8C8C"));
                holder.number.setTextSize(16);
                holder.number.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }

            // 设置歌曲标签
            if (musicInfo.getTag() == 0) {// 无标签
                holder.tvMark.setVisibility(View.GONE);
                holder.markImg.setVisibility(View.GONE);
            } else {
                holder.tvMark.setVisibility(View.VISIBLE);
                holder.markImg.setVisibility(View.VISIBLE);
                if (musicInfo.getTag() == 1) { // 热点
                    holder.tvMark.setText("热");
                    holder.markImg.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_hot"));
                } else if (musicInfo.getTag() == 2) { // 最新
                    holder.tvMark.setText("新");
                    holder.markImg.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_new"));
                } else if (musicInfo.getTag() == 3) { // 精选
                    holder.tvMark.setText("精");
                    holder.markImg.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_featured"));
                }
            }

        } else {

            // 非榜单界面则恢复默认
            holder.number.setTypeface(Typeface.DEFAULT);
            holder.number.setTextColor(Color.parseColor("#8C8C8C"));
            holder.number.setTextSize(16);

        }
        // 设置歌曲序号
        holder.number.setText(position + 1 + ""); // 设置序号
        // 设置歌曲名
        holder.title.setText(musicInfo.getMusicName().trim());

        // 控制彩铃
        if (!ToolsUtil.isStringNullOrEmpty(userInfo.getMobile())) {
            // 判断当前用户的运营商
            int jugeMobileTelecom = ToolsUtil.moibleType(userInfo.getMobile());
            LogUtil.error("jugeMobileTelecom=" + jugeMobileTelecom);

            // jugeMobileTelecom is reused. It enters this switch as the carrier code from
            // moibleType and leaves it as a badge kind: 0 for monthly, 1 for single, -1 for none.
            // Codes 0 and 1 always become -1. Any code other than 0, 1 or 2 passes through
            // unchanged and ends up in the next switch's default branch.
            switch (jugeMobileTelecom) {
            case 0:
            case 1:
                jugeMobileTelecom = -1;
                break;
            case 2:// 电信
                // For code 2, the badge follows getChinatelecomPayType. For example, a non-empty
                // getChinatelecom with pay type "MONTHLY" yields 0, which shows the vip badge.
                if (!(ToolsUtil.isStringNullOrEmpty(musicInfo.getChinatelecom()))) {
                    if ((!ToolsUtil.isStringNullOrEmpty(musicInfo.getChinatelecomPayType()))
                            && (musicInfo.getChinatelecomPayType().equals(ChinaTelecomPayTypeEnum.MONTHLY.name()))) {
                        jugeMobileTelecom = 0;
                    } else if ((!ToolsUtil.isStringNullOrEmpty(musicInfo.getChinatelecomPayType()))
                            && (musicInfo.getChinatelecomPayType().equals(ChinaTelecomPayTypeEnum.SINGLE.name()))) {
                        jugeMobileTelecom = 1;
                    } else {
                        jugeMobileTelecom = -1;
                    }
                } else {
                    jugeMobileTelecom = -1;
                }
                break;

            }

            // 显示对应的标签（包月，单次）
            switch (jugeMobileTelecom) {
            // Both the set-ringtone button and the badge are written on every bind, since a
            // recycled view may carry another song's visibility.
            case 0:
                holder.setMyRing.setVisibility(View.VISIBLE);
                holder.ringMark.setVisibility(View.VISIBLE);
                holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_vip"));
                break;
            case 1:
                holder.setMyRing.setVisibility(View.VISIBLE);
                holder.ringMark.setVisibility(View.VISIBLE);
                holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_norma"));

                break;
            default:
                holder.ringMark.setVisibility(View.GONE);
                holder.setMyRing.setVisibility(View.GONE);
                break;
            }

        } else {// 未登录

            // 彩铃开通出现的情况，移动，联通，电信有一个就判断为开通了
            if (ToolsUtil.isStringNullOrEmpty(musicInfo.getChinatelecom())
                    && ToolsUtil.isStringNullOrEmpty(musicInfo.getChinamobile())
                    && ToolsUtil.isStringNullOrEmpty(musicInfo.getUnicom())) {
                // This branch runs when the stored user has no mobile number. A song with none of
                // the three carrier ids set gets no ringtone controls.
                holder.ringMark.setVisibility(View.GONE);
                holder.setMyRing.setVisibility(View.GONE);
            } else {
                // A monthly pay type on either getChinamobilePayType or getChinatelecomPayType
                // wins over single. A song that has only getUnicom set, with no pay type, ends up
                // hidden.
                if ((musicInfo.getChinamobilePayType() != null && musicInfo.getChinamobilePayType().equals(
                        ChinaTelecomPayTypeEnum.MONTHLY.name()))
                        || musicInfo.getChinatelecomPayType() != null
                        && musicInfo.getChinatelecomPayType().equals(ChinaTelecomPayTypeEnum.MONTHLY.name())) {
                    holder.setMyRing.setVisibility(View.VISIBLE);
                    holder.ringMark.setVisibility(View.VISIBLE);
                    holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_vip"));
                } else if ((musicInfo.getChinamobilePayType() != null && musicInfo.getChinamobilePayType().equals(
                        ChinaTelecomPayTypeEnum.SINGLE.name()))
                        || (musicInfo.getChinatelecomPayType() != null && musicInfo.getChinatelecomPayType().equals(
                                ChinaTelecomPayTypeEnum.SINGLE.name()))) {
                    holder.setMyRing.setVisibility(View.VISIBLE);
                    holder.ringMark.setVisibility(View.VISIBLE);
                    holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_norma"));
                } else {
                    holder.ringMark.setVisibility(View.GONE);
                    holder.setMyRing.setVisibility(View.GONE);
                }
            }
        }

        // 设置歌曲播放次数
        holder.playCount.setText(String.valueOf(list.get(position).getPlayCount()));
        // 设置歌曲演唱者
        if (playingPosition != pos) { // 不是当前播放歌曲对应的position
            // Non-playing rows are reset on every bind, because a recycled view may still show
            // another row's playing state.
            holder.name.setText(ToolsUtil.isStringNullOrEmpty(musicInfo.getAuthor()) ? "未知作者" : musicInfo
                    .getAuthor().trim());
            holder.buttonPlay.reset();
            // 设置歌曲播放时长
            time = (int) (list.get(position).getMusicPlayTime());
            // Duration formatted as minutes and zero-padded seconds. For example, 185 becomes
            // "3:05".
            holder.playTime.setText(time / 60 + ":" + String.format("%02d", time % 60));

        } else {
            // Whichever view now shows the playing position becomes the target of handler updates.
            // The holder it replaces is not reset here.
            lastPlayingHolder = holder;
            holder.playTime.setText(currentTime);// 设置歌曲播放时间
            // Restores the button state from bufferingState. STATUS_START_BUFFER shows the
            // buffering start animation. A value of 0, or a playing state while the player has
            // stopped, resets the button.
            if (bufferingState == STATUS_START_BUFFER) {// 当对应position
                                                        // 在缓冲准备开始
                holder.buttonPlay.start();
            } else if (bufferingState == 0
                    || (bufferingState == STATUS_START_PLAY && !LoginConstants.getPlayer(context)
                            .isPlaying())) {// 当缓冲结束，播放停止
                holder.name.setText(ToolsUtil.isStringNullOrEmpty(musicInfo.getAuthor()) ? "未知作者"
                        : musicInfo.getAuthor().trim());
                holder.buttonPlay.reset();
            }
            // Checked separately after the branch above, so a row whose track is actually playing
            // is put into the prepared state.
            if (bufferingState == STATUS_START_PLAY && LoginConstants.getPlayer(context).isPlaying()) {// 当缓冲结束，播放开始
                holder.buttonPlay.prepared();
            }

            // 适配滚动时对应item的进度条变化
            lastPlayingHolder.buttonPlay.cusview.setProgress(currProgress);
        }

        // Clears any arrow animation left over from another position. An open menu gets the quick
        // animation so the arrow immediately shows the open orientation.
        holder.setImg.clearAnimation();
        if (menuOpenedPosition == position) {
            holder.menu.setVisibility(View.VISIBLE);
            holder.setImg.startAnimation(AnimationUtils.loadAnimation(context,
                    MResource.getIdByName(context, "anim", "music_list_set_start_quick")));
            lastMenuOpenedHolder = holder;
        } else {
            holder.menu.setVisibility(View.GONE);
            holder.setImg.setImageResource(MResource.getIdByName(context, "drawable", "ringbox_down"));
        }

        // 对多选框的相关处理
        if (context instanceof LoveManagerActivity) {

            // Leaving multi-choice after having been in it: the checkbox animates out, then the
            // arrow animates back in, and exitMode clears when that animation ends. When the
            // shared in-animation has already completed, the animation is skipped and the checkbox
            // stays as it is.
            if (!((LoveManagerActivity) context).isMultiChoice()) {// 非多选状态时
                if (exitMode) {// 上一次处理为多选状态时
                    Animation checkboxTranslateOut = AnimationUtils.loadAnimation(context,
                            MResource.getIdByName(context, "anim", "multichoice_translate_out"));
                    checkboxTranslateOut.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            holder.checkBox.clearAnimation();
                            holder.checkBox.setVisibility(View.GONE);
                            holder.setImg.setVisibility(View.VISIBLE);
                            holder.setImg.startAnimation(checkboxTranslateIn);
                            exitMode = false;
                        }

                    });
                    if (!isAnimationLoadCompleted) {
                        holder.checkBox.startAnimation(checkboxTranslateOut);
                    }
                } else {// 上一次处理不是多选状态时
                    // Plain list mode with no pending transition simply shows the arrow.
                    holder.checkBox.setVisibility(View.GONE);
                    holder.setImg.setVisibility(View.VISIBLE);
                }

            } else {// 多选状态时
                // Entering multi-choice: the arrow animates out, and at its end the checkbox is
                // shown and animated in. On the first entry, while the host's menu is GONE and
                // exitMode is still false, the host is asked to show its menu. Otherwise the host
                // is told to hide it.
                Animation checkboxTranslateOut = AnimationUtils.loadAnimation(context,
                        MResource.getIdByName(context, "anim", "multichoice_translate_out"));
                checkboxTranslateOut.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        holder.setImg.clearAnimation();
                        holder.setImg.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.VISIBLE);
                        if (!isAnimationLoadCompleted) {
                            holder.checkBox.startAnimation(checkboxTranslateIn);
                            // 首次进入多选状态时，把蒙层的显示
                            if (((LoveManagerActivity) context)
                                    .getMenuVisibility() == View.GONE) {
                                // 若上次处理已是多选状态，则蒙层不出现
                                if (!exitMode) {
                                    ((LoveManagerActivity) context)
                                            .showMenu(true);
                                }
                            }
                            else {
                                ((LoveManagerActivity) context)
                                        .showMenu(false);
                            }
                        }
                        exitMode = true;
                    }

                });
                if (!isAnimationLoadCompleted) {
                    holder.setImg.startAnimation(checkboxTranslateOut);
                }

                // 初始化checkbox状态
                if (isCheck[position]) {
                    holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
                            "multi_choice_select_true_1"));
                } else {
                    holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
                            "multi_choice_select_false_1"));
                }
            }
        }
        // 列表项的监听器
        if (context instanceof LoveManagerActivity) {
            // mainBtn is clickable only in multi-choice. For example, with 3 rows and 2 checked,
            // checking the third makes checkedNum 3, which equals the length and marks select-all.
            // Unchecking a row drops the count below the length and clears select-all, and
            // reaching 0 sets the select-nothing indicator.
            holder.mainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击效果
                    if (isCheck[pos]) {
                        holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
                                "multi_choice_select_false_1"));
                        isCheck[pos] = false;
                        checkedNum--;
                        // 选中文字显示为"全部选择"
                        if (checkedNum != isCheck.length) {
                            ((LoveManagerActivity) context)
                                    .setSelectAllChecked(false);
                        }
                        if (checkedNum == 0) {
                            // 选中文字显示为"全部不选"
                            ((LoveManagerActivity) context).selectNothing(true);
                        }
                    } else {
                        holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
                                "multi_choice_select_true_1"));
                        isCheck[pos] = true;
                        checkedNum++;
                        // Always true after the increment, since checkedNum never goes below 0
                        // through these clicks.
                        if (checkedNum > 0) {
                            // 选中文字显示为"全部不选"
                            ((LoveManagerActivity) context).selectNothing(false);
                            if (checkedNum == isCheck.length) {
                                ((LoveManagerActivity) context)
                                        .setSelectAllChecked(true);
                            }
                        }
                    }
                }
            });
        }

        // 播放按钮监听
        holder.playerBtn.setOnClickListener(new View.OnClickListener() {

            // A fast double click is refused with a toast. Otherwise the adapter registers itself
            // with RingBoxActivity or LoveManagerActivity as the current playing adapter before
            // the play logic runs.
            @Override
            public void onClick(View arg0) {

                // 防多次点击
                if (ToolsUtil.isFastDoubleClick()) {
                    ToolsUtil.makeToast(context, "点击太快了");
                    return;

                } else {
                    // 绑定当前的Adapter对象到Activity
                    if (context instanceof RingBoxActivity) {
                        ((RingBoxActivity) context).setCurrentPlayingAdapter(MusicItemAdapter.this);
                    } else if (context instanceof LoveManagerActivity) {
                        ((LoveManagerActivity) context).setCurrentPlayingAdapter(MusicItemAdapter.this);
                    }
                }

                // A repeat tap on a row that is still buffering is ignored, so buffering is not
                // restarted.
                if (playingPosition == pos && bufferingState == STATUS_START_BUFFER) {

                    // 若正在缓冲，跳过操作
                    LogUtil.error("正在缓冲，跳过操作");
                    return;

                } else if (lastPlayingHolder == null) {
                    // No row is playing, so this is a fresh start. currentTime is seeded with the
                    // row's duration text so that a rebind before the first tick shows it.
                    holder.buttonPlay.reset();
                    holder.buttonPlay.start();
                    bufferingState = STATUS_START_BUFFER;
                    currentTime = holder.playTime.getText().toString();

                    start(pos, musicInfo, holder);

                    // Auto-opens the row's menu on play. Clearing isSetImgUp ensures the arrow
                    // animates as part of this.
                    if (holder.menu.getVisibility() == View.GONE) {
                        isSetImgUp = false;
                        holder.set.performClick();
                    }

                } else if (lastPlayingHolder == holder) {

                    // A repeat tap on the same row: while buffering it keeps the spinner; while
                    // the player is playing it stops and resets the row; otherwise it restarts
                    // through start(). isEnd then decides between resume() and a full restart of
                    // the button.
                    if (bufferingState == STATUS_START_BUFFER) {
                        holder.buttonPlay.start();
                    } else {

                        if (LoginConstants.getPlayer(context).isPlaying()) {
                            LogUtil.error("在这里执行了暂停");
                            stopRing();
                            lastPlayingHolderReset();
                        } else {
                            // 列表项未播放时，重新开始播放
                            start(pos, musicInfo, holder);
                            isPaused = false;

                            if (!isEnd) {
                                holder.buttonPlay.resume();
                            } else {
                                holder.buttonPlay.reset();
                                holder.buttonPlay.start();
                            }
                        }
                    }

                    if (holder.menu.getVisibility() == View.GONE) {
                        isSetImgUp = false;
                        holder.set.performClick();
                    }
                    // 有其他播放的歌曲
                } else if (lastPlayingHolder != holder) {
                    // A different row was playing. Its view is reset before this row is marked as
                    // buffering and start() is posted.
                    lastPlayingHolderReset();
                    bufferingState = STATUS_START_BUFFER;
                    currentTime = holder.playTime.getText().toString();

                    holder.buttonPlay.start();
                    start(pos, musicInfo, holder);

                    if (holder.menu.getVisibility() == View.GONE) {
                        isSetImgUp = false;
                        holder.set.performClick();
                    }
                }

                // Runs after every branch except the early returns. This includes the stop path,
                // so after a stop this row stays as lastPlayingHolder and the next tap on it goes
                // back through the same-row branch to restart playback.
                lastPlayingHolder = holder;
            }
        });

        if (context instanceof LoveManagerActivity) {
            // In the liked list, a long press on play or on the arrow records the pressed position
            // and asks the host to enter multi-choice. The constructor and notifyDataSetChanged
            // later pre-check that position.
            holder.playerBtn.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!((LoveManagerActivity) context)
                            .isMultiChoice()) {
                        ((LoveManagerActivity) context)
                                .setSelectedPosition(pos);
                        ((LoveManagerActivity) context)
                                .startMultiChoiceMode();
                    }
                    return true;
                }
            });

            holder.set.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!((LoveManagerActivity) context)
                            .isMultiChoice()) {
                        ((LoveManagerActivity) context)
                                .setSelectedPosition(pos);
                        ((LoveManagerActivity) context)
                                .startMultiChoiceMode();
                    }
                    return true;
                }
            });
        }

        // 歌曲展开项显示的监听器
        holder.set.setOnClickListener(new View.OnClickListener() {
            // Does nothing in multi-choice. Otherwise it toggles this row's menu, so that at most
            // one menu is open. Opening a menu on a monthly song may show the one-time tip popup
            // anchored on the badge.
            @Override
            public void onClick(View v) {
                if (context instanceof LoveManagerActivity) {
                    if (((LoveManagerActivity) context)
                            .isMultiChoice()) {
                        return;
                    }
                }
                if (holder.menu.getVisibility() == View.GONE) {
                    menuOpenedPosition = pos;
                    if (lastMenuOpenedHolder != null && lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
                        lastMenuOpenedHolder.menu.setVisibility(View.GONE);
                        lastMenuOpenedHolder.setImg.startAnimation(menuEnd);
                    }
                    if (!isSetImgUp) {
                        holder.setImg.startAnimation(menuStart);
                    }
                    holder.menu.setVisibility(View.VISIBLE);
                    lastMenuOpenedHolder = holder;

                    if (musicInfo.getChinamobilePayType() != null
                            && musicInfo.getChinamobilePayType().equals(ChinaTelecomPayTypeEnum.MONTHLY.name())) {
                        initPopupWindow(holder.ringMark);
                    } else if (musicInfo.getChinatelecomPayType() != null
                            && musicInfo.getChinatelecomPayType().equals(ChinaTelecomPayTypeEnum.MONTHLY.name())) {
                        initPopupWindow(holder.ringMark);
                    }
                } else {
                    // Closing clears the tracking fields so that rebinding does not reopen the
                    // menu.
                    menuOpenedPosition = -1;
                    lastMenuOpenedHolder = null;
                    holder.setImg.startAnimation(menuEnd);
                    holder.menu.setVisibility(View.GONE);
                }
            }
        });

        // 【设为彩铃】设置监听器
        holder.setMyRing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 读取SharedPreferences中保存的用户信息
                UserInfo userInfo = helper.queryUserInfo();
                // 已经登陆的
                if (!ToolsUtil.isStringNullOrEmpty(userInfo.getToken())) {
                    int telecom = ToolsUtil.moibleType(userInfo.getMobile());
                    // The carrier code chooses the dialog. Code 0 opens RingToneDialogCM with the
                    // handler; code 1 does nothing; code 2 passes 0 for monthly or 1 for single to
                    // RingToneDialogCT. Any other code shows an error toast.
                    switch (telecom) {
                    case 0: {
                        RingToneDialogCM dialogCM = new RingToneDialogCM(context, handler);
                        dialogCM.buildSettingDialog(musicInfo);
                        break;
                    }
                    case 1:
                        break;
                    case 2: {
                        if (ChinaTelecomPayTypeEnum.MONTHLY.name().equals(musicInfo.getChinatelecomPayType())) {
                            RingToneDialogCT dialogCT = new RingToneDialogCT(context, musicInfo,
                                    0, null);
                            dialogCT.buildSettingDialog();

                        } else if (ChinaTelecomPayTypeEnum.SINGLE.name().equals(musicInfo.getChinatelecomPayType())) {
                            RingToneDialogCT dialogCT = new RingToneDialogCT(context, musicInfo,
                                    1, null);
                            dialogCT.buildSettingDialog();
                        } else {
                            ToolsUtil.makeToast(context, "无法识别的彩铃类型");
                        }
                        break;
                    }
                    default:
                        ToolsUtil.makeToast(context, "获取用户运营商失败");
                    }
                } else {// 还未登录
                    // Not logged in: the login dialog gets the handler, and its login callback
                    // replays this button's click through setMyRingHolder.
                    LoginDialog dialog = new LoginDialog(context, userInfo, handler);
                    dialog.buildSettingDialog(holder.setMyRing);
                    setMyRingHolder = holder;// 标记设置彩铃失败而跳转登录界面，登录后回到adapter中继续操作
                }

            }
        });

        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the download and settings dialog for this song.
                RingSetDialog dialog = new RingSetDialog(context);
                dialog.buildSettingDialog(musicInfo);
            }
        });

        holder.love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                UserInfo userInfo = helper.queryUserInfo();
                // With a token the like request is sent at once. Otherwise login is requested and
                // the click is replayed through loveHolder afterwards.
                if (!ToolsUtil.isStringNullOrEmpty(userInfo.getToken())) {
                    praiseLike(pos, holder);
                } else {
                    LoginDialog dialog = new LoginDialog(context, userInfo, handler);
                    dialog.buildSettingDialog(holder.love);
                    loveHolder = holder;
                }
            }
        });

        if (context instanceof LoveManagerActivity) {
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The confirmation comes back to the handler under the delete code, carrying
                    // this position.
                    MessageDialog dialog = new MessageDialog(context, handler, pos, 1);
                    dialog.buildSettingDialog("删除确认", "确定要从我的喜欢列表中删除 “" + musicInfo.getMusicName() + "” 吗？", 0,
                            null);
                }
            });
        }
        // In multi-choice, the arrow and play areas lose their click and long-click handling and
        // their press backgrounds, leaving mainBtn as the only tap target. Normal mode reverses
        // this.
        if (context instanceof LoveManagerActivity) {
            if (((LoveManagerActivity) context).isMultiChoice()) {
                holder.set.setBackgroundColor(Color.parseColor("#00000000"));
                holder.playerBtn.setBackgroundColor(Color.parseColor("#00000000"));
                holder.set.setClickable(false);
                holder.set.setLongClickable(false);
                holder.playerBtn.setClickable(false);
                holder.playerBtn.setLongClickable(false);
                holder.mainBtn.setClickable(true);
            } else {
                holder.set.setBackgroundResource(MResource.getIdByName(context, "drawable", "list_item_press_1"));
                holder.playerBtn
                        .setBackgroundResource(MResource.getIdByName(context, "drawable", "list_item_press_1"));
                holder.mainBtn.setClickable(false);
                holder.set.setClickable(true);
                holder.set.setLongClickable(true);
                holder.playerBtn.setClickable(true);
                holder.playerBtn.setLongClickable(true);
            }

            // The one-time multi-choice tip is anchored on the first row's number whenever
            // position 0 is bound.
            if (position == 0) {
                this.initPopupWindowForMultiChoice(holder.number);
            }
        }
        return view;
    }

    /**
     * Restores the saved duration text and idle button on the playing row, then forgets it. When
     * no holder is set, playingPosition is left unchanged.
     */
    public void lastPlayingHolderReset() {

        if (lastPlayingHolder != null) {
            lastPlayingHolder.playTime.setText(lastTime);
            lastPlayingHolder.buttonPlay.reset();
            lastPlayingHolder = null;
            playingPosition = -1;
        }
    }

    /**
     * Closes the open menu by clicking its arrow, so the set listener's close path runs, including
     * the animation and the clearing of its fields. The fields are then cleared again here.
     */
    public void lastMenuOpenedHolderReset() {

        if (lastMenuOpenedHolder != null && lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
            lastMenuOpenedHolder.set.performClick();
            lastMenuOpenedHolder = null;
            menuOpenedPosition = -1;
        }
    }

    // 获取当前正在播放的歌曲位置
    public int getPlayingPosition() {
        // -1 when nothing is playing.
        return playingPosition;
    }

    // 停止播放歌曲
    private void stopRing() {
        LogUtil.error("DOWNMANAGER stopRing  ");
        // Stops the shared player. Rows are updated only once the player reports back through
        // stopPlay.
        LoginConstants.getPlayer(context).stopPlay();
    }

    // 播放操作
    private void start(final int pos, final MusicInfo musicInfo, final ViewHolder holder) {

        // All playback decisions run in a posted runnable, so the fields change after the current
        // click handler has returned. Messages sent from inside the runnable queue up behind it,
        // so a COMPLETED message sent on an empty URL is processed after playingPosition is set at
        // the end and returns it to -1.
        handler.post(new Runnable() {
            @Override
            public void run() {

                // 是否同行点击
                if (playingPosition == pos && LoginConstants.getPlayer(context).isPlaying()) {
                    stopRing();
                    lastPlayingHolderReset();

                } else if (playingPosition == pos && !LoginConstants.getPlayer(context).isPlaying()) {
                    // Same row while stopped: when not buffering, an empty URL fails, a player
                    // state equal to STATUS_START_PLAY is left alone, and any other state restarts
                    // the track with this adapter set as the callback.
                    if (!(playFlag == STATUS_START_BUFFER)) {
                        LogUtil.error("同行点击，没缓冲，播放");
                        if (ToolsUtil.isStringNullOrEmpty(musicInfo.getShortURL())) {
                            ToolsUtil.makeToast(context, "播放失败");
                            handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
                        } else if (LoginConstants.getPlayer(context).getPlayState() == STATUS_START_PLAY) {
                            LogUtil.error("继续播放");
                        } else {
                            LogUtil.error("重新播放");
                            LoginConstants.getPlayer(context).setCallBack(MusicItemAdapter.this);
                            LoginConstants.getPlayer(context).stopPlay();
                            LoginConstants.getPlayer(context).playUrl(musicInfo.getShortURL(),
                                    musicInfo.getMusicName(), musicInfo.getMusicPlayTime(), musicInfo.getSize());
                        }
                    } else {
                        LogUtil.error("同行点击，正在缓冲，不操作");
                    }

                    // 不是同行点击
                } else {

                    String url = musicInfo.getShortURL();
                    LogUtil.error("准备 播放 url=" + url);
                    // New row: the previous track is stopped before the callback is set and the
                    // new URL is played. Play counts are reported for every host except the search
                    // list.
                    if (playingPosition == -1) {
                        LogUtil.error("新建");
                        if (ToolsUtil.isStringNullOrEmpty(musicInfo.getShortURL())) {
                            ToolsUtil.makeToast(context, "播放失败");
                            handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
                        } else {
                            LoginConstants.getPlayer(context).stopPlay();
                            LoginConstants.getPlayer(context).setCallBack(MusicItemAdapter.this);
                            LoginConstants.getPlayer(context).playUrl(url, musicInfo.getMusicName(),
                                    musicInfo.getMusicPlayTime(), musicInfo.getSize());
                            // 搜索列表不增加播放次数
                            if (!(context instanceof SearchListActivity)) {
                                raisePlayCount(musicInfo.getUuid(), holder, pos);
                            }
                        }

                    } else if (playingPosition != pos) {
                        LogUtil.error("切换行");
                        if (ToolsUtil.isStringNullOrEmpty(musicInfo.getShortURL())) {
                            ToolsUtil.makeToast(context, "播放失败");
                            handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
                        } else {
                            LoginConstants.getPlayer(context).stopPlay();
                            LoginConstants.getPlayer(context).setCallBack(MusicItemAdapter.this);
                            LoginConstants.getPlayer(context).playUrl(url, musicInfo.getMusicName(),
                                    musicInfo.getMusicPlayTime(), musicInfo.getSize());
                            // 搜索列表不增加播放次数
                            if (!(context instanceof SearchListActivity)) {
                                raisePlayCount(musicInfo.getUuid(), holder, pos);
                            }
                        }
                    }
                }

                // Recorded after the branch, for every case above. totalPlayTime and lastTime feed
                // the progress math and the later reset of the row's text.
                playingPosition = pos;
                isEnd = false;
                totalPlayTime = (int) list.get(pos).getMusicPlayTime();
                lastTime = holder.playTime.getText().toString();
                // 已设置停止时停止播放
                if (context instanceof RingBoxActivity) {
                    if (stopStatus && LoginConstants.getPlayer(context) != null) {
                        LogUtil.error("切换行");
                        stopRing();
                    }
                } else if (context instanceof LoveManagerActivity) {
                    if (stopStatus && LoginConstants.getPlayer(context) != null) {
                        stopRing();
                    }
                } else if (context instanceof SearchListActivity) {
                    if (stopStatus && LoginConstants.getPlayer(context) != null) {
                        stopRing();
                    }
                }
            }
        });
    }

    @Override
    public void notifyDataSetInvalidated() {
        lastPlayingHolderReset();
        playingPosition = -1;
        lastPlayingPosition = -1;
        menuOpenedPosition = -1;
        bufferingState = 0;
        lastPlayingHolder = null;
        lastMenuOpenedHolder = null;
        lastTime = "";
        currentTime = "";
        totalPlayTime = 0;
        currProgress = 0;
        super.notifyDataSetInvalidated();
    }

    public void setStop(boolean b) {
        // Read only in start() after each play request.
        this.stopStatus = b;
    }

    // 添加到喜欢
    private void praiseLike(final int position, final ViewHolder holder) {
        String url = "https://api.ringapp.example/iface/token/like";
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uuid", list.get(position).getUuid());
        // head及登录状态码判断
        List<Header> listHeader = new ArrayList<Header>();
        listHeader.add(new BasicHeader("token", helper.queryUserInfo().getToken()));
        Header[] headers = new Header[listHeader.size()];
        listHeader.toArray(headers);

        finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String s, int errorNo, String strMsg) {
                ToolsUtil.makeToast(context, "添加到喜欢列表失败");
            }

            @Override
            public void onSuccess(String t) {
                try {
                    LogUtil.error("onSuccessLike=" + t);
                    String code = new JSONObject(t).getString("code");
                    // Malformed JSON or a missing code field ends in the catch block with the same
                    // failure toast as a non-success code.
                    if ("SUCCESS".equals(code)) {
                        MobclickAgent.onEvent(context, "event_love_music", list.get(position).getMusicName());
                        ToolsUtil.makeToast(context, "已加入喜欢列表");
                    } else if ("S010".equals(code)) {
                        ToolsUtil.makeToast(context, "您已经喜欢过了");
                    } else if ("S008".equals(code)) {
                        Toast.makeText(context, "您的登录状态已失效，正在重新登录", Toast.LENGTH_SHORT).show();
                        // 标记登录后自动执行保存
                        LoginDialog dialog = new LoginDialog(context, helper.queryUserInfo(), handler);
                        dialog.buildSettingDialog(holder.love);
                        loveHolder = holder;// 标记加入喜欢失败而跳转登录界面，登录后回到adapter中继续操作
                    } else {
                        ToolsUtil.makeToast(context, "添加到喜欢列表失败");
                    }
                } catch (JSONException e) {
                    ToolsUtil.makeToast(context, "添加到喜欢列表失败");
                }
            }

        });
    }

    // 增加播放次数
    private void raisePlayCount(String uuid, final ViewHolder holder, final int pos) {
        String url = "http://api.ringapp.example/iface/music/play";
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uuid", uuid);
        finalHttp.post(url, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {

                try {
                    LogUtil.error("raisePlayCount()=" + t);
                    String code = new JSONObject(t).getString("code");
                    if ("SUCCESS".equals(code)) {

                        MusicInfo musicInfo = list.get(pos);

                        musicInfo.setPlayCount(musicInfo.getPlayCount() + 1);
                        // Stores the same item back at its index, keeping the incremented count
                        // for later binds.
                        list.set(pos, musicInfo);
                        LogUtil.error("list.get(pos).getPlayCount=" + list.get(pos).getPlayCount());
                        holder.playCount.setText(String.valueOf(list.get(pos).getPlayCount()));
                    }
                } catch (Exception e) {
                    // 播放统计失败时不提示
                }
            }

            @Override
            public void onFailure(String s, int errorNo, String strMsg) {
                super.onFailure(s, errorNo, strMsg);
            }
        });
    }

    // 删除喜欢
    public void deleteLove(String uuids) {
        String url = "https://api.ringapp.example/iface/token/removelike";
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uuid", uuids);
        ajaxParams.put("type", LoveModelEnum.RING.name());
        // head及登录状态码判断
        List<Header> listHeader = new ArrayList<Header>();
        listHeader.add(new BasicHeader("token", helper.queryUserInfo().getToken()));
        Header[] headers = new Header[listHeader.size()];
        listHeader.toArray(headers);
        finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(String s, int errorNo, String strMsg) {
                ToolsUtil.makeToast(context, "删除失败");
                if (context instanceof LoveManagerActivity) {
                    ((LoveManagerActivity) context).deleteFail();
                }
            }

            @Override
            public void onSuccess(String t) {
                try {
                    LogUtil.error("onSuccessLike=" + t);
                    String code = new JSONObject(t).getString("code");
                    if ("SUCCESS".equals(code)) {
                        ToolsUtil.makeToast(context, "删除成功");
                        if (context instanceof LoveManagerActivity) {
                            ((LoveManagerActivity) context).deleteSuccess();
                        }
                    } else {
                        ToolsUtil.makeToast(context, "删除失败");
                        if (context instanceof LoveManagerActivity) {
                            ((LoveManagerActivity) context).deleteFail();
                        }
                    }
                } catch (JSONException e) {
                    ToolsUtil.makeToast(context, "删除失败");
                    if (context instanceof LoveManagerActivity) {
                        ((LoveManagerActivity) context).deleteFail();
                    }
                }
            }

        });
    }

    /**
     * Shows the tip popup only while RingVipDirectShared has no record. The record is inserted
     * before the popup is shown, so it appears once at most. The popup is sized to the bitmap and
     * dismissed by tapping it.
     */
    private void initPopupWindow(View view) {
        RingVipDirectShared shared = new RingVipDirectShared(context);
        boolean search = shared.search();
        if (!search) {
            shared.insert();
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            Bitmap bitmap = BitmapUtil.res2Bitmap(context,
                    MResource.getIdByName(context, "drawable", "ring_direct"));
            imageView.setImageBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            mPopupWindow = new PopupWindow(imageView, width, height);
            mPopupWindow.setBackgroundDrawable(BitmapUtil.res2Drawable(context, MResource.getIdByName(context,
                    "drawable", "transparent_pop_bg")));

            mPopupWindow.setFocusable(true);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow.showAsDropDown(view, -10, 3);
        }
    }

    /**
     * Returns {code, message} from a JSON response. getString throws JSONException when either key
     * is missing.
     */
    public String[] parseJson(String s) throws JSONException {
        String[] strings = new String[2];
        JSONObject jsonObject = new JSONObject(s);
        strings[0] = jsonObject.getString("code");
        strings[1] = jsonObject.getString("message");
        return strings;
    }

    @Override
    public void startPlay() {
        playFlag = STATUS_START_PLAY;
        lastPlayingPosition = playingPosition;
        LogUtil.error("startPlay开始播放");
        handler.sendEmptyMessage(WHAT_DID_PLAY_START);
    }

    @Override
    public void stopPlay(String string) {
        if (string != null) {
            ToolsUtil.makeToast(context, string);
        }
        playFlag = 3;
        lastPlayingPosition = -1;
        LogUtil.error("stopPlay停止播放");
        handler.sendEmptyMessage(WHAT_DID_PLAY_COMPLETED);
        if (context instanceof RingBoxActivity) {
            ((RingBoxActivity) context).setPlaying(false);
        }
    }

    @Override
    public void failurePlay(int errorNo, int strMsg) {
        playFlag = 4;
        LogUtil.error("failurePlay");
        handler.sendEmptyMessage(WHAT_DID_PLAY_FAILURE);
    }

    @Override
    public void startBuffer() {
        if (context instanceof RingBoxActivity) {
            ((RingBoxActivity) context).setPlaying(true);
        }
        playFlag = STATUS_START_BUFFER;
        LogUtil.error("startBuffer播放开始缓冲");
    }

    @Override
    public void updateProgress(int sec) {

        // 仅在当前播放位置已开始播放时更新进度
        if (lastPlayingPosition == playingPosition) {
            Message message = new Message();
            message.what = WHAT_DID_PROGRESS_UPDATE;
            message.arg1 = sec;
            handler.sendMessage(message);
        }

    }

    public boolean[] getIsCheck() {
        // Returns the array itself, so the caller's edits change what getView and the row clicks
        // see.
        return isCheck;
    }

    public void setIsCheck(boolean[] isCheck) {
        this.isCheck = isCheck;
    }

    public void setCheckedNum(int checkedNum) {
        // The caller must keep this consistent with the true entries in isCheck, because
        // select-all is derived from comparing the two.
        this.checkedNum = checkedNum;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setExitMode(boolean exitMode) {
        this.exitMode = exitMode;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setAnimationLoadCompletedFalse() {
        isAnimationLoadCompleted = false;
    }

    /**
     * When true, each notifyDataSetChanged in the liked list rebuilds isCheck to the current list
     * size. This discards the previous selection and pre-checks only the host's selected position.
     */
    private boolean createIsCheck = false;

    @Override
    public void notifyDataSetChanged() {
        if (context instanceof LoveManagerActivity) {
            if (createIsCheck) {
                isCheck = new boolean[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    if (i == ((LoveManagerActivity) context).getSelectedPosition()) {
                        isCheck[i] = true;
                        checkedNum = 1;
                        // 选中文字显示为"全部不选"
                        ((LoveManagerActivity) context).selectNothing(false);
                        // 若该爱听列表中仅有一首歌曲时，则全选标志位也显示为选中状态
                        if (list.size() == 1) {
                            ((LoveManagerActivity) context)
                                    .setSelectAllChecked(true);
                        }
                    } else {
                        isCheck[i] = false;
                    }
                }
            }
        }
        super.notifyDataSetChanged();
    }

    public void setCreateIsCheck(boolean createIsCheck) {
        this.createIsCheck = createIsCheck;
    }

    @SuppressLint("InflateParams")
    private void initPopupWindowForMultiChoice(View view) {
        // The "isShow_LoveManagerActivity" flag in the "appinfo" preferences defaults to true. It
        // is cleared in the dismiss listener, so any dismissal, including an outside touch, stops
        // the tip from being shown on later binds.
        final SharedPreferences preferences = context.getSharedPreferences("appinfo", 0);
        boolean isShow = preferences.getBoolean("isShow_LoveManagerActivity", true);
        if (isShow) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            Bitmap bitmap = BitmapUtil.res2Bitmap(context,
                    MResource.getIdByName(context, "drawable", "multi_choice_tip"));
            imageView.setImageBitmap(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            final PopupWindow popupWindow = new PopupWindow(imageView, width, height);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "transparent_pop_bg")));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isShow_LoveManagerActivity", false);
                    editor.commit();
                }
            });
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }
}
