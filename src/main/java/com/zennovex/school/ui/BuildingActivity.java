/*
 * Shows the building_activity layout under the title 建设中, with empty initView and initListener;
 * the layout is set before the base onCreate runs.
 */
package com.zennovex.school.ui;

import android.os.Bundle;

import com.zennovex.school.R;

public class BuildingActivity extends BaseWithTitleActivity
{
	protected void onCreate(Bundle savedInstanceState) 
	{
		this.setContentView(R.layout.building_activity);
		super.onCreate(savedInstanceState);
	};
	
	@Override
	public void initView() 
	{
		
	}

	@Override
	public void initListener() 
	{
		
	}
	
	public String getTitleStr()
	{
		return "建设中";
	}
}
