package com.zennovex.school.ui.adapter;

import android.content.Context;

import com.zennovex.school.bean.Goods;

import java.util.List;

/**
 * Goods of the campus shop, shown as the market list (MarketListAdapter).
 */
public class MarketShopListAdapter extends MarketListAdapter {

	public MarketShopListAdapter(Context context, List<Goods> goodsList) {
		super(context, goodsList);
	}
}
