package com.garrozo.yl.ts.tools;

/**
 * Public-field holder for a display time, a display count, a string field and a time value.
 */
public class ShowNum {
	
	/**
	 * 展示的时间
	 */
	public long ShowTime;
	/**
	 * 展示的次数
	 */
	public int showNum;
	
	public String openAk47;
	
	public int Time;
	
}
