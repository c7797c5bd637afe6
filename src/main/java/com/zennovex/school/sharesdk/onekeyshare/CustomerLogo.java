/*
 * Plain holder for a custom entry's label, bitmap icon and click listener; its public fields are
 * set directly.
 */
package com.zennovex.school.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义的外听入口显示图标类
 */
public class CustomerLogo {
	public String label;
	public Bitmap logo;
	public View.OnClickListener listener;
}
