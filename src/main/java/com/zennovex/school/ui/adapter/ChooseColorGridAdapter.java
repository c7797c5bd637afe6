package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennovex.school.R;
import com.zennovex.school.widget.CommonDialog;

import android.widget.ImageView;

/**
 * The colours a course can take. A tap puts the colour on the target view, tags the target with
 * the colour's index (Integer) and closes the dialog.
 */
public class ChooseColorGridAdapter extends BaseAdapter {
	private Context context;
	private int[] colorBgs;
	private ImageView target;
	private CommonDialog dialog;

	public ChooseColorGridAdapter(Context context, int[] colorBgs, ImageView target, CommonDialog dialog) {
		this.context = context;
		this.colorBgs = colorBgs;
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public int getCount() {
		return colorBgs.length;
	}

	@Override
	public Object getItem(int position) {
		return colorBgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_color_grid_item, parent, false);
		}
		View color = convertView.findViewById(R.id.color_item);
		color.setBackgroundResource(colorBgs[position]);
		color.setSelected(target.getTag() instanceof Integer && (Integer) target.getTag() == position);
		color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.setBackgroundResource(colorBgs[position]);
				target.setTag(Integer.valueOf(position));
				dialog.closeDialog();
			}
		});
		return convertView;
	}
}
