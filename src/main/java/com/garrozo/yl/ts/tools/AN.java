package com.garrozo.yl.ts.tools;

import android.content.Intent;

/**
 * Mutable bean pairing an Intent with a name and a label; the label accessors are named getaLabel
 * and setaLabel, and every field stays null until set.
 */
public class AN
{
	
private Intent intent;
	
	public AN(){}
	
	private String Name;
	
	private String label;
	
	public Intent getIntent() {
		return intent;
	}
	public void setIntent(Intent intent) {
		this.intent = intent;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getaLabel()
	{
		return label;
	}
	public void setaLabel(String lable)
	{
		this.label=lable;
	}
}
