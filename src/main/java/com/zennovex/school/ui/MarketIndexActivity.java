/*
 * Shows the market home page: three buttons that open market sub-pages, and a banner carousel of
 * three local images with a row of dots under it marking the current banner. While the activity is
 * started, a timer advances the banner every five seconds. A touch listener on the flipper lets
 * the user swipe forward or back, or tap the current banner. Both the timer and the swipes go
 * through switchAd, which keeps adIndex in step with the flipper and redraws the dots through
 * getStr.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zennovex.school.App;
import com.zennovex.school.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MarketIndexActivity extends BaseWithTitleActivity implements View.OnClickListener {
	
	private LayoutInflater layoutInflater;

	/**
	 * Running count of banner steps. switchAd reduces it modulo adSize to pick the child to show,
	 * and loadJData resets it to 0.
	 */
	private int adIndex = Integer.MAX_VALUE / 2;

	/**
	 * Number of banners in the flipper, set to 3 by loadJData. It is the divisor for every index
	 * calculation.
	 */
	private int adSize;

	private ViewFlipper adFlipper;

	private TextView circlesTextView;

	private ScrollView	scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.market_index);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void initListener(){
		findViewById(R.id.b1).setOnClickListener(this);
		findViewById(R.id.b2).setOnClickListener(this);
		findViewById(R.id.b3).setOnClickListener(this);

	}
	
	@Override
	public void initView(){
		layoutInflater = LayoutInflater.from(this);
		adFlipper = (ViewFlipper)findViewById(R.id.f1);
		circlesTextView = (TextView)findViewById(R.id.circles);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		loadJData();
	}
	
	@Override
	public void onClick(View v) {
		// Every button press plays a sound before navigating.
		App.playSound(3);
		switch(v.getId()){
		case R.id.b1:
			gotoActivity(context, MarketActivity.class);
			break;
		case R.id.b2:
			gotoActivity(context, MarketDiscountActivity.class);
			break;
		case R.id.b3:
			gotoActivity(context, MarketShopActivity1.class);
			break;		
		}
	}
	

	
	@Override
	public String getTitleStr() {
		return "逛集市";
	}
	
	private Timer timer;
	
	
	@Override
	protected void onStart() {
		// The Handler is a field of the TimerTask, so it is created while onStart runs on the main
		// thread. The timer thread only posts a message, and switchAd then runs on the main
		// thread. The first switch comes after 5000 ms and repeats every 5000 ms.
		timer = new Timer();
		timer.schedule(new TimerTask(){			
			private Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try{
						switchAd(true);
					}catch(Throwable e){
						e.printStackTrace();
					}
				}
			};
			@Override
			public void run() {
				handler.sendMessage(new Message());
			}
		}, 5000, 5000);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Cancelling in onStop and clearing the field means each onStart builds a fresh Timer,
		// because a cancelled Timer cannot be scheduled again.
		if(timer != null){
			timer.cancel();
		}
		timer = null;
		super.onStop();
	}

	private void loadJData() {
		//banner
			View v = layoutInflater.inflate(R.layout.main_item2, null);
			ImageView imageView = (ImageView)v.findViewById(R.id.image);
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),  R.drawable.market_banner1));
			adFlipper.addView(v, new ViewGroup.LayoutParams(-1, -1));
			
			v = layoutInflater.inflate(R.layout.main_item2, null);
			imageView = (ImageView)v.findViewById(R.id.image);
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.market_banner2));
			adFlipper.addView(v, new ViewGroup.LayoutParams(-1, -1));
			
			v = layoutInflater.inflate(R.layout.main_item2, null);
			imageView = (ImageView)v.findViewById(R.id.image);
			imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),  R.drawable.market_banner3));
			adFlipper.addView(v, new ViewGroup.LayoutParams(-1, -1));
		
			adSize = 3;
			
			// Starting at 0 lines the index up with the first child and the first highlighted dot.
			adIndex = 0;
			adFlipper.setDisplayedChild(adIndex);
			//广告栏切换
			adFlipper.setOnTouchListener(new AdSwitchListener());
			
			if(adSize == 1){
				circlesTextView.setVisibility(View.GONE);
			}
			circlesTextView.setText(Html.fromHtml(getStr(0)));
			
		findViewById(R.id.fad).setVisibility(View.GONE);
	}
	
	private void switchAd(boolean isAdd) throws Exception{
		if(adSize == 1){
			return;
		}
		if(isAdd){
			adFlipper.setInAnimation(AnimationUtils.loadAnimation(MarketIndexActivity.this, R.anim.right_in));
			adFlipper.setOutAnimation(AnimationUtils.loadAnimation(MarketIndexActivity.this, R.anim.left_out));
			// Forward example: adIndex 2 becomes 3, and 3 % 3 = 0, so the carousel wraps to the
			// first banner.
			int yu = (++adIndex) % adSize;
			adFlipper.setDisplayedChild(yu);
			circlesTextView.setText(Html.fromHtml(getStr(yu)));
		}else{
			adFlipper.setInAnimation(AnimationUtils.loadAnimation(MarketIndexActivity.this, R.anim.left_in));
			adFlipper.setOutAnimation(AnimationUtils.loadAnimation(MarketIndexActivity.this, R.anim.right_out));
			// keep the index non-negative when going back past the first item
			int yu = ((--adIndex) % adSize + adSize) % adSize;
			// Example: adIndex 0 becomes -1. In Java -1 % 3 is -1, and (-1 + 3) % 3 = 2, so the
			// carousel wraps to the last banner.
			adFlipper.setDisplayedChild(yu);
			circlesTextView.setText(Html.fromHtml(getStr(yu)));
		}
	}
	
	/**
	 * Builds one HTML dot per banner and colors only the dot at showIndex differently. For adSize
	 * 3 and showIndex 1 the result is white, highlighted, white. Callers parse the string with
	 * Html.fromHtml.
	 */
	public String getStr(int showIndex){
		StringBuffer str = new StringBuffer();
		for(int i = 0; i < adSize; i ++){
			if(i == showIndex){
				str.append("<font color='#0bcba4'>●</font>");
			}else{
				str.append("<font color='#ffffff'>●</font>");
			}
		}
		return str.toString();
	}
	
	/**
	 * Tells swipes from taps on the banner, and shares mostly vertical drags with the enclosing
	 * ScrollView.
	 */
	private class AdSwitchListener implements View.OnTouchListener{
		private float downX;
		private float downY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try{
				float lastX;
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// On touch down the ScrollView is stopped from intercepting the gesture, so a
					// horizontal swipe can reach ACTION_UP here.
					scrollview.requestDisallowInterceptTouchEvent(true);
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					lastX = event.getX();
					// A horizontal move of more than 100 pixels counts as a swipe: rightwards
					// shows the previous banner, leftwards the next. Anything shorter is treated
					// as a tap.
					if(lastX - downX > 100){
						switchAd(false);
					}else if(downX - lastX > 100){
						switchAd(true);
					}else{
						App.playSound(3);
						
						//点击广告栏
						JSONObject row = (JSONObject)adFlipper.getCurrentView().getTag();
						try {
							Intent intent = new Intent(MarketIndexActivity.this, NewsDetailActivity.class);
							intent.putExtra("id", row.getString("id"));
							intent.putExtra("type", "0");
							intent.putExtra("url", row.getString("url"));
							startActivity(intent);
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					scrollview.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_MOVE:
					lastX = event.getX();
					float lastY = event.getY();
					// Angle of the drag measured from the horizontal. For dx 10 and dy 30 it is
					// about 72 degrees, which is over 60, so the ScrollView may take over and
					// scroll vertically.
					double radian = Math.atan2(Math.abs(lastY - downY), Math.abs(lastX - downX));
					double angle = 180.0 * radian / Math.PI;
					if(angle > 60.0){
						scrollview.requestDisallowInterceptTouchEvent(false);
					}
					break;	
				}
			}catch(Throwable e){
				e.printStackTrace();
			}
			// Returning true keeps the flipper receiving the rest of each gesture.
			return true;
		}
		
	}

}
