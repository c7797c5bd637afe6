package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovex.school.R;
import com.zennovex.school.bean.Comment;
import com.zennovex.school.common.DateUtil;
import com.zennovex.school.common.ImageLoaderUtil;

import java.util.List;

/**
 * Comments: the writer's picture and name, the time and the text.
 */
public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private List<Comment> comments;

	public CommentListAdapter(Context context, List<Comment> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Comment getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_list_item, parent, false);
		}
		Comment comment = comments.get(position);
		ImageLoader.getInstance().displayImage(comment.getUserThumb(), (ImageView) convertView.findViewById(R.id.comment_thumb),
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		((TextView) convertView.findViewById(R.id.comment_user)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(
				comment.getCreateTime() == null ? "" : DateUtil.format_1(comment.getCreateTime()));
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
		return convertView;
	}
}
