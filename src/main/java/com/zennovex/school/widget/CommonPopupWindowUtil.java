/*
 * Builds a focusable popup window from an inflated layout with a fixed width and height. The
 * transparent background together with outside-touchable lets a tap outside the popup dismiss it.
 */
package com.zennovex.school.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zennovex.school.R;

public class CommonPopupWindowUtil {

	
	public static PopupWindow iniPopupWindow(Context mContext,int contentViewId,int width,int height){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout parameters are not applied; size comes
		// only from the width and height arguments.
		View layout = inflater.inflate(contentViewId,null);
		PopupWindow pwMyPopWindow = new PopupWindow(layout);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setWidth(width);
		pwMyPopWindow.setHeight(height);
		pwMyPopWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
 
		pwMyPopWindow.setOutsideTouchable(true);
		return pwMyPopWindow;
	}
	
	public void show(Activity context){
	}
}
