/*
 * Resumable single-file HTTP download with pause and stop. start() runs fileDownload on a new
 * DownThread, which probes the remote length, requests the remaining byte range, writes into the
 * local file from the already-downloaded offset and posts progress and result codes to a
 * DownHandler. pause() and stop() only set the volatile state, which the loop checks before each
 * read, so they take effect between chunks.
 */
package com.garrozo.yl.ts.tools;

import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DownInfo {
	
	/** 文件下载地址  */
    private String url;
	/** 本地已下载的长度 */
    private long localLength;
    
    private Handler handler;
    
    private String savePath;
	
    private String fileName;
    
    /**
     * 0 running, 1 pause requested, 2 stop requested; volatile so writes from the caller's thread
     * are seen by the download thread.
     */
    private volatile int state = 0;
    
    
    public DownInfo(String url, String savePath,String fileName,long localLength,DownManager manager)
    {
    	this.url = url;
    	String []str = this.url.split("\\.apk");
    	if((str!=null)&&(str.length!=0))
    	{
    		this.url = str[0]+".apk";
    	}
    	this.savePath = savePath;
    	this.fileName = fileName;
    	this.localLength = localLength;
    	// Handler's no-argument constructor binds to the constructing thread's Looper, so DownInfo
    	// must be built on a thread that has one, and callbacks run there.
    	handler = new DownHandler(this,manager);
    	this.state = 0;
    }
    
    /**
     * 停止下载
     */
    public void stop()
    {
    	this.state = 2;
    }
    /**
     * 暂停下载
     */
    public void pause()
    {
    	this.state = 1;
    }
    /**
     * 开始下载
     */
    public void start()
    {
    	new DownThread(this).start();
    }
    /**
     * 下载文件
     */
    public void fileDownload() 
	{
		long realLength = 0;
		long readLength = 0;
		File downFile = null;
		RandomAccessFile downStream = null;
		InputStream inputStream = null;
		HttpClient client = null;
		try 
		{
			// This first request only reads the Content-Length to learn the full size; its
			// connection is shut down before the ranged request.
			HttpClient client0 = new DefaultHttpClient();
			HttpGet get0 = new HttpGet(url);
			HttpResponse response0 = client0.execute(get0);
			realLength = response0.getEntity().getContentLength();
			client0.getConnectionManager().shutdown();
			// A local file already holding the full length is reported as success without
			// downloading, e.g. realLength 2048 and localLength 2048.
			if(realLength!=0 && realLength==localLength)
			{
				handler.sendEmptyMessage(DownInfo.MSG_DOWN_SUCCESS);
				return;
			}
			
			client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			get.addHeader(null);
			// Resumes from the stored offset; with localLength 1000 and realLength 5000 the header
			// is "bytes=1000-5000".
			get.addHeader(new BasicHeader("Range", "bytes=" + localLength + "-" + realLength));
			HttpResponse response = client.execute(get);
			inputStream = response.getEntity().getContent();
			
			if (inputStream != null) 
			{
				FileManager.createFolder(savePath);
				downFile = new File(savePath+"/"+fileName);
				downStream = new RandomAccessFile(downFile, "rw");//创建可读写文件
				// Writing starts at localLength so earlier bytes are kept and new bytes land after
				// them.
				downStream.seek(localLength);//跳过已下载字节
				
				byte[] buffer = new byte[1024];
				int offset = 0;
				Message msg0 = new Message();
				msg0.obj = String.valueOf(0);
				// This initial "0" message has the default what of 0, so DownHandler treats it as
				// progress.
				handler.sendMessage(msg0);
				int count = 0;
				while(true)
				{
					// Pause closes both streams but leaves the partial file in place.
					if(state==1)
					{
						handler.sendEmptyMessage(DownInfo.MSG_DOWN_PAUSE);
						downStream.close();
						inputStream.close();
						return;
					}
					else if(state==2)
					{
						// Stop deletes the partial file; if deletion fails, a delete-failed
						// message is sent and reading continues, retrying deletion on each pass
						// while the state stays 2.
						if(FileManager.deleteFoder(downFile))
						{
							handler.sendEmptyMessage(DownInfo.MSG_DOWN_STOP);
							downStream.close();
							inputStream.close();
							return;
						}
						else
						{
							handler.sendEmptyMessage(DownInfo.MSG_DELETE_FAILED);
						}
					}
					offset = inputStream.read(buffer);
					if (offset <= 0)
						break;
					downStream.write(buffer, 0, offset);
					if(handler!=null)
					{
						count ++;
						readLength = readLength + offset;
						// Progress is posted every 500 reads, up to about 500 KB with the
						// 1024-byte buffer; the fraction counts the resumed offset, so localLength
						// 1000, readLength 1500 and realLength 5000 give 0.5.
						if(count==500)
						{
							Message msg = new Message();
							msg.obj = String.valueOf(((localLength + readLength)*1.0)/realLength);
							handler.sendMessage(msg);
							count = 0;
						}
					}
				}
				downStream.close();
				inputStream.close();
			}
			else
			{
				throw new RuntimeException("stream is null");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			closeQuietly(downStream);
			closeQuietly(inputStream);
			handler.sendEmptyMessage(DownInfo.MSG_DOWN_FAILED);
			return;
		} finally
		{
			// Runs after pause, stop, failure or completion, releasing the ranged request's
			// connection.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// Reached only when the read loop ends normally; pause and stop return earlier and
		// failures return from the catch.
		handler.sendEmptyMessage(DownInfo.MSG_DOWN_SUCCESS);
		
	}

	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		} catch (IOException e)
		{
		}
	}
    

	/**
	 * Codes are negative so they never match the default what of 0 used for progress messages.
	 */
	public static final int MSG_DOWN_SUCCESS = -1;
	
	public static final int MSG_DOWN_FAILED = -2;
	
	public static final int MSG_DELETE_FAILED = -3;
	
	public static final int MSG_DOWN_STOP = -4;
	
	public static final int MSG_DOWN_PAUSE = -5;
	
	public static interface DownManager
	{
		void onPercentChanged(String percent);
		
		void onDownSuccess();
		
		void onDownFailed();
		
		void onDeleteFailed();
		
		void onDownStop();
		
		void onDownPause();
	}
}
