/*
 * Background service that downloads songs and then applies them as ringtones. Each start intent
 * may carry a DownloadRingModel and a list of contact ids. The song is added to the shared
 * DownloadMsg lists and the RingHelper database. Then either an existing local file is reused, or
 * checkDownlist starts FinalHttp downloads up to downNum at once. Download callbacks update state,
 * progress and the database. On success, downOk moves the cached file into the music directory,
 * records its duration, starts the next queued download and calls setRing. A start intent without
 * a bean reloads the list from the database if memory is empty, then resumes or pauses downloads
 * depending on the network.
 */
package com.talnevio.ring.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract.Contacts;

import com.talnevio.ring.config.DownloadMsg;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.db.RingHelper;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.model.DownloadRingModel;
import com.talnevio.ring.util.Arith;
import com.talnevio.ring.util.FileUtil;
import com.talnevio.ring.util.LogUtil;
import com.talnevio.ring.util.RingoLiteUtil;
import com.talnevio.ring.util.ToolsUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 后台下载服务
 */
public class DownloadService extends Service {

	/**
	 * onStartCommand builds its own local RingHelper instead of using this field; checkNet and
	 * downOk replace the field with a fresh instance.
	 */
	private RingHelper helper;
	/**
	 * Contact ids to assign a ringtone to, by the song's URL. setRing takes them when that song is done.
	 */
	private Map<String, String[]> idsByUrl = new HashMap<String, String[]>();
	/**
	 * Limits how many entries checkDownlist lets into DownloadMsg.getDownload() before it stops
	 * starting new ones.
	 */
	private int downNum = SimpleConstants.maxDownloadNum; // 最大下载任务数

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Creates the helper here so it exists before any command or download callback uses it.
		helper = new RingHelper(DownloadService.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.error("onStartCommand");
		RingHelper helper = new RingHelper(DownloadService.this);
		LogUtil.error("intent isnot null");
		if (intent != null) {
			DownloadRingModel downloadBean = (DownloadRingModel) intent
					.getSerializableExtra("bean");
			String str = intent.getStringExtra("ids");
			// The ids belong to this intent's song only; other downloads keep their ringtone types.
			if (!ToolsUtil.isStringNullOrEmpty(str) && downloadBean != null) {
				// For example, "12,40" becomes {"12","40"}, stored under the bean's URL until
				// setRing takes it.
				String[] strs = str.split(",");
				String[] songIds = new String[strs.length];
				for (int i = 0; i < strs.length; i++) {
					songIds[i] = String.valueOf(strs[i]);
				}
				idsByUrl.put(downloadBean.getUrl(), songIds);
			}
			if (downloadBean != null) {
				// Entries are matched by URL, so asking for the same song again neither adds a
				// second list entry nor inserts another database row.
				boolean downExist = false;
				for (int i = 0; i < DownloadMsg.getAllDownload().size(); i++) {
					DownloadRingModel bean = DownloadMsg.getAllDownload().get(
							i);
					if (bean.getUrl().equals(downloadBean.getUrl())) {
						downExist = true;
						break;
					}
				}
				if (!downExist) {
					LogUtil.error(downloadBean.getMusicName()
							+ "在总下载列表中不存在，加入");
					DownloadMsg.addAllDownload(downloadBean);
					LogUtil.error(downloadBean.getChinamobilePayType()
							+ "dddddd");
					helper.insertDownload(downloadBean);
				} else {
					LogUtil.error(downloadBean.getMusicName() + "在总下载列表中已存在");
				}
				File musicFile = createMusicFile(downloadBean);
				// A non-empty file already at the final path is reused without any network call
				// and is marked state 3 directly.
				if (musicFile.exists() && musicFile.length() > 0) {
					LogUtil.error("文件已存在，无需重复下载");
					// The player is used only to read the duration; if any listed exception is
					// thrown, timeLength stays 0 and the song is still marked done.
					MediaPlayer mPlayer = new MediaPlayer();
					int timeLength = 0;
					try {
						mPlayer.setDataSource(musicFile.getPath());
						mPlayer.prepare();
						mPlayer.start();
						mPlayer.start();
						mPlayer.pause();
						timeLength = mPlayer.getDuration();
					} catch (IllegalArgumentException e) {
					} catch (SecurityException e) {
					} catch (IllegalStateException e) {
					} catch (IOException e) {
					} finally {
						mPlayer.release();
					}
					downloadBean.setState(3);
					downloadBean.setPath(musicFile.getPath());
					// Milliseconds are divided as a float, so 215300 becomes "215.3".
					downloadBean.setMusicPlayTime(timeLength / 1000f + "");
					helper.update(downloadBean);
					downloadBean.setPath(musicFile.getPath());
					setRing(downloadBean);
				} else {
					// The bean is only started if its current state is 0, 1 or 4, which
					// checkDownlist accepts.
					checkDownlist();
				}
			} else {
				// An intent with no bean triggers the network check, which reloads and resumes or
				// pauses the queue.
				checkNet();
			}
		}
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	/**
	 * Runs two passes. The first restarts entries already in the active list whose state is 0 or
	 * 4, such as failed ones. The second walks the full list and starts entries in state 0, 1 or 4
	 * that are not yet active. It stops at the first one that would exceed downNum.
	 */
	private void checkDownlist() {
		if (DownloadMsg.getDownload().size() != 0) {
			for (DownloadRingModel downloadBean : DownloadMsg.getDownload()) {
				if (downloadBean.getState() == 0
						|| downloadBean.getState() == 4) {
					LogUtil.error("开始下载：" + downloadBean.getMusicName());
					downloadMusic(downloadBean);
				}
			}
		}
		LogUtil.error("总下载列表总数="
				+ DownloadMsg.getAllDownload().size());
		for (int i = 0; i < DownloadMsg.getAllDownload().size(); i++) {
			DownloadRingModel downloadBean = DownloadMsg.getAllDownload()
					.get(i);
			LogUtil.error("downloadBean.getState()="
					+ downloadBean.getState() + ";"
					+ downloadBean.getMusicName());
			if (downloadBean.getState() == 1
					|| downloadBean.getState() == 0
					|| downloadBean.getState() == 4) {
				// With nothing active, the entry starts without the cap check; after this call the
				// active list holds one entry.
				if (DownloadMsg.getDownload().size() == 0) {
					LogUtil.error("开始队列无下载,下载："
							+ downloadBean.getMusicName());
					downloadMusic(downloadBean);
					continue;
				}
				if (!DownloadMsg.getDownload().contains(downloadBean)) {
					// For example, with downNum 3 and three active downloads, the loop ends here;
					// later entries wait until downOk removes one and calls this method again.
					if (DownloadMsg.getDownload().size() >= downNum) {
						LogUtil.error("下载总数已达最大值");
						break;
					} else {
						LogUtil.error("开始下载："
								+ downloadBean.getMusicName());
						downloadMusic(downloadBean);
					}
				} else {
					LogUtil.error(downloadBean.getMusicName()
							+ "已存在下载列表");
					continue;
				}
			} else {
				LogUtil.error(downloadBean.getMusicName()
						+ "状态为不可下载");
			}
		}
	}

	/**
	 * Loads database rows only when the in-memory list is empty, so rows are not appended twice.
	 */
	private void checkNet() {
		/* 检查网络 */
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
		helper = new RingHelper(DownloadService.this);
		if (DownloadMsg.getAllDownload().size() == 0) {
			List<DownloadRingModel> data = helper.queryDown();
			DownloadMsg.getAllDownload().addAll(data);
			LogUtil.error("DownloadMsg.getAllDownload()="
					+ DownloadMsg.getAllDownload().size());
		}
		if (activeInfo != null && activeInfo.isAvailable()) {
			// Wi-Fi and mobile both start downloads; any other connection type leaves the queue
			// untouched.
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				LogUtil.error("WIFI状态下，自动下载");
				checkDownlist();
			} else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				LogUtil.error("3G");
				checkDownlist();
			}
		} else {
			LogUtil.error("没有可用网络,全部暂停");
			sheAllPause();
		}
	}

	/**
	 * The final path is the music directory plus the song name and the suffix ToolsUtil takes from
	 * the URL. The same song therefore always maps to the same file, which the existence check in
	 * onStartCommand relies on.
	 */
	private File createMusicFile(DownloadRingModel downloadBean) {
		File musicFile = new File(SimpleConstants.musicPath(DownloadService.this)
				+ downloadBean.getMusicName()
				+ "."
				+ ToolsUtil.getFileSuffixFromUrl(downloadBean.getUrl()));
		return musicFile;
	}

	public void downloadMusic(final DownloadRingModel downloadBean) {
		// Data first goes to a ".dat" file in the cache directory and is moved to musicFile only
		// after completion.
		final File downloadingMediaFile = new File(
				SimpleConstants.musicDownloadCachePath(DownloadService.this)
						+ downloadBean.getMusicName() + ".dat");
		final File musicFile = createMusicFile(downloadBean);
		LogUtil.error("downloadUrl=" + downloadBean.getUrl());
		LogUtil.error("musicFile=" + musicFile.getPath());
		final FinalHttp finalHttp = new FinalHttp();
		// State 1 is set and the bean is added to the active list before the request starts, so
		// checkDownlist counts it against downNum right away.
		downloadBean.setState(1);
		downloadBean.setFinalHttp(finalHttp);
		DownloadMsg.addDownload(downloadBean);
		LogUtil.error("downloadBean.getUrl()" + downloadBean.getUrl());
		finalHttp.download(downloadBean.getUrl(),
				downloadingMediaFile.getPath(), false,
				new AjaxCallBack<File>() {
					@Override
					public void onFailure(String t, int errorNo, String strMsg) {
						// HTTP 416 means the requested range cannot be served; the cached file is
						// treated as complete and finished as a success.
						if (errorNo == 416) {
							FileUtil.writeMusic(downloadingMediaFile, musicFile);
							LogUtil.error("errorNo == 416，转移");
							downOk(downloadingMediaFile, musicFile, downloadBean);
						}else {
							ToolsUtil.msgFailure(errorNo, strMsg, DownloadService.this);
							LogUtil.error("errorNo=" + errorNo);
							switch (errorNo) {
							// Every error here sets state 4, which checkDownlist retries.
							default:
								downloadBean.setState(4);
								helper.update(downloadBean);
								break;
							}
						}
					}

					@Override
					public void onStart() {
						LogUtil.error("开始下载：" + downloadBean.getMusicName());
						downloadBean.setState(1);
						helper.update(downloadBean);
						super.onStart();
					}

					@Override
					public void onLoading(String t, long count, long current) {
						// The quotient is multiplied by 100 and truncated, so 0.25 gives 25.
						// completeSize is set to the total count, not the bytes received so far.
						downloadBean.setPercent((int) (Arith.div(current, count,
								2) * 100));
						downloadBean.setCompleteSize(count);
						helper.update(downloadBean);
						LogUtil.error("下载进度=" + downloadBean.getPercent());
					}

					@Override
					public void onSuccess(File t) {
						LogUtil.error("下载完了=" + musicFile.getPath());
						downOk(t, musicFile, downloadBean);
					}

				});
	}

	/**
	 * If the copy fails, the bean gets state 4 and stays in the active list, so the first pass of
	 * checkDownlist retries it.
	 */
	private void downOk(File oldFie, File newFile,
			final DownloadRingModel downloadBean) {
		if (!FileUtil.writeMusic(oldFie, newFile)) {
			downloadBean.setState(4);
			helper.update(downloadBean);
			return;
		}
		downloadBean.setState(3);
		downloadBean.setFinalHttp(null);
		downloadBean.setPath(newFile.getPath());
		// The bean is removed from the active list before checkDownlist runs, so the freed slot
		// can start the next queued song.
		DownloadMsg.removeDownload(downloadBean);
		helper = new RingHelper(DownloadService.this);
		MediaPlayer mPlayer = new MediaPlayer();
		int timeLength = 0;
		try {
			mPlayer.setDataSource(newFile.getPath());
			mPlayer.prepare();
			mPlayer.start();
			mPlayer.pause();
			timeLength = mPlayer.getDuration();
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			mPlayer.release();
		}
		// Here integer division is used, so 215300 ms is stored as "215".
		downloadBean.setMusicPlayTime(timeLength / 1000 + "");
		helper.update(downloadBean);
		checkDownlist();
		setRing(downloadBean);
		// The cache file is only scheduled for deletion when the process exits, not removed now.
		oldFie.deleteOnExit();
	}

	/**
	 * 把铃声设置给联系人
	 * 
	 * @param downloadBean
	 */
	private void setRing(DownloadRingModel downloadBean) {
		// When contact ids were stored for this URL, the song becomes those contacts' custom
		// ringtone. Otherwise the bean's three type flags decide which system sounds are changed.
		RingoLiteUtil liteUtil = new RingoLiteUtil(DownloadService.this);
		String realPath = downloadBean.getPath();
		// Contact ids take priority over the bean's ringtone types. They are taken out so later
		// downloads do not reapply them.
		String[] ids = idsByUrl.remove(downloadBean.getUrl());
		if (ids != null) {
			LogUtil.info("ids is not null");
			Uri uri;
			// The URI from setMyRingtone is written into CUSTOM_RINGTONE of each contact row
			// matched by _ID.
			uri = liteUtil.setMyRingtone(realPath);
			String str = uri.toString();
			LogUtil.info("str=" + str);
			for (int i = 0; i < ids.length; i++) {
				ContentValues values = new ContentValues();
				values.put(Contacts.CUSTOM_RINGTONE, str);
				getContentResolver().update(Contacts.CONTENT_URI, values,
						Contacts._ID + "=?", new String[] { ids[i] });
			}
			ToolsUtil.makeToast(DownloadService.this, "“"
					+ (ToolsUtil.isStringNullOrEmpty(downloadBean.getMusicName()) ? "未知歌曲" : downloadBean.getMusicName())
					+ "” 设置完成");
		} else {
			LogUtil.info("ids is null");
			boolean[] types = downloadBean.getTypes();
			LogUtil.error("path=" + realPath);
			// types[0], types[1] and types[2] select RingtoneChange, RingAlarmChange and
			// RingNotificationChange. If none is set, only a download-finished toast is shown.
			if (types[0]) {
				liteUtil.RingtoneChange(realPath);
			}
			if (types[1]) {
				liteUtil.RingAlarmChange(realPath);
			}
			if (types[2]) {
				liteUtil.RingNotificationChange(realPath);
			}
			if (types[0] || types[1] || types[2]) {
				ToolsUtil.makeToast(DownloadService.this, "“"
						+ (ToolsUtil.isStringNullOrEmpty(downloadBean.getMusicName()) ? "未知歌曲" : downloadBean.getMusicName())
						+ "” 设置完成");
			} else {
				ToolsUtil.makeToast(DownloadService.this, "“"
						+ (ToolsUtil.isStringNullOrEmpty(downloadBean.getMusicName()) ? "未知歌曲" : downloadBean.getMusicName())
						+ "” 下载完成");
			}
		}
	}

	// 全部暂停
	private void sheAllPause() {
		for (Iterator<DownloadRingModel> d = DownloadMsg.getAllDownload()
				.iterator(); d.hasNext();) {
			DownloadRingModel down = d.next();
			if (down.getState() == 0
					|| down.getState() == 1) {
				LogUtil.error(down.getMusicName() + "设置state为2");
				down.setState(2);
			}
		}
		DownloadMsg.getDownload().clear();
	}
}
