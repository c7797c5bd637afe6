/*
 * Binds Goods into rows showing a thumbnail, name, creation date, sale price, struck-through
 * original price, condition label, new/hot badges, and a marker for goods whose state is not
 * STATE_ENABLE. getView inflates or reuses a row and caches its children in a ViewHolder. bindView
 * then sets every field from datas, so nothing from a recycled row's previous item stays visible.
 * Both prices use the shared "0.0" format with a trailing ".0" cut off.
 */
package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.Goods;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MarketDiscountListAdapter extends BaseAdapter {
	/**
	 * One fixed decimal: 12.5 formats as "12.5" and 12 as "12.0", which bindView then trims.
	 */
	public static DecimalFormat percentFormatePoint = new DecimalFormat("0.0");
	private LayoutInflater inflater;
	private Context ctx;
	private List<Goods> datas;

	public MarketDiscountListAdapter(Context context, List<Goods> goodsList) {
		this.inflater = LayoutInflater.from(context);
		this.ctx = context;
		this.datas = goodsList;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Goods getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public ImageView thumbnail;
		public TextView name;
		public TextView time;
		public TextView old;
		public TextView specialNew;
		public TextView specialHot;
		public TextView priceType;
		public TextView price;
		public TextView priceRaw;
		public View state;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.market_discount_item,
					parent, false);
			holder = new ViewHolder();
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.markte_thumbnail);
			holder.name = (TextView) convertView.findViewById(R.id.market_name);
			holder.time = (TextView) convertView.findViewById(R.id.market_time);
			holder.old = (TextView) convertView.findViewById(R.id.market_old);
			holder.specialNew = (TextView) convertView
					.findViewById(R.id.market_special_new);
			holder.specialHot = (TextView) convertView
					.findViewById(R.id.market_special_hot);
			holder.priceType = (TextView) convertView
					.findViewById(R.id.market_pricet_type);
			holder.price = (TextView) convertView
					.findViewById(R.id.market_price);
			holder.priceRaw = (TextView) convertView
					.findViewById(R.id.market_price_raw);

			holder.state = convertView.findViewById(R.id.market_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindView(position, holder);

		return convertView;
	}

	private void bindView(int position, ViewHolder holder) {

		Goods goods = datas.get(position);
		ImageLoader.getInstance().displayImage(goods.getThumbnail(),
				holder.thumbnail, ImageLoaderUtil.createNormalOption());

		holder.name.setText(goods.getName());
		holder.time.setText(DateUtil.format_1(goods.getCreateTime()));
		// Example: 12.0 becomes "12.0", is trimmed to "12" and shows as ￥12; 12.5 stays ￥12.5.
		String price = percentFormatePoint.format(goods.getPrice());
		if (price.endsWith(".0")) {
			price = price.substring(0, price.length() - 2);
		}
		holder.price.setText("￥" + price);
		// The original price is shown only when positive; zero or negative hides it. The
		// strike-through bit is OR'd into the existing paint flags so the others are kept.
		if (goods.getPriceRaw() > 0) {
			String priceRaw = percentFormatePoint.format(goods.getPriceRaw());
			if (priceRaw.endsWith(".0")) {
				priceRaw = priceRaw.substring(0, priceRaw.length() - 2);
			}
			holder.priceRaw.setText("￥" + priceRaw);
			holder.priceRaw.getPaint().setFlags(holder.priceRaw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			holder.priceRaw.setVisibility(View.VISIBLE);
		} else {
			holder.priceRaw.setVisibility(View.GONE);
		}

		holder.old.setText(getOldValue(goods.getOld()));

		// A badge is both hidden and emptied when its flag is false, so a reused view never keeps
		// the old letter.
		holder.specialNew.setVisibility(goods.isNewer() ? View.VISIBLE
				: View.GONE);
		holder.specialNew.setText(goods.isNewer() ? "新" : "");

		holder.specialHot.setVisibility(goods.isHot() ? View.VISIBLE
				: View.GONE);
		holder.specialHot.setText(goods.isHot() ? "热" : "");

		// The state marker shows for every state other than STATE_ENABLE.
		holder.state
				.setVisibility(goods.getState() != Goods.STATE_ENABLE ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Compares the decimal string of old with each pair's first element and returns the first
	 * match's second element. If nothing matches, for example old 9 with no "9" entry, it returns
	 * "".
	 */
	private String getOldValue(int old) {
		String oldStr = "";
		for (Pair<String, String> p : Goods.OLD_ENUM) {
			if (p.first.equals(old + "")) {
				oldStr = p.second;
				break;
			}
		}
		return oldStr;
	}

}
