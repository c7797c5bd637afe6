/*
 * Thread that runs one DownInfo's fileDownload off the caller's thread.
 */
package com.garrozo.yl.ts.tools;

final class DownThread extends Thread
{
	private DownInfo info;
	DownThread(DownInfo downInfo)
	{
		this.info = downInfo;
	}
	@Override
	public final void run()
	{
		info.fileDownload();
	}
}
