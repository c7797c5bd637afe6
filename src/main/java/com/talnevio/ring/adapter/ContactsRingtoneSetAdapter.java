/*
 * Lists contacts for multiple selection, reusing the contacts_item layout with its action labels
 * and setImg hidden and its checked image shown. A boolean array parallel to the list, all false
 * at construction, decides per row whether the selected or unselected check drawable is drawn.
 * Callers read and replace that array and a checked count through the accessors; the adapter
 * itself only reads the array when binding. Each row also shows the contact's current ringtone,
 * with fixed fallback text when none is set.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.model.Contacts;
import com.talnevio.ring.util.ToolsUtil;

import java.util.List;

public class ContactsRingtoneSetAdapter extends BaseAdapter {

	private List<Contacts> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Holds one flag per contact, indexed by list position. getView reads it directly, so whenever
	 * it is non-empty it must hold at least getCount() entries.
	 */
	private boolean[] isCheck;
	/**
	 * Kept for callers only; nothing in this adapter reads or changes it apart from its accessors.
	 */
	private int checkedNum = 0;

	public ContactsRingtoneSetAdapter(Context context, List<Contacts> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		isCheck = new boolean[list.size()];
		for (int i = 0; i < list.size(); i++) {
			isCheck[i] = false;
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Contacts getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contacts contacts = list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					MResource.getIdByName(context, "layout", "contacts_item"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "name"));
			holder.phone = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "phone"));
			holder.currentRingtone = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "currentRingtone"));
			// 设置隐藏
			convertView.findViewById(MResource.getIdByName(context, "id", "recode_funny"))
					.setVisibility(View.GONE);
			convertView.findViewById(MResource.getIdByName(context, "id", "recode_invite"))
					.setVisibility(View.GONE);
			convertView.findViewById(MResource.getIdByName(context, "id", "setImg"))
					.setVisibility(View.GONE);
			// The hide and show settings here run only when a row is inflated. That is enough
			// because recycled rows keep their visibility, and only the texts and the check image
			// are rebound.
			holder.checkBox = (ImageView) convertView.findViewById(MResource.getIdByName(
					context, "id", "checked"));
			holder.checkBox.setVisibility(View.VISIBLE);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name
				.setText(ToolsUtil.isStringNullOrEmpty(contacts.getName()) ? "未知姓名"
						: contacts.getName());
		holder.phone
				.setText(ToolsUtil.isStringNullOrEmpty(contacts.getTel()) ? "未知号码"
						: contacts.getTel());
		holder.currentRingtone.setText("当前铃声："+(ToolsUtil.isStringNullOrEmpty(contacts.getCurrentRingtone())
				? "系统来电铃声" : contacts.getCurrentRingtone()));
		// An empty array, from an empty list or one passed in by a caller, leaves the check image
		// as it was instead of indexing into the array.
		if(isCheck.length!=0){
			if (isCheck[position]) {
				holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
						"multi_choice_select_true_1"));
			} else {
				holder.checkBox.setImageResource(MResource.getIdByName(context, "drawable",
						"multi_choice_select_false_1"));
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name, phone;
		private ImageView checkBox;
		private TextView currentRingtone;
	}

	public boolean[] getIsCheck() {
		// Returns the adapter's own array, so a caller toggling an entry changes what the next
		// getView draws once the list is refreshed.
		return isCheck;
	}

	public void setIsCheck(boolean[] isCheck) {
		this.isCheck = isCheck;
	}

	public void setCheckedNum(int checkedNum) {
		this.checkedNum = checkedNum;
	}

	public int getCheckedNum() {
		return this.checkedNum;
	}

}
