/*
 * Checks whether the server offers a newer native library and, if it does, downloads it in the
 * background into a "lib" directory next to the app's internal files directory. The constructor
 * loads the update map once. downloadSo() then runs isUpdate(), has getDownUrl() fill mSoUrl and
 * getSoFilePath() fill mSavePath, and starts a thread that reads both fields. Bytes go to a ".tmp"
 * file that is renamed over the old library only after the whole stream has been read.
 */
package com.solnezo.MobelWlan;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class DownLoadSo {
	private HashMap<String, String> mHashMap;
	private String mSavePath = "";
	private String mSoUrl = "";
	private Context mContext;
	final int TIMEOUT = 1000;

	public DownLoadSo(Context context) {
		// The map is fetched over the network here, on the calling thread, and may be null; with
		// null, isUpdate() reports no update and downloadSo() does nothing.
		mHashMap = ParseXmlToMap.GetXmlInfo();
		mContext = context;

	}

	// 判断是否需要升级服务器站点上的so
	private boolean isUpdate() {
		boolean updateNeeded = false;
		if (mHashMap != null) {
			// A missing "SOVersion" key makes substring throw a NullPointerException. A value too
			// large for an int makes Integer.valueOf throw. Example: "0x1A" becomes "1A", which is
			// 26.
			String versionText = mHashMap.get("SOVersion");

			// 版本号为带前缀的十六进制字符串，去掉前两位后解析
			int WebVersionCode = Integer.valueOf((new BigInteger(versionText
					.substring(2), 16)).toString());

	     	int   CurrentCode=GhcaJni.getVersion();
			// Only a strictly higher server version triggers a download; equal versions are
			// skipped.
			if (CurrentCode < WebVersionCode) {
				updateNeeded = true;
			}

		}
		return updateNeeded;
	}

	public void downloadSo() {
		if (isUpdate()) {
			// 获取下载地址
			getDownUrl();
			// 获取存放so的路径
			mSavePath = getSoFilePath();
			// 开启下载线程
			new downloadSoThread().start();
		}
	}

	private String getSoFilePath() {
		File dir = mContext.getFilesDir();
		String dirPath = dir.getAbsolutePath();// 获取internal storage 路径
		Log.e("GhcaJFile",dirPath);
		// Cutting at the last slash drops the "files" segment, so "/data/data/pkg/files" becomes
		// "/data/data/pkg/lib".
		int nflag = dirPath.lastIndexOf("/");
		String path = dirPath.substring(0, nflag) + "/lib";
		return path;
		

	}

	private class downloadSoThread extends Thread {
		public void run() {
			try {
				// so写入内部存储的lib目录，无需SD卡
				{
					HttpURLConnection conn = null;
					InputStream is = null;
					FileOutputStream fos = null;
					File tmpFile = null;
					// This stays false unless the rename succeeds, so the finally block deletes
					// the temp file after any exception or a failed rename.
					boolean done = false;
					try {
					URL url = new URL(mSoUrl);
					// 创建连接
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(1000 * 1);
					conn.setReadTimeout(1000 * 3);
					conn.connect();
					conn.getContentLength();
					// 创建输入流
					is = conn.getInputStream();
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the last path level, and its result is not checked.
						file.mkdir();
					}

					File soFile = new File(mSavePath, "libghca-jni.so");
					tmpFile = new File(mSavePath, "libghca-jni.so.tmp");
					fos = new FileOutputStream(tmpFile);
					int numread = 0;
					byte[] buf = new byte[1024];
					// 写入到文件中
					while ((numread = is.read(buf)) != -1) {
						fos.write(buf, 0, numread);
					}
					// 关闭文件输出流
					fos.close();
					// Nulling after close stops the finally block from closing the stream a second
					// time.
					fos = null;
					// 关闭输入流
					is.close();
					is = null;
					// 下载完整后替换旧的so
					done = tmpFile.renameTo(soFile);
					} finally {
						if (fos != null) {
							try { fos.close(); } catch (IOException e) { }
						}
						if (is != null) {
							try { is.close(); } catch (IOException e) { }
						}
						if (conn != null) {
							conn.disconnect();
						}
						if (!done && tmpFile != null) {
							tmpFile.delete();
						}
					}
				}
			} catch (MalformedURLException e) {
				// Failures are only printed; the caller of downloadSo() gets no result.
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// 获取so的下载地址
	private void getDownUrl() {
		if (mHashMap != null) {

			mSoUrl = mHashMap.get("SOurl");
		}
	}

}
