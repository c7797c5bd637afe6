/*
 * Offers a dialog to use a song as a call, alarm or SMS/notification ringtone, or to set it for a
 * contact. The list adapter keeps a zero-or-one selection in the shared isCheck array, and each
 * change relabels the download button through getSelectedCount. The download handler copies that
 * selection into a DownloadRingModel built from the song, logs an analytics event and starts the
 * download service with the model. The other button opens ContactsRingtoneSetActivity with the
 * song. Both handlers dismiss the dialog afterwards.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.talnevio.ring.activity.ContactsRingtoneSetActivity;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.model.MusicInfo;
import com.talnevio.ring.util.ToolsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RingSetDialog {
	private Context context;
	/**
	 * One flag per list row, indexed by position; the adapter keeps at most one true. It is never
	 * reset, so a reused instance keeps the last choice.
	 */
	private boolean[] isCheck = new boolean[3];
	private Dialog dialog;
	private TextView down;
	private DownloadRingModel downloadBean;
	private MusicInfo musicInfo;
	
	public RingSetDialog(Context context) {
		this.context = context;
	}
	

	@SuppressLint("InflateParams")
	public void buildSettingDialog(final MusicInfo musicInfo ){
		this.musicInfo = musicInfo;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_ringset"), null);
		TextView message=(TextView) view.findViewById(MResource.getIdByName(context, "id", "message"));
		// Falls back to a placeholder title when the song name is null or empty.
		message.setText("将 “"+(ToolsUtil.isStringNullOrEmpty(musicInfo.getMusicName())?"未知歌曲":musicInfo.getMusicName())+"” 设置为");
		 final ListView listview=(ListView) view.findViewById(MResource.getIdByName(context, "id", "listView"));
		 List<String> list = new ArrayList<String>();
		 list.add("来电铃声");
		 list.add("闹钟铃声");
		 list.add("短信及通知铃声");
		 listview.setAdapter(new DialogSettingAdapter(inflater, list));
		 
		down = (TextView) view.findViewById(MResource.getIdByName(context, "id", "down"));
		
		
		// Built once per dialog from the song's fields; only the types are filled in later, at
		// click time.
		downloadBean = new DownloadRingModel(musicInfo.getMusicName(), musicInfo.getUuid(), musicInfo.getChinatelecom(), musicInfo.getChinamobile(), musicInfo.getChinatelecomPayType(), musicInfo.getChinamobilePayType(), musicInfo.getAuthor(), musicInfo.getShortURL(),musicInfo.getSize());
		down.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadBean.setTypes(isCheck);// 选择的下载铃声
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("musicName", RingSetDialog.this.musicInfo.getMusicName());
				// Because the list allows at most one selection, at most one of these branches
				// runs, so each click sends at most one analytics event, and none when nothing is
				// selected.
				if(isCheck[0]){
					hashMap.put("type", "来电");
					MobclickAgent.onEvent(context, "event_download_music",hashMap);
				}if(isCheck[1]){
					hashMap.put("type", "短信");
					MobclickAgent.onEvent(context, "event_download_music",hashMap);
				}
				if(isCheck[2]){
					hashMap.put("type", "闹钟");
					MobclickAgent.onEvent(context, "event_download_music",hashMap);
				}
				
				// Started by action string within this package, so a service must declare this exact action.
				Intent downService = new Intent("com.talnevio.downloadService.school");
				downService.setPackage(context.getPackageName()); // service intents must be explicit (API 21+)
				downService.putExtra("bean",downloadBean );
				context.startService(downService);
				dialog.dismiss();
			}
		});
		
		
		// Despite its name, this button opens the per-contact ringtone screen with the song rather
		// than just cancelling.
		TextView cancel = (TextView) view.findViewById(MResource.getIdByName(context, "id", "friend"));
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent=new Intent(context, ContactsRingtoneSetActivity.class);
				intent.putExtra("musicInfo", musicInfo);
				context.startActivity(intent);
			
				dialog.dismiss();
			}
		});
			
		dialog = DialogUtils.buildSettingDialog(context, "设置铃声", view,false,1);
		dialog.show();
	}
	
	
	/**
	 * Counts selected rows only to choose the button label: zero means plain download, anything
	 * else means set ringtone.
	 */
	private void getSelectedCount(){
		int  count=0;
		for (int i = 0; i < isCheck.length; i++) {
			if(isCheck[i]){
				count++;
			}
		}
		if(count==0){
			down.setText("直接下载");
		}else{
			down.setText("设置铃声");
		}
	}
	
	
	
	/**
	 * Renders the three fixed choices and handles taps on them, writing straight into the
	 * enclosing dialog's isCheck array.
	 */
	class DialogSettingAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<String> list;

		public DialogSettingAdapter(LayoutInflater inflater, List<String> list) {
			this.inflater = inflater;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the icon and click handler below are reset on every bind to
			// match the row's position.
			if (convertView == null) {
				convertView = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_ringset_item"), null);
			}
			final ImageView check = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "check"));
			RelativeLayout mainBtn = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "mainBtn"));
			TextView title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "tv"));
			title.setText(list.get(position));
			if(!isCheck[position]){
				check.setImageResource(MResource.getIdByName(context, "drawable", "dialog_ringset_select_false"));
			}else{
				check.setImageResource(MResource.getIdByName(context, "drawable", "dialog_ringset_select_true"));
			}
			
			mainBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selecting a row clears every other flag and refreshes the list so the other
					// rows redraw unchecked; tapping the selected row again clears it. For
					// example, with row 0 selected, tapping row 2 leaves only isCheck[2] true.
					if(!isCheck[position]){
						isCheck[position]=true;
						check.setImageResource(MResource.getIdByName(context, "drawable", "dialog_ringset_select_true"));
						for (int i = 0; i < isCheck.length; i++) {
							if(position!=i){
								isCheck[i]=false;
							}
						}
						notifyDataSetChanged();
					}else{
						isCheck[position]=false;
						check.setImageResource(MResource.getIdByName(context, "drawable", "dialog_ringset_select_false"));
					}
					// Relabels the download button after every tap.
					getSelectedCount();
				   }
				});
			return convertView;
		}
	}


	
	
	
	
}
