/*
 * Blocks its thread until DInfo.getNet returns a nonzero value for the context, polling every five
 * seconds, then posts an empty NETSTUATUS (0) message to the given handler.
 */
package com.garrozo.yl.ts.tools;

import android.content.Context;
import android.os.Handler;

public class DownRunnable implements Runnable 
{
	
	public static final int NETSTUATUS = 0;
	
	private Context mContext = null;
	
	private Handler mHandler = null;
	
	public DownRunnable(Context context,Handler handler)
	{
		this.mContext = context;
		this.mHandler = handler;
	}
	@Override
	public void run() 
	{
		while(true)
		{
			int nws = DInfo.getNet(mContext);
			if(nws!=0)
			{
				break;
			}
			else
			{
				try 
				{
					// An interrupt is only printed, so the loop keeps polling.
					Thread.sleep(5000);
				} 
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
		this.mHandler.sendEmptyMessage(NETSTUATUS);
	}

}
