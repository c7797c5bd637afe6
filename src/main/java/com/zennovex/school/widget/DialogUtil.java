/*
 * Factory methods for the shared dialogs. alert and confirm build the preset layouts and show them
 * at once; waiting builds and shows a spinner dialog, and waitingNew builds the same dialog
 * without showing it. Each waiting dialog starts the wait animation in initListener and clears it
 * in closeListener, so the animation runs only between CommonDialog's open and close hooks.
 */
package com.zennovex.school.widget;

import android.content.Context;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zennovex.school.R;

public class DialogUtil {

	public static CommonDialog alert(int icon, Context context, String title,String text,
			Handler handler) {
		CommonDialog customDialog = new CommonAlertDialog(context, R.layout.common_alert, R.style.MyDialog, title ,icon , text, handler);
		customDialog.show();
		return customDialog;
	}

	public static CommonDialog alert(int icon, Context context, String title, String text) {
		// Passing a null handler is allowed here because AlertOkListener checks it before sending.
		return alert(icon, context, title, text, null);
	}

	/**
	 * Returns nothing, so the caller learns the outcome only from the handler's "result" boolean;
	 * both buttons send to the handler without a null check.
	 */
	public static void confirm(Context context, String title,String text,
			Handler handler) {
		CommonDialog customDialog = new CommonConfirmDialog(context, R.layout.common_dialog, R.style.MyDialog, title, text,handler);
		customDialog.show();
	}
	
	public static CommonDialog waiting(Context context) {
	    CommonDialog customDialog = new CommonDialog(context, R.layout.common_waiting, R.style.MyDialog){
	            
	        private ImageView imageView;
	        
	        @Override
	        public void initListener() {
	            imageView = (ImageView) findViewById(R.id.waiting);
	            Animation animation = AnimationUtils.loadAnimation(context, R.anim.wait);
	            LinearInterpolator lir = new LinearInterpolator();
	        	// A linear interpolator keeps the animation's rate constant instead of easing at
	        	// the start and end.
	        	animation.setInterpolator(lir);
	            imageView.startAnimation(animation);  
	        }
	        
	        @Override
	        public void closeListener() {
	            imageView.clearAnimation();
	        }
	    };
	    // Exceptions from show() are printed and swallowed, so the dialog is returned even if it
	    // never appeared.
	    try {
	        customDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return customDialog;
	}
	
	/**
	 * Same spinner as waiting, but left unshown so the caller decides when to call show().
	 */
	public static CommonDialog waitingNew(Context context) {
	    CommonDialog customDialog = new CommonDialog(context, R.layout.common_waiting, R.style.MyDialog){
	            
	        private ImageView imageView;
	        
	        @Override
	        public void initListener() {
	            imageView = (ImageView) findViewById(R.id.waiting);
	            Animation animation = AnimationUtils.loadAnimation(context, R.anim.wait);
	            LinearInterpolator lir = new LinearInterpolator();
	        	animation.setInterpolator(lir);
	            imageView.startAnimation(animation);  
	        }
	        
	        @Override
	        public void closeListener() {
	            imageView.clearAnimation();
	        }
	    };
	    
		return customDialog;
	}
}
