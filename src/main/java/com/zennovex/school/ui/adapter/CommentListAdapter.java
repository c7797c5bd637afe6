package com.zennovex.school.ui.adapter;

import android.content.Context;
import android.view.View;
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
public class CommentListAdapter extends ItemListAdapter<Comment> {

	public CommentListAdapter(Context context, List<Comment> comments) {
		super(context, comments, R.layout.comment_list_item);
	}

	@Override
	protected void bindView(View convertView, Comment comment) {
		ImageLoader.getInstance().displayImage(comment.getUserThumb(), (ImageView) convertView.findViewById(R.id.comment_thumb),
				ImageLoaderUtil.createNormalOption(R.drawable.empty_photo, R.drawable.empty_photo, R.drawable.empty_photo));
		((TextView) convertView.findViewById(R.id.comment_user)).setText(comment.getUserName());
		((TextView) convertView.findViewById(R.id.comment_time)).setText(
				comment.getCreateTime() == null ? "" : DateUtil.format_1(comment.getCreateTime()));
		((TextView) convertView.findViewById(R.id.comment_content)).setText(comment.getContent());
	}
}
