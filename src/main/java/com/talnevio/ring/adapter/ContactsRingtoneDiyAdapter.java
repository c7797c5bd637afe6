/*
 * Binds contacts to rows of the contacts_item layout, showing name and number with fixed fallback
 * text when either is null or empty. Whether the contact has the app installed picks which of the
 * two action labels is shown: recode_funny when installed, recode_invite otherwise. Child views
 * are looked up once per inflated row and cached in a ViewHolder kept as the row's tag, so
 * recycled rows skip findViewById.
 */
package com.talnevio.ring.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.model.Contacts;
import com.talnevio.ring.util.ToolsUtil;

import java.util.List;

public class ContactsRingtoneDiyAdapter extends BaseAdapter {

	private List<Contacts> list;
	private Context context;
	private LayoutInflater inflater;

	public ContactsRingtoneDiyAdapter(Context context, List<Contacts> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// Only a newly inflated row resolves its child views. A recycled row reuses the holder
		// from its tag, so every field set below must be rebound on each call.
		if (convertView == null) {
			convertView = inflater.inflate(
					MResource.getIdByName(context, "layout", "contacts_item"), null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "name"));
			holder.phone = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "phone"));
			holder.recode_funny = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "recode_funny"));
			holder.recode_invite = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "recode_invite"));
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
		// Both labels are set on every bind because a recycled row may still carry the opposite
		// visibility from its previous contact.
		if (contacts.isAppInstalled()) {
			holder.recode_funny.setVisibility(View.VISIBLE);
			holder.recode_invite.setVisibility(View.GONE);
		} else {
			holder.recode_funny.setVisibility(View.GONE);
			holder.recode_invite.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView name, phone;
		private TextView recode_funny, recode_invite;
	}

}
