/*
 * Shows a prompt about mobile-data use with a "do not remind" toggle, a continue button and a
 * button that opens the system wireless settings. buildSettingDialogs inflates the layout, wires
 * the three click handlers, then builds and shows the dialog. The handlers read the dialog field
 * only when clicked, which is after it has been assigned. The toggle state lives in the checked
 * field and is saved only when the user continues.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevio.ring.MResource;
import com.zennovex.school.R;

public class MobileNetCheckDialog {
	private Context context;
	private Dialog  dialog;
	/**
	 * Toggle state for the reminder opt-out; it starts false on each new instance.
	 */
	private boolean checked=false;
	public MobileNetCheckDialog(Context context) {
		this.context=context;
	}
	@SuppressLint("InflateParams")
	public void buildSettingDialogs() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_mobile_net_check"), null);
		LinearLayout doNotRemain = (LinearLayout) view.findViewById(MResource.getIdByName(context, "id", "doNotRemain"));
		final ImageView checkImg = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "checkImg"));
		TextView tvContinue = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tvContinue"));
		TextView tvSetting = (TextView) view.findViewById(MResource.getIdByName(context, "id", "tvSetting"));
		doNotRemain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and swaps the icon together, so the image always mirrors checked.
				if(checked){
					checked=false;
					checkImg.setImageResource(R.drawable.abs__spinner_ab_holo_dark);
				}else{
					checked=true;
					checkImg.setImageResource(R.drawable.abs__spinner_ab_pressed_holo_dark);
				}
			}
		});
		tvContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only true is ever written, so continuing with the box unchecked does not undo an
				// earlier opt-out.
				if(checked){
					SharedPreferences pref=context.getSharedPreferences("appinfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean("mobileNetDoNotRemain",true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});
		tvSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// API levels above 10 use the public settings action; older ones target the
				// settings app's wireless screen by explicit component name.
				if (Build.VERSION.SDK_INT > 10 ) {
					intent=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					intent = new Intent(); 
					ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"); 
					intent.setComponent(component); 
					intent.setAction("android.intent.action.VIEW");
				} 
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog = DialogUtils.buildSettingDialog(context, "温馨提示", view,false,1);
		dialog.show();
	}
}
