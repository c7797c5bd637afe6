package com.zennovex.school.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * A banner of pages in a ViewFlipper with dots under it: the subclass loads the rows and adds a
 * page per row (markSuitView); pages turn every 4 s while the timer runs, a swipe turns them by
 * hand, and a tap opens the page's "url".
 */
public abstract class BannerTool {
	protected Context context;
	protected LayoutInflater inflater;
	protected ViewGroup scrollview;
	protected ViewFlipper flipper;
	protected TextView circlesTextView;
	protected int adSize;
	protected int adIndex = Integer.MAX_VALUE / 2;
	protected boolean startSwitchAd;
	private Timer timer;

	public BannerTool(Context context, ViewGroup scrollview, ViewFlipper flipper, TextView circles) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.scrollview = scrollview;
		this.flipper = flipper;
		this.circlesTextView = circles;
	}

	/** Loads the rows and fills the flipper; sets adSize and startSwitchAd. */
	public abstract void loadBannerData();

	public void startTimer() {
		stopTimer();
		final Handler handler = new Handler(Looper.getMainLooper());
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (startSwitchAd) {
							switchAd(true);
						}
					}
				});
			}
		}, 5000L, 4000L);
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** A page showing the picture at row[picKey]; the row is its tag. */
	public View markSuitView(JSONObject row, String picKey) throws Exception {
		View view = inflater.inflate(R.layout.main_item2, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(row.getString(picKey), imageView, ImageLoaderUtil.createDetailOption());
		view.setTag(row);
		return view;
	}

	/** The dots, as HTML: the shown page's in blue, the others grey. */
	public String getStr(int showIndex) {
		StringBuilder str = new StringBuilder();
		for (int i = 0; i < adSize; i++) {
			str.append(i == showIndex ? "<font color='#1e88ba'>●</font>" : "<font color='#c9c9c9'>●</font>");
		}
		return str.toString();
	}

	/** Shows the next page (or the previous one). */
	protected void switchAd(boolean next) {
		if (adSize <= 0) {
			return;
		}
		int yu;
		if (next) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.left_out));
			yu = ++adIndex % adSize;
		} else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.right_out));
			yu = --adIndex % adSize;
		}
		flipper.setDisplayedChild(yu);
		circlesTextView.setText(Html.fromHtml(getStr(yu)));
	}

	/** Opens the tapped page's link (after login when the user is not logged in). */
	protected void onBannerClick(JSONObject row) {
		String url = row == null ? "" : row.optString("url", "");
		if (url.length() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, "com.zennovex.school.ui.HuodongMiNiWebViewActivity");
		intent.putExtra("url", url);
		intent.putExtra("title", "活动内容");
		AccountTool account = new AccountTool(context);
		if (account.isLogin()) {
			context.startActivity(intent);
		} else {
			account.goLogin(context, intent);
		}
	}

	/** Swipes turn the pages; a tap opens the shown page's link. */
	public class AdSwitchListener implements View.OnTouchListener {
		private float downX, downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (scrollview != null) {
					scrollview.requestDisallowInterceptTouchEvent(true);
				}
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				double angle = Math.atan2(Math.abs(event.getY() - downY), Math.abs(event.getX() - downX)) * 180 / Math.PI;
				if (angle > 60 && scrollview != null) {
					scrollview.requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_UP:
				float upX = event.getX();
				if (upX - downX > 100) {
					switchAd(false);
				} else if (downX - upX > 100) {
					switchAd(true);
				} else {
					App.playSound(3);
					View current = flipper.getCurrentView();
					if (current != null && current.getTag() instanceof JSONObject) {
						onBannerClick((JSONObject) current.getTag());
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (scrollview != null) {
					scrollview.requestDisallowInterceptTouchEvent(false);
				}
				break;
			}
			return true;
		}
	}
}
