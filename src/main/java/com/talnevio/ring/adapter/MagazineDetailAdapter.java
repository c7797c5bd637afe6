/*
 * Binds a list of collection entries into recycled list rows that show a running number, title,
 * author, optional caption, play count and duration, plus a drop-down menu per row for setting a
 * ringtone, downloading and liking. getView fills a cached ViewHolder and uses the stored user's
 * mobile number and the entry's pay-type fields to decide whether the ringtone action and its mark
 * appear. It then wires listeners that call back into the hosting MagazineDetailActivity and the
 * MusicMenuClickCallback. Only one menu is meant to be open at a time, tracked through
 * menuOpenedPosition and lastMenuOpenedHolder. When an action needs a login, the row's holder is
 * remembered and a Handler replays the click after the login dialog reports success. Likes are
 * posted to the server through FinalHttp.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.MagazineDetailActivity;
import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.dialog.LoginDialog;
import com.talnevio.ring.dialog.RingSetDialog;
import com.talnevio.ring.dialog.RingToneDialogCM;
import com.talnevio.ring.dialog.RingToneDialogCT;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.inter.MusicMenuClickCallback;
import com.talnevio.ring.model.MusicCollectionDetail;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.model.UserInfo;
import com.talnevio.ring.model.enumModel.ChinaTelecomPayTypeEnum;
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

public class MagazineDetailAdapter extends BaseAdapter {
    /**
     * Caches the child views of one inflated row so findViewById runs only when a row is first
     * inflated. The holder is stored as the row view's tag and reused whenever ListView recycles
     * that view for another position.
     */
    class ViewHolder {

        private PlayButton buttonPlay;
        private LinearLayout des;
        private LinearLayout mainBtn;
        private TextView name;
        private TextView number;
        private TextView playTime;
        private ImageView ringMark;
        private RelativeLayout playerBtn;
        private TextView title;
        private View ringDivider;
        private LinearLayout set;
        private ImageView setImg;
        private LinearLayout menu;
        private LinearLayout setMyRing;
        private LinearLayout download;
        private LinearLayout love;
        private TextView playCount;
        private TextView tvDes;

    }

    /**
     * Backing data for the adapter; getCount, getItem and every listener index into it by the
     * position captured when the row was bound.
     */
    private List<MusicCollectionDetail> list;
    /**
     * Cast to MagazineDetailActivity throughout getView and the listeners, so the adapter works
     * only when it is constructed with that activity.
     */
    private Context context;

    /**
     * Position whose menu is open, or -1 when none is. getView compares each bound position
     * against it so a recycled row reopens the menu for the right item.
     */
    private int menuOpenedPosition = -1;
    /**
     * Holder whose menu was opened last, so opening another row's menu can close it first. Because
     * holders are reused, it refers to whatever position that view currently shows.
     */
    private ViewHolder lastMenuOpenedHolder = null;
    /**
     * Holder whose ringtone action was waiting on a login; the handler clicks its setMyRing view
     * again once login succeeds.
     */
    private ViewHolder setMyRingHolder = null;
    /**
     * Holder whose like action was waiting on a login; it is replayed the same way as
     * setMyRingHolder.
     */
    private ViewHolder loveHolder = null;
    private LayoutInflater inflater;
    private UserShared helper;
    /**
     * Read once in the constructor. getView uses only its mobile number, while the click handlers
     * re-query UserShared so they see a fresh token.
     */
    private UserInfo userInfo;
    private MusicMenuClickCallback callback;
    /**
     * When true, the set listener skips the opening arrow animation. The playerBtn touch listener
     * clears it before it triggers the menu.
     */
    private boolean isSetImgUp = false;
    private Handler handler;
    private FinalHttp finalHttp;

    /**
     * Loads the stored user, creates the handler that replays pending actions, and loads the two
     * arrow animations once so every row can share them.
     */
    @SuppressLint("HandlerLeak")
    public MagazineDetailAdapter(List<MusicCollectionDetail> list, Context context) {
        this.list = list;
        this.context = context;
        helper = new UserShared(context);
        userInfo = helper.queryUserInfo();
        inflater = LayoutInflater.from(context);

        //消息执行器
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The only message acted on is the one the code marks as a successful login; all
                // other what values are ignored.
                switch (msg.what) {
                    case 100010://登录成功
                        LogUtil.info("WHAT_DID_LOGIN_OK");
                        // Ringtone replay takes precedence. If both holders are pending, this
                        // message replays only setMyRing and loveHolder stays set for a later
                        // message.
                        if (setMyRingHolder != null) {
                            LogUtil.info("登录完成，自动设置铃声");
                            setMyRingHolder.setMyRing.performClick();
                            // Cleared right after the click so a later login message does not
                            // repeat the action.
                            setMyRingHolder = null;
                        } else if (loveHolder != null) {
                            LogUtil.info("登录完成，自动添加喜欢");
                            loveHolder.love.performClick();
                            loveHolder = null;
                        }
                        break;
                }
            }

        };

        finalHttp = new FinalHttp();

        // menuStart and menuEnd are declared further down. Each is one shared Animation instance
        // that is started on whichever row's arrow needs it.
        menuStart = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "music_list_set_start"));
        menuEnd = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "music_list_set_end"));

    }

    /**
     * Must be set before any caption or play button is clicked, because those listeners call
     * callback without a null check.
     */
    public void setClickCallback(MusicMenuClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MusicCollectionDetail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position; rows carry no stable ids.
        return position;
    }

    /**
     * Enables the fast-double-click guard in the caption and play listeners. Each of those
     * listeners sets it to true again after passing the guard.
     */
    private boolean isUserDoubleClick = true;

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogUtil.error("getView已调用");
        final ViewHolder holder;
        final int pos = position;
        final MusicCollectionDetail magazineDetail = list.get(position);
        // A new view is inflated and its children looked up only when ListView has no view to
        // recycle; otherwise the cached holder comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "magazine_list_item"), null);

            holder.mainBtn = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "mainBtn"));
            holder.des = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "des"));
            holder.des.setVisibility(View.VISIBLE);
            holder.tvDes = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tvDes"));
            holder.number = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "number"));
            holder.playCount = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "playCount"));

            holder.ringMark = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "ringMark"));
            holder.title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "title"));
            holder.name = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "name"));
            holder.playTime = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "playTime"));

            holder.set = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "set"));
            holder.setImg = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "setImg"));
            holder.playerBtn = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "playerBtn"));
            holder.buttonPlay = (PlayButton) convertView.findViewById(MResource.getIdByName(context, "id", "buttonPlay"));
            holder.menu = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "theme_detail_item_menu"));
            holder.setMyRing = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "setMyRingtone"));
            holder.ringDivider = (convertView.findViewById(MResource.getIdByName(context, "id", "d0")));
            holder.download = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "download"));
            holder.love = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "love"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty caption hides the whole des block. The placeholder text is still set so tvDes
        // never keeps text left over from a recycled row.
        if (ToolsUtil.isStringNullOrEmpty(magazineDetail.getContent())) {
            holder.tvDes.setText("该录音没有配文");
            holder.des.setVisibility(View.GONE);
        } else {
            holder.tvDes.setText(ToolsUtil.firstLineIndent(list.get(position).getContent().trim()));
            holder.des.setVisibility(View.VISIBLE);
        }

        holder.number.setTypeface(Typeface.DEFAULT);
        // The number shown is one-based; position 0 shows "1".
        holder.number.setText("" + (position + 1));
        holder.title.setText(magazineDetail.getMusicName().trim());
        // A blank author shows a fixed placeholder name instead of an empty field.
        holder.name.setText(ToolsUtil.isStringNullOrEmpty(magazineDetail.getAuthor()) ? "佚名" : magazineDetail.getAuthor().trim());

        //设置铃声
        if (!ToolsUtil.isStringNullOrEmpty(userInfo.getMobile())) {
            int jugeMobileTelecom = ToolsUtil.moibleType(userInfo.getMobile());
            // showType 0 shows the monthly mark, 1 shows the single-charge mark, and -1 hides the
            // mark, the ringtone action and its divider.
            int showType = -1;
            switch (jugeMobileTelecom) {
                case 0://中国移动
                    showType = -1;
                    break;
                case 1:
                    showType = -1;
                    break;
                case 2://中国电信
                    // A telecom ring code with a pay type other than MONTHLY or SINGLE, or with a
                    // null pay type, is treated the same as having no code.
                    if (!ToolsUtil.isStringNullOrEmpty(magazineDetail.getChinatelecom())) {//是否有中国电信彩铃
                        if (magazineDetail.getChinatelecomPayType() != null && magazineDetail.getChinatelecomPayType().equals("MONTHLY")) {//包月
                            showType = 0;
                        } else if (magazineDetail.getChinatelecomPayType() != null && magazineDetail.getChinatelecomPayType().equals("SINGLE")) {//计费
                            showType = 1;
                        } else {//不计费不包月
                            showType = -1;
                        }

                    } else {
                        showType = -1;
                    }
                    break;
            }
            // Each branch sets every affected view, because a recycled row may still show the
            // previous entry's mark or visibility.
            switch (showType) {
                case 0://包月
                    holder.ringMark.setVisibility(View.VISIBLE);
                    holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_vip"));
                    holder.setMyRing.setVisibility(View.VISIBLE);
                    holder.ringDivider.setVisibility(View.VISIBLE);
                    // While setMyRing is visible, download takes list_item_press_2. When setMyRing
                    // is hidden, download takes list_item_press_4 instead.
                    holder.setMyRing.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_4")));
                    holder.download.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_2")));
                    break;
                case 1://计费
                    holder.ringMark.setVisibility(View.VISIBLE);
                    holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_norma"));
                    holder.setMyRing.setVisibility(View.VISIBLE);
                    holder.ringDivider.setVisibility(View.VISIBLE);
                    holder.setMyRing.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_4")));
                    holder.download.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_2")));
                    break;
                default:
                    holder.ringMark.setVisibility(View.GONE);
                    holder.setMyRing.setVisibility(View.GONE);
                    holder.ringDivider.setVisibility(View.GONE);
                    holder.download.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_4")));
                    break;
            }
        } else {
            // Without a stored mobile number, a row is treated as having no ring only when all
            // three ring codes are empty. Otherwise MONTHLY on either pay type wins over SINGLE.
            // Example: a row with only the unicom code and no pay types reaches the final else and
            // hides the action.
            if (ToolsUtil.isStringNullOrEmpty(magazineDetail.getChinatelecom()) && ToolsUtil.isStringNullOrEmpty(magazineDetail.getChinamobile())
                    && ToolsUtil.isStringNullOrEmpty(magazineDetail.getUnicom())) {
                //无彩铃
                holder.ringMark.setVisibility(View.GONE);
                holder.setMyRing.setVisibility(View.GONE);
                holder.ringDivider.setVisibility(View.GONE);
                holder.download.setBackgroundDrawable(context.getResources().getDrawable(
                        MResource.getIdByName(context, "drawable", "list_item_press_4")));
            } else if ((magazineDetail.getChinamobilePayType() != null && magazineDetail.getChinamobilePayType().equals("MONTHLY"))//中国移动包月
                    || (magazineDetail.getChinatelecomPayType() != null && magazineDetail.getChinatelecomPayType().equals("MONTHLY"))//电信包月
                    ) {
                holder.setMyRing.setVisibility(View.VISIBLE);
                holder.ringMark.setVisibility(View.VISIBLE);
                holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_vip"));
                holder.setMyRing.setVisibility(View.VISIBLE);
                holder.ringDivider.setVisibility(View.VISIBLE);
                holder.setMyRing.setBackgroundResource(MResource.getIdByName(context, "drawable", "list_item_press_4"));
                holder.download.setBackgroundResource(MResource.getIdByName(context, "drawable", "list_item_press_2"));
            } else if ((magazineDetail.getChinamobilePayType() != null && magazineDetail.getChinamobilePayType().equals("SINGLE"))
                    || (magazineDetail.getChinatelecomPayType() != null && magazineDetail.getChinatelecomPayType().equals("SINGLE"))
                    ) {
                holder.setMyRing.setVisibility(View.VISIBLE);
                holder.ringMark.setVisibility(View.VISIBLE);
                holder.ringMark.setImageResource(MResource.getIdByName(context, "drawable", "ring_mark_norma"));
                holder.ringDivider.setVisibility(View.VISIBLE);
                holder.setMyRing.setBackgroundResource(MResource.getIdByName(context, "drawable", "list_item_press_4"));
                holder.download.setBackgroundResource(MResource.getIdByName(context, "drawable", "list_item_press_2"));
            } else {
                //无彩铃
                holder.ringMark.setVisibility(View.GONE);
                holder.setMyRing.setVisibility(View.GONE);
                holder.ringDivider.setVisibility(View.GONE);
                holder.download.setBackgroundDrawable(context.getResources().getDrawable(
                        MResource.getIdByName(context, "drawable", "list_item_press_4")));
            }
        }

        // Play count is refreshed on every bind, whether or not the row is the current start item.
        holder.playCount.setText(String.valueOf(list.get(position).getPlayCount()));
        // Rows other than the activity's current start item are returned to their idle state:
        // default caption style, a reset play button and a freshly formatted duration. The start
        // item is left as it is, so its highlight and play state survive scrolling.
        if (((MagazineDetailActivity) context).getStartItem() != position) {
            holder.tvDes.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "setting_up_pressed_false")));
            holder.tvDes.setTextColor(Color.parseColor("#787878"));
            holder.tvDes.setText(ToolsUtil.isStringNullOrEmpty(magazineDetail.getContent()) ? "该录音没有配文" : ToolsUtil.firstLineIndent(list.get(position).getContent().trim()));
            holder.buttonPlay.reset();
            // Seconds are split into minutes and zero-padded seconds. Example: 125 becomes "2:05",
            // and 59 becomes "0:59".
            int time = (int) list.get(position).getMusicPlayTime();
            holder.playTime.setText(new StringBuilder(String.valueOf(time / 60)).append(":").append(String.format("%02d", time % 60))
                    .toString());
        }

        // Clearing first stops a recycled view from keeping an arrow animation that was started
        // for a different position.
        holder.setImg.clearAnimation();
        // When this position's menu is marked open, the menu is shown again with the quick arrow
        // animation. The holder is recorded so that opening another menu can close this one.
        if (menuOpenedPosition == position) {
            holder.menu.setVisibility(View.VISIBLE);
            holder.setImg.startAnimation(AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "music_list_set_start_quick")));
            lastMenuOpenedHolder = holder;
            holder.mainBtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.playerBtn.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "list_item_press_1")));
            holder.set.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "list_item_press_1")));
        } else {
            holder.menu.setVisibility(View.GONE);
            holder.setImg.setImageResource(MResource.getIdByName(context, "drawable", "ringbox_down"));
            holder.mainBtn.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "setting_down_pressed_false")));
            holder.playerBtn.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "list_item_press_4")));
            holder.set.setBackgroundDrawable(context.getResources().getDrawable(
                    MResource.getIdByName(context, "drawable", "list_item_press_5")));
        }

        // Final alias used by the listeners below, so each closure acts on this bind's holder.
        final ViewHolder holder1 = holder;
        // Tapping the caption asks the activity to play this entry's recording and highlights the
        // caption with a white-on-dark style.
        holder.des.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.error("录音按钮" + pos + "被点击");
                // Fast repeated taps are dropped before any state changes.
                if (isUserDoubleClick && ToolsUtil.isFastDoubleClick()) {
                    return;
                }
                // A tap is ignored while this same item is buffering in record mode. The play
                // button applies the opposite record check.
                if (((MagazineDetailActivity) context).getStartItem() == pos
                        && ((MagazineDetailActivity) context).isBuffering() && ((MagazineDetailActivity) context).isRecord()) {
                    return;
                }
                isUserDoubleClick = true;
                ((MagazineDetailActivity) context).setGoOnPlaying(true);
                // Passes true to signal the caption/recording path; the play button passes false
                // for the same position.
                callback.clickItem(pos, true);
                holder1.tvDes.setBackgroundDrawable(context.getResources().getDrawable(
                        MResource.getIdByName(context, "drawable", "magazine_detail_record_play_bg")));
                holder1.tvDes.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        // On finger-up the menu opens if it is closed, by clicking set with isSetImgUp cleared so
        // the opening animation runs. Returning false leaves the click listener below free to fire
        // as well.
        holder.playerBtn.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isMoved = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (!isMoved) {
                            if (holder1.menu.getVisibility() == View.GONE) {
                                isSetImgUp = false;
                                holder1.set.performClick();
                            }
                        }
                        break;

                }
                return false;
            }
        });
        holder.playerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.error("播放按钮" + pos + "被点击");
                if (isUserDoubleClick && ToolsUtil.isFastDoubleClick()) {
                    return;
                }
                if (((MagazineDetailActivity) context).getStartItem() == pos
                        && ((MagazineDetailActivity) context).isBuffering() && !((MagazineDetailActivity) context).isRecord()) {
                    return;
                }
                isUserDoubleClick = true;
                // The play button animation starts before the callback, so the row shows the
                // playing state at once.
                holder1.buttonPlay.start();
                ((MagazineDetailActivity) context).setGoOnPlaying(true);
                callback.clickItem(pos, false);
            }
        });
        // Liking needs a token, which is re-read from storage at the moment of the tap.
        holder.love.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 喜欢
                UserInfo userInfo = helper.queryUserInfo();
                if (!ToolsUtil.isStringNullOrEmpty(userInfo.getToken())) {
                    //喜欢请求
                    praiseLike(pos, holder1);
                } else {
                    // With no token, the login dialog opens and the holder is remembered, so the
                    // handler can click love again after login.
                    LoginDialog dialog = new LoginDialog(context, userInfo, handler);
                    dialog.buildSettingDialog(holder1.love);
                    loveHolder = holder1;
                }
            }
        });
        // Toggles this row's menu. Opening records the position, closes the previously opened menu
        // and restyles the row; closing resets menuOpenedPosition to -1.
        holder.set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (holder1.menu.getVisibility() == View.GONE) {
                    // Recorded before any view work, so a rebind during the animation already sees
                    // this position as open.
                    menuOpenedPosition = pos;
                    // Only a menu that is still visible is closed, and the shared menuEnd
                    // animation is played on its arrow.
                    if (lastMenuOpenedHolder != null && lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
                        lastMenuOpenedHolder.menu.setVisibility(View.GONE);
                        lastMenuOpenedHolder.setImg.startAnimation(menuEnd);
                    }
                    if (!isSetImgUp) {
                        holder1.setImg.startAnimation(menuStart);
                    }
                    holder1.mainBtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    holder1.playerBtn.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_1")));
                    holder1.set.setBackgroundDrawable(context.getResources().getDrawable(
                            MResource.getIdByName(context, "drawable", "list_item_press_1")));

                    // The menu gets its drawable background unless a next row exists and that row
                    // has no caption. Example: with 5 rows and pos 4, pos+1 is 5, which is not
                    // below 5, so the drawable is used. With pos 2 and row 3 empty, the flat grey
                    // colour is used.
                    if (!((pos + 1) < list.size() && ToolsUtil.isStringNullOrEmpty(list.get(pos + 1).getContent()))) {
                        holder1.menu.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "magazine_detail_menu_bg")));
                        // When the ringtone action is hidden, download is the only item and takes
                        // list_item_press_4; otherwise setMyRing takes it and download takes
                        // list_item_press_1.
                        if (holder1.setMyRing.getVisibility() == View.GONE) {
                            holder1.download.setBackgroundDrawable(context.getResources().getDrawable(
                                    MResource.getIdByName(context, "drawable", "list_item_press_4")));
                        } else {
                            holder1.setMyRing.setBackgroundDrawable(context.getResources().getDrawable(
                                    MResource.getIdByName(context, "drawable", "list_item_press_4")));
                            holder1.download.setBackgroundDrawable(context.getResources().getDrawable(
                                    MResource.getIdByName(context, "drawable", "list_item_press_1")));
                        }
                    } else {
                        holder1.menu.setBackgroundColor(Color.parseColor("#EFEFEF"));
                        holder1.download.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "list_item_press_1")));
                    }
                    holder1.menu.setVisibility(View.VISIBLE);
                    lastMenuOpenedHolder = holder1;

                } else {
                    // Closing forgets the open position so a later rebind shows this row closed.
                    menuOpenedPosition = -1;
                    holder1.setImg.startAnimation(menuEnd);
                    holder1.menu.setVisibility(View.GONE);
                    // The same next-row test as above chooses the backgrounds. A following row
                    // without a caption keeps the white styling; otherwise the default row
                    // drawables come back.
                    if ((pos + 1) < list.size() && ToolsUtil.isStringNullOrEmpty(list.get(pos + 1).getContent())) {
                        holder1.mainBtn.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        holder1.playerBtn.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "list_item_press_1")));
                        holder1.set.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "list_item_press_1")));
                    } else {
                        holder1.mainBtn.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "setting_down_pressed_false")));
                        holder1.playerBtn.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "list_item_press_4")));
                        holder1.set.setBackgroundDrawable(context.getResources().getDrawable(
                                MResource.getIdByName(context, "drawable", "list_item_press_5")));
                    }
                }
            }
        });

        // Setting a ringtone requires a token. The user's mobile type then picks which dialog
        // opens, filled from this row's entry.
        holder.setMyRing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 设置铃声
                UserInfo userInfo = helper.queryUserInfo();
                if (!ToolsUtil.isStringNullOrEmpty(userInfo.getToken())) {
                    // Type 0 opens RingToneDialogCM with name, author and mobile ring code. Type 2
                    // opens RingToneDialogCT with name, uuid and telecom ring code.
                    int telecom = ToolsUtil.moibleType(userInfo.getMobile());
                    switch (telecom) {
                        case 0://中国移动
                            MusicInfo info = new MusicInfo();
                            info.setMusicName(magazineDetail.getMusicName());
                            info.setAuthor(magazineDetail.getAuthor());
                            info.setChinamobile(magazineDetail.getChinamobile());
                            RingToneDialogCM dialogCM = new RingToneDialogCM(context, handler);
                            dialogCM.buildSettingDialog(info);
                            break;
                        case 2://中国电信
                            MusicInfo info2 = new MusicInfo();
                            info2.setMusicName(magazineDetail.getMusicName());
                            info2.setUuid(magazineDetail.getMusicUUID());
                            info2.setChinatelecom(magazineDetail.getChinatelecom());
                            // The pay type string is compared with the enum constant's name.
                            // MONTHLY passes mode 0 to the dialog, SINGLE passes 1, and anything
                            // else shows a toast.
                            if (ChinaTelecomPayTypeEnum.MONTHLY.name().equals(magazineDetail.getChinatelecomPayType())) {
                                RingToneDialogCT dialogCT = new RingToneDialogCT(context, info2, 0, null);
                                dialogCT.buildSettingDialog();
                            } else if (ChinaTelecomPayTypeEnum.SINGLE.name().equals(magazineDetail.getChinatelecomPayType())) {
                                RingToneDialogCT dialogCT = new RingToneDialogCT(context, info2, 1, null);
                                dialogCT.buildSettingDialog();
                            } else {
                                ToolsUtil.makeToast(context, "无法识别的彩铃类型");
                            }
                            break;
                        // Type 1 does nothing here, which matches getView hiding the action for
                        // that type.
                        case 1:
                            break;
                        // Any other mobile type shows a toast and no dialog.
                        default:
                            ToolsUtil.makeToast(context, "获取用户运营商失败");
                            break;
                    }

                } else {
                    // With no token, the login dialog opens and the holder is remembered for the
                    // handler to replay after login.
                    LoginDialog dialog = new LoginDialog(context, userInfo, handler);
                    dialog.buildSettingDialog(holder1.setMyRing);
                    setMyRingHolder = holder1;
                }

            }
        });
        // Download needs no login. The entry's fields are copied into a MusicInfo, and
        // RingSetDialog takes over from there.
        holder.download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 下载
                RingSetDialog dialog = new RingSetDialog(context);
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.setMusicName(magazineDetail.getMusicName());
                musicInfo.setUuid(magazineDetail.getMusicUUID());
                musicInfo.setChinatelecom(magazineDetail.getChinatelecom());
                musicInfo.setChinatelecomPayType(magazineDetail.getChinatelecomPayType());
                musicInfo.setChinamobile(magazineDetail.getChinamobile());
                musicInfo.setChinamobilePayType(magazineDetail.getChinamobilePayType());
                musicInfo.setAuthor(magazineDetail.getAuthor());
                musicInfo.setShortURL(magazineDetail.getMusicUrl());
                musicInfo.setSize(magazineDetail.getSize());
                dialog.buildSettingDialog(musicInfo);
            }
        });
        return convertView;
    }

    @Override
    public void notifyDataSetInvalidated() {
        LogUtil.error("notifyDataSetInvalidated");
        LoginConstants.getPlayer(context).stopPlay();
        menuOpenedPosition = -1;
        lastMenuOpenedHolder = null;
        super.notifyDataSetInvalidated();
    }

    public void setStop() {
    }

    private Animation menuStart;
    private Animation menuEnd;

    /**
     * Posts the entry's uuid with the stored token in a token header and reports the server's
     * result code as a toast.
     */
    private void praiseLike(final int position, final ViewHolder holder) {

        String url = "https://iface.ringapp.example/iface/token/like";

        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("uuid", list.get(position).getMusicUUID());

        List<Header> listHeader = new ArrayList<Header>();
        // Reads the token again at request time rather than reusing the adapter's userInfo
        // snapshot.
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
                    // A body that is not JSON, or that lacks a code key, throws JSONException and
                    // ends in the generic failure toast.
                    String code = new JSONObject(t).getString("code");
                    if ("SUCCESS".equals(code)) {
                        MobclickAgent.onEvent(context, "event_love_music", list.get(position).getMusicName());//友盟统计自定义事件
                        ToolsUtil.makeToast(context, "已加入喜欢列表");
                    } else if ("S010".equals(code)) {
                        ToolsUtil.makeToast(context, "您已经喜欢过了");
                    } else if ("S008".equals(code)) {
                        Toast.makeText(context, "您的登录状态已失效，请重新登录", Toast.LENGTH_SHORT).show();
                        LoginDialog dialog = new LoginDialog(context, helper.queryUserInfo(), handler);
                        dialog.buildSettingDialog(holder.love);
                        loveHolder = holder;
                    } else {
                        ToolsUtil.makeToast(context, "添加到喜欢列表失败");
                    }
                } catch (JSONException e) {
                    ToolsUtil.makeToast(context, "添加到喜欢列表失败");
                }
            }
        });
    }

    /**
     * Closes the open menu, if any, by clicking its set view. That runs the closing branch, which
     * also resets menuOpenedPosition to -1.
     */
    public void lastMenuOpenedHolderReset() {
        if (lastMenuOpenedHolder != null && lastMenuOpenedHolder.menu.getVisibility() == View.VISIBLE) {
            lastMenuOpenedHolder.set.performClick();
        }
    }

}
