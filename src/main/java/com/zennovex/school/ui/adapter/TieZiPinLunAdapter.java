package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennovex.school.R;
import com.zennovex.school.ui.TieBaXiangQingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the face panel: NUM faces of TieBaXiangQingActivity.mFaceMap from page * NUM on,
 * then the delete key (position NUM). Cells past the last face stay blank.
 */
public class TieZiPinLunAdapter extends BaseAdapter {
	private Context context;
	private List<Integer> faces = new ArrayList<Integer>();

	public TieZiPinLunAdapter(Context context, int page) {
		this.context = context;
		List<Integer> all = new ArrayList<Integer>(TieBaXiangQingActivity.mFaceMap.values());
		int start = page * TieBaXiangQingActivity.NUM;
		for (int i = start; i < start + TieBaXiangQingActivity.NUM && i < all.size(); i++) {
			faces.add(all.get(i));
		}
	}

	@Override
	public int getCount() {
		return TieBaXiangQingActivity.NUM + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < faces.size() ? faces.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_grid_item, parent, false);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.face_image);
		if (position == TieBaXiangQingActivity.NUM) {
			face.setImageResource(android.R.drawable.ic_input_delete);
		} else if (position < faces.size()) {
			face.setImageResource(faces.get(position));
		} else {
			face.setImageDrawable(null);
		}
		return convertView;
	}
}
