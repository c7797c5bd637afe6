/*
 * Shows a centered loading dialog with a rotating image and a caption, and lets the caller dismiss
 * it later. buildLoginFalseDialog creates and shows the dialog and stores it in the dialog field;
 * cancelDialog dismisses whatever that field holds. Calling build twice replaces the field, so
 * only the latest dialog can then be dismissed here.
 */
package com.talnevio.ring.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevio.ring.MResource;

public class ProgressDialog {
	private Context context;
	private Dialog dialog;
	
	public ProgressDialog(Context context) {
		this.context = context;
	}

	@SuppressLint("InflateParams")
	public void buildLoginFalseDialog(String msg){
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(MResource.getIdByName(context, "layout", "progress_view"), null);
		ImageView spaceshipImage = (ImageView) v.findViewById(MResource.getIdByName(context, "id", "img"));
		TextView title=(TextView) v.findViewById(MResource.getIdByName(context, "id", "progressView_title"));
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, MResource.getIdByName(context, "anim", "progress_rotate"));
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		title.setText(msg);
		
		dialog = new Dialog(context,MResource.getIdByName(context, "style", "CustomDialog"));
		dialog.setContentView(v);
		// Back presses and outside taps cannot close it, so callers must close it through
		// cancelDialog.
		dialog.setCancelable(false);
		Window window = this.dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// 设置显示动画
		window.setWindowAnimations(MResource.getIdByName(context, "style", "dialog_animation"));
		dialog.show();
		
		
	}
	
	
	
	public void cancelDialog(){
		// Does nothing if no dialog has been built yet or it is already hidden.
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	
	

}
