/*
 * Turns the message codes posted by DownInfo's download thread into DownManager callbacks on the
 * thread that owns this Handler. The negative codes map to success, failure, delete failure, stop
 * and pause; any other code, such as the default what of 0 used for progress, is read as a
 * progress fraction string.
 */
package com.garrozo.yl.ts.tools;

import android.os.Handler;
import android.os.Message;

final class DownHandler extends Handler
{
	private DownInfo.DownManager manager;
	DownHandler(DownInfo downInfo, DownInfo.DownManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch(msg.what)
		{
			case DownInfo.MSG_DOWN_SUCCESS:
				manager.onDownSuccess();
				break;
			case DownInfo.MSG_DOWN_FAILED:
				manager.onDownFailed();
				break;
			case DownInfo.MSG_DELETE_FAILED:
				manager.onDeleteFailed();
				break;
			case DownInfo.MSG_DOWN_STOP:
				manager.onDownStop();
				break;
			case DownInfo.MSG_DOWN_PAUSE:
				manager.onDownPause();
				break;
			default:
				// "0.12345" becomes 1234.5, is truncated to 1234, divided to 12.34 and reported as
				// "12.34%", while "0" is passed through as "0%".
				String p = (String)msg.obj;
				if(p.equals("0"))
				{
					p = "0";
				}
				else
				{
					// 保留两位小数的百分比
					p = String.valueOf((int) (Double.parseDouble(p) * 10000) / 100.0);
				}
				manager.onPercentChanged(p+"%");
				break;
		}
	}
}
