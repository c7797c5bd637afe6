/*
 * Shows one flea-market item passed in the launching intent under "data": its picture, its name
 * with a condition label, creation time, price with a struck-through original price, and
 * description. A single action button depends on the item's state and on who is looking. The owner
 * can close the item after confirming, and anyone else dials the owner's phone. Closing runs
 * behind a waiting dialog, then marks the item disabled, redraws the button and sends the updated
 * item to event-bus observers.
 */
package com.zennovex.school.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.App;
import com.zennovex.school.R;
import com.zennovex.school.async.AsyncUtil;
import com.zennovex.school.async.Callback;
import com.zennovex.school.async.Result;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.common.AccountTool;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.ImageLoaderUtil;
import com.zennovex.school.common.event.EventBus;
import com.zennovex.school.util.UIUtils;
import com.zennovex.school.widget.CommonDialog;
import com.zennovex.school.widget.DialogUtil;

import java.text.DecimalFormat;
import java.util.concurrent.Callable;

public class MarketDetailActivity extends BaseWithTitleActivity implements
		View.OnClickListener {
	private Goods goods;
	private TextView optBtn;
	/**
	 * Shared by both prices: it formats to one decimal place, and initData then trims a trailing
	 * ".0".
	 */
	private static DecimalFormat percentFormatePoint = new DecimalFormat("0.0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and goods are set before super.onCreate runs, because initView finds views in
		// this layout and reads goods. A missing extra ends the screen with a toast instead.
		setContentView(R.layout.market_detail);
		goods = (Goods) getIntent().getSerializableExtra("data");
		if (goods == null) {
			UIUtils.toastE(context, "商品有误", Toast.LENGTH_SHORT);
			finish();
		} else {
			super.onCreate(savedInstanceState);
			initData();
		}
	}

	private void initData() {
		ImageView imgIv = (ImageView) findViewById(R.id.detail_img);
		ImageLoader.getInstance().displayImage(goods.getThumbnail(), imgIv,
				ImageLoaderUtil.createNormalOption());

		TextView nameTv = (TextView) findViewById(R.id.name);
		// The space puts the label after the name. A condition with no label leaves just the
		// space.
		String oldStr = " " + getOldValue(goods.getOld());
		String raw = goods.getName() + oldStr;
		SpannableString ss = new SpannableString(raw);
		// lastIndexOf finds the appended suffix even if the name holds the same text. For example,
		// "Desk" plus " new" gives "Desk new", so the span covers indices 4 to 8.
		int index = raw.lastIndexOf(oldStr);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#d1c3b8")), index,
				index + oldStr.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		nameTv.setText(ss);

		TextView timeTv = (TextView) findViewById(R.id.time);
		timeTv.setText(DateUtil.format_1(goods.getCreateTime()));

		TextView priceTv = (TextView) findViewById(R.id.detail_price);
		// Whole prices lose their decimals: 12.0 formats as "12.0" and becomes "12", while 12.5
		// stays "12.5".
		String price = percentFormatePoint.format(goods.getPrice());
		if (price.endsWith(".0")) {
			price = price.substring(0, price.length() - 2);
		}
		priceTv.setText("￥"+price);
		
		TextView priceRawTv = (TextView) findViewById(R.id.detail_price_raw);
		// An original price of zero or less removes the view from the layout instead of showing a
		// struck price.
		if(goods.getPriceRaw()>0){
			String priceRaw = percentFormatePoint.format(goods.getPriceRaw());
			if (priceRaw.endsWith(".0")) {
				priceRaw = priceRaw.substring(0, priceRaw.length() - 2);
			}
			priceRawTv.setText("￥"+priceRaw);
			// The strike-through bit is OR'd in so that flags already set on the paint are kept.
			priceRawTv.getPaint().setFlags(priceRawTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}else{
			priceRawTv.setVisibility(View.GONE);
		}
		
		TextView descTv = (TextView) findViewById(R.id.desc);
		descTv.setText(goods.getDesc());
		
	}

	/**
	 * Compares the code's decimal string with each key in Goods.OLD_ENUM and takes the first
	 * match. An unknown code yields an empty string.
	 */
	private String getOldValue(int old) {
		String oldStr = "";
		for (Pair<String, String> p : Goods.OLD_ENUM) {
			if (p.first.equals(String.valueOf(old))) {
				oldStr = p.second;
				break;
			}
		}
		return oldStr;
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initView() {
		optBtn = (TextView) findViewById(R.id.detail_contact);
		optBtn.setOnClickListener(this);
		setUpOptBtnState();
	}

	/**
	 * Runs at start and again after a close attempt, so each branch sets both the text and the
	 * drawable to undo an earlier call.
	 */
	private void setUpOptBtnState() {
		String myId = new AccountTool(context).getId();
		if (goods.getState() == Goods.STATE_ENABLE) {
			// The owner is found by comparing the item's student id with the logged-in account id.
			// The owner gets a close label with no icon, and everyone else gets a contact label
			// with a pointer on the right.
			if (goods.getStudentId().equals(myId)) {
				optBtn.setText("关闭");
				optBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			} else {
				optBtn.setText("联系卖家");
				optBtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
						getResources().getDrawable(R.drawable.detail_pointer),
						null);
			}
		} else {
			optBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public String getTitleStr() {
		return "跳蚤市场详情";
	}

	@Override
	public void onClick(View v) {
		App.playSound(3);
		String myId = new AccountTool(context).getId();
		if (goods.getStudentId().equals(myId)) {
			DialogUtil.confirm(context, "请确认", "确认关闭此信息？",
					new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// The dialog answers through the message's data bundle. A missing
							// "result" key counts as a refusal.
							if (msg.getData().getBoolean("result", false)) {
								doClose();
							}
						}
					});
		} else {
			// The dial intent may find no activity to handle it, so the exception is only logged.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("tel:" + goods.getOwnerPhone()));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void doClose() {
		final CommonDialog d = DialogUtil.waiting(context);
		AsyncUtil.goAsync(new Callable<Result<Void>>() {
			@Override
			public Result<Void> call() throws Exception {
				Thread.sleep(3000);
				return new Result<>(0, null, null, null);
			}
		}, new Callback<Result<Void>>() {
			@Override
			public void onHandle(Result<Void> param) {
				d.dismiss();
				// On success the local copy is marked disabled before the button is redrawn. The
				// button then hides, unless STATE_DISABLE equals STATE_ENABLE.
				if (param.ok()) {
					goods.setState(Goods.STATE_DISABLE);
					setUpOptBtnState();
					EventBus.getInstance().notifyObservers(
							"MarketPublishActivity.RefreshState", goods);
				} else {
					// On failure the state is unchanged, so the redraw keeps the button as it was.
					UIUtils.toastE(context, param.getErrorMsg(),
							Toast.LENGTH_LONG);
					setUpOptBtnState();
				}
			}
		});
	}

}
