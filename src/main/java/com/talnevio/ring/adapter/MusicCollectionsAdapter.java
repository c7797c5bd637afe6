/*
 * Shows liked music collections as rows with a cover image, title, author, type, like count and an
 * upload time rendered as relative days. When the context is a LoveManagerActivity, it also drives
 * a multi-select delete mode. There it keeps a per-row check array seeded from the activity's
 * selected position. It slides the checkbox panel in or out with animations whose completion flag
 * stops them replaying on every bind. The activity is called back when the slide-in ends, when
 * selection is seeded and when a deletion request returns.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.LoveManagerActivity;
import com.talnevio.ring.db.UserShared;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.AjaxParams;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.MusicCollection;
import com.talnevio.ring.model.enumModel.LoveModelEnum;
import com.talnevio.ring.util.ImageUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.PhoneMsgUtil;
import com.talnevio.ring.util.ToolsUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicCollectionsAdapter extends BaseAdapter {

	private List<MusicCollection> list;
	private Context context;
	private LayoutInflater inflater;
	private FinalHttp finalHttp;
	private UserShared helper;
	private ImageUtil imageUtil;
	/**
	 * Holds one flag per row, indexed by position. It is built only for the managing activity, and
	 * getView indexes it in multi-choice mode, so it must then cover every position.
	 */
	private boolean[] isCheck;
	private int checkedNum = 0;
	/**
	 * Set when the slide-in ends and checked before either slide animation starts, so rows animate
	 * only until the first run finishes. setAnimationLoadCompletedFalse rearms it.
	 */
	private boolean isAnimationLoadCompleted = false;
	/**
	 * When true, notifyDataSetChanged rebuilds the check array to the current list size before
	 * redrawing.
	 */
	private boolean createIsCheck = false;

	/**
	 * While true, rows bound outside multi-choice play the slide-out, and the end of the slide-out
	 * clears it.
	 */
	private boolean exitMode; // 退出删除模式
	private Animation checkboxTranslateIn; // 多选框滑入动画

	public MusicCollectionsAdapter(Context context, List<MusicCollection> list,
			boolean exitMode) {
		this.context = context;
		this.list = list;
		this.context = context;
		this.exitMode = exitMode;
		inflater = LayoutInflater.from(context);
		finalHttp = new FinalHttp();
		helper = new UserShared(context);
		imageUtil = new ImageUtil(context);
		// Selection state and the slide-in animation exist only for the managing activity; in any
		// other context isCheck and checkboxTranslateIn stay null.
		if (context instanceof LoveManagerActivity) {
			isCheck = new boolean[list.size()];
			for (int i = 0; i < list.size(); i++) {
				// Preselects the row the activity reports as selected. For example, selected
				// position 2 in a list of 5 gives the flags false, false, true, false, false and a
				// count of 1; with a single item, select-all is also checked. If it matches no
				// index, all flags stay false and the count stays 0.
				if (i == ((LoveManagerActivity) context).getSelectedPosition()) {
					isCheck[i] = true;
					checkedNum = 1;
					((LoveManagerActivity) context).selectNothing(false);
					if (list.size() == 1) {
						((LoveManagerActivity) context).setSelectAllChecked(true);
					}
				} else {
					isCheck[i] = false;
				}
			}
			checkboxTranslateIn = AnimationUtils.loadAnimation(context,
					MResource.getIdByName(context, "anim", "multichoice_translate_in"));
			checkboxTranslateIn.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Marks the animation done so later binds do not restart it. It then shows the
					// menu if the menu is hidden and the adapter is not exiting, or hides the menu
					// if it is visible.
					isAnimationLoadCompleted = true;
					if (((LoveManagerActivity) context).getMenuVisibility() == View.GONE) {
						if (!MusicCollectionsAdapter.this.exitMode)
							((LoveManagerActivity) context).showMenu(true);
					} else {
						((LoveManagerActivity) context).showMenu(false);
					}
				}
			});
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MusicCollection getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicCollection music = list.get(position);
		ViewHolder holder = null;
		// A passed view is reused only when its holder's pos equals the requested position;
		// otherwise a fresh row is inflated.
		if (convertView == null || ((ViewHolder) convertView.getTag()).pos != position) {
			convertView = inflater.inflate(
					MResource.getIdByName(context, "layout", "music_collections_item"), null);
			holder = new ViewHolder();
			holder.titleImg = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "titleImg"));
			holder.title = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "title"));
			holder.author = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "author"));
			holder.tvDes = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "tvDes"));
			holder.type = (RelativeLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "type"));
			holder.type.setVisibility(View.GONE);
			holder.tvType = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "tvType"));
			holder.tvType2 = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "tvType2"));
			holder.loveCount = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "loveCount"));
			holder.uploadTime = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "uploadTime"));
			holder.body = (RelativeLayout) convertView.findViewById(MResource
					.getIdByName(context, "id", "body"));
			// Only the managing activity's rows look up the checkbox panel. Elsewhere, set and
			// checkBox stay null, and their later uses sit behind the same instanceof check.
			if (context instanceof LoveManagerActivity) {
				holder.set = (LinearLayout) convertView.findViewById(MResource
						.getIdByName(context, "id", "set"));
				holder.checkBox = (ImageView) convertView.findViewById(MResource
						.getIdByName(context, "id", "checked"));
			}

			PhoneMsgUtil phoneMsgUtil = new PhoneMsgUtil(context);
			int[] screen = phoneMsgUtil.getDPI();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.body
					.getLayoutParams();
			// Sets the cover area to half of the first value from getDPI; for example, 1080 gives
			// a height of 540.
			params.height = screen[0] / 2;
			holder.body.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 时间转为标准日历时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// -1 marks a creation time that could not be parsed.
		long date = -1;
		try {
			date = curDate.getTime() - simpleDateFormat.parse(music.getCreateTime()).getTime();
		} catch (ParseException e) {
		}
		// Whole days are floored. For example, 36 hours ago is 129,600,000 ms, and 129,600,000 /
		// 1000 / 60 / 60 / 24 = 1, which shows the yesterday text; 2 or more days shows only the
		// part of the creation time before its first space.
		if (date >= 0) {
			long l = date / 1000 / 60 / 60 / 24;
			if (l == 0) {
				holder.uploadTime.setText("今天");// 0天前
			} else if (l == 1) {
				holder.uploadTime.setText("昨天");// 1天前
			} else {
				holder.uploadTime
						.setText(music.getCreateTime().contains(" ") ? music.getCreateTime()
								.split(" ")[0] : music.getCreateTime());
			}
		} else if (date < 0 && date != -1) {
			// A negative difference other than the marker means the creation time lies ahead of
			// the device clock.
			holder.uploadTime.setText("系统时间与服务器时间不一致");
		} else {
			holder.uploadTime.setText("上传时间解析错误");
		}
		String type = "";
		if (ToolsUtil.isStringNullOrEmpty(music.getTypeStr())) {
			type = "其他";
		} else {
			type = music.getTypeStr();
		}
		// Two-character types get a line spacing multiplier of 1.2 and three-character types 0.8;
		// other lengths keep whatever spacing the view already had.
		if (type.length() == 2) {
			holder.tvType.setLineSpacing(0, 1.2f);
		} else if (type.length() == 3) {
			holder.tvType.setLineSpacing(0, 0.8f);
		}
		holder.tvType.setText(type);
		holder.tvType2.setText(type);
		holder.title.setText("【" + music.getTitle() + "】");
		holder.author.setText(ToolsUtil.isStringNullOrEmpty(music.getAuthor()) ? "未知主播"
				: music.getAuthor());
		// The fallback description is built from the type text just set, so it must come after
		// tvType.setText.
		holder.tvDes
				.setText(ToolsUtil.isStringNullOrEmpty(music.getTitleSmall()) ? "该"
						+ holder.tvType.getText().toString() + "没有简介" : music.getTitleSmall()
						.trim());
		holder.loveCount.setText(String.valueOf(music.getLikecount()));
		// ImageUtil's load animation is turned off during multi-choice, so rebinding rows to
		// redraw checkboxes does not replay it on the covers.
		if (context instanceof LoveManagerActivity && ((LoveManagerActivity) context).isMultiChoice()) {
			imageUtil.setHasAnimation(false);
		} else {
			imageUtil.setHasAnimation(true);
		}
		imageUtil.display(music.getTitleImg(), holder.titleImg,
				MResource.getIdByName(context, "drawable", "image_loading_2"),
				MResource.getIdByName(context, "drawable", "image_load_failure_2"));
		final String url = music.getTitleImg();
		holder.titleImg.setTag(url);
		if (context instanceof LoveManagerActivity) {
			// 如果不在多选模式
			if (!((LoveManagerActivity) context).isMultiChoice()) {
				// 退出多选模式动画
				if (exitMode) {
					// Leaving multi-choice with exitMode set shows the panel and plays the
					// slide-out; when it ends, the checkbox and panel are hidden and exitMode is
					// cleared. Without exitMode, the panel is hidden at once and any running
					// animation is cleared.
					Animation checkboxTranslateOut = AnimationUtils.loadAnimation(context,
							MResource.getIdByName(context, "anim", "multichoice_translate_out"));
					// The listener needs a final reference to this call's holder.
					final ViewHolder holderCopy = holder; // 代理viewholder
					checkboxTranslateOut
							.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									holderCopy.checkBox.setVisibility(View.GONE);
									holderCopy.set.setVisibility(View.GONE);
									exitMode = false;
								}
							});
					holder.set.setVisibility(View.VISIBLE);
					if (!isAnimationLoadCompleted) {
						holder.set.startAnimation(checkboxTranslateOut);
					}
				} else {
					holder.set.clearAnimation();
					holder.checkBox.setVisibility(View.GONE);
					holder.set.setVisibility(View.GONE);
				}

			} else {
				// In multi-choice, the panel and checkbox are shown, and the shared slide-in
				// starts until its first completion. The check image follows isCheck for this
				// position.
				holder.set.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.VISIBLE);
				if (!isAnimationLoadCompleted) {
					holder.set.startAnimation(checkboxTranslateIn);
				}
				if (isCheck[position]) {
					holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
							"multi_choice_select_true_2"));
				} else {
					holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
							"multi_choice_select_false_2"));
				}
			}
		}

		return convertView;
	}

	class ViewHolder {
		int pos;
		private ImageView titleImg, checkBox;
		private TextView title, author, tvType, tvType2, loveCount, uploadTime, tvDes;
		private RelativeLayout type, body;
		private LinearLayout set;
	}

	public int getCheckNum() {
		return this.checkedNum;
	}

	/**
	 * setCheckNum and setCheckedNum write the same count.
	 */
	public void setCheckNum(int num) {
		this.checkedNum = num;
	}

	public boolean[] getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean[] isCheck) {
		this.isCheck = isCheck;
	}

	public void setCheckedNum(int checkedNum) {
		this.checkedNum = checkedNum;
	}

	/**
	 * 
	 * @Description: 删除喜欢
	 * @param uuids
	 */
	public void deleteLove(String uuids) {
		// Posts the given uuid string as a single uuid parameter, with the PAPER like type and the
		// stored user token as a header. The response's code field decides the outcome.
		String url = "https://api.ringtones.example/iface/token/removelike";
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("uuid", uuids);
		ajaxParams.put("type", LoveModelEnum.PAPER.name());

		List<Header> listHeader = new ArrayList<Header>();
		listHeader.add(new BasicHeader("token", helper.queryUserInfo().getToken()));
		Header[] headers = new Header[listHeader.size()];
		listHeader.toArray(headers);

		finalHttp.post(url, headers, ajaxParams, null, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String error, int errorNo, String strMsg) {
				// A network failure, a code other than SUCCESS and unparsable JSON all end the
				// same way: a failure toast and, for the managing activity, deleteFail.
				ToolsUtil.makeToast(context, "删除失败");
				if (context instanceof LoveManagerActivity) {
					((LoveManagerActivity) context).deleteFail();
				}
			}

			@Override
			public void onSuccess(String data) {
				try {
					LogUtil.error("onSuccessLike=" + data);
					JSONObject json = new JSONObject(data);
					String code = json.getString("code");
					// Only the exact code SUCCESS counts as deleted; then a success toast is shown
					// and the activity's deleteSuccess runs.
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
					ToolsUtil.makeToast(context, "删除失败");// 解析数据错误
					if (context instanceof LoveManagerActivity) {
						((LoveManagerActivity) context).deleteFail();
					}
				}
			}
		});
	}

	public void setExitMode(boolean exitMode) {
		this.exitMode = exitMode;
	}

	/**
	 * Rearms the slide animations, so the next binds after a mode switch animate rows again.
	 */
	public void setAnimationLoadCompletedFalse() {
		// 动画是否已完毕
		isAnimationLoadCompleted = false;
	}

	public void notifyDataSetChanged() {
		if (context instanceof LoveManagerActivity) {
			// With createIsCheck set, the check array is rebuilt to the current list size and
			// reseeded from the activity's selected position as in the constructor, discarding
			// earlier selections. Otherwise the existing array is kept.
			if (createIsCheck) { // 列表页面创建isCheck
				isCheck = new boolean[list.size()];
				for (int i = 0; i < list.size(); i++) {
					if (i == ((LoveManagerActivity) context).getSelectedPosition()) {
						isCheck[i] = true;
						checkedNum = 1;
						((LoveManagerActivity) context).selectNothing(false);
						if (list.size() == 1) {
							((LoveManagerActivity) context).setSelectAllChecked(true);
						}
					} else {
						isCheck[i] = false;
					}
				}
			}
		}
		// The base call comes last so the redraw it triggers reads the rebuilt array.
		super.notifyDataSetChanged();
	}

	public void setCreateIsCheck(boolean createIsCheck) {
		this.createIsCheck = createIsCheck;
	}
}
