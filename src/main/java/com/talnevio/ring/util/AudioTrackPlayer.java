/*
 * Plays music either from a local file through MediaPlayer or from a URL that is downloaded to a
 * cache file, with an MPG123 decoder thread feeding 16-bit PCM into an AudioTrack held in
 * LoginConstants. playUrl passes a cached file whose length matches to playFile; otherwise it
 * starts a download and hands the growing file to playMusic on the first progress callback or on a
 * 416 failure. The shared flags go and stopFlag end the decode loop, and both paths read isPause.
 * MediaPlayer progress comes from a Handler tick that adds one to playSec, while AudioTrack
 * progress comes from periodic position notifications. stopPlay sends an analytics event, stops
 * the download and releases both players.
 */
package com.talnevio.ring.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;

import com.talnevio.ring.config.LoginConstants;
import com.talnevio.ring.config.SimpleConstants;
import com.talnevio.ring.https.AjaxCallBack;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.inter.PlayerCallback;
import com.talnevio.ring.util.player.MPG123;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioTrackPlayer {
	protected MPG123 _decoder;
	private MediaPlayer mediaPlayer;
	private PlayerCallback playback;
	private Context context;
	private FinalHttp finalHttp;
	private Thread playThread;
	private boolean stopFlag;
	private Handler handler = new Handler();
	private String musicName;

	private double totalSec;
	private String filePath, url;

	public AudioTrackPlayer(Context context) {
		this.context = context;
		finalHttp = new FinalHttp();
	}

	public void setCallBack(PlayerCallback playback) {
		this.playback = playback;
	}

	/**
	 * Prefers the shared AudioTrack's state; for MediaPlayer it maps isPlaying and isPause onto
	 * the AudioTrack PLAYSTATE constants, and it returns -1 when neither player exists.
	 */
	public int getPlayState() {
		if (LoginConstants.getAudioTrack() != null) {
			return LoginConstants.getAudioTrack().getPlayState();
		} else if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				return AudioTrack.PLAYSTATE_PLAYING;
			} else if (isPause) {
				return AudioTrack.PLAYSTATE_PAUSED;
			} else {
				return AudioTrack.PLAYSTATE_STOPPED;
			}
		}
		return -1;
	}

	public boolean isPlaying() {
		return getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}

	private boolean isPause = false;

	/**
	 * Pauses whichever player is active and removes the progress tick so playSec stops advancing;
	 * isPause also makes the decoder loop idle without reading samples.
	 */
	public void pause() {
		if (LoginConstants.getAudioTrack() != null
				&& LoginConstants.getAudioTrack().getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			LogUtil.error("进入pause1");
			LoginConstants.getAudioTrack().pause();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			LogUtil.error("进入pause2");
			handler.removeCallbacks(runnable);
		}
		isPause = true;
	}

	/**
	 * The MediaPlayer branch runs for any non-playing state and calls playback without a null
	 * check, so a callback must be set; the progress tick resumes after 1000 ms.
	 */
	public void continuePlay() {
		LogUtil.error("进入continuePlay0");
		if (LoginConstants.getAudioTrack() != null
				&& LoginConstants.getAudioTrack().getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
			LoginConstants.getAudioTrack().play();
			LogUtil.error("进入continuePlay1");
		}
		LogUtil.error("进入continuePlay0-1");
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			playback.startPlay();
			LogUtil.error("进入continuePlay2");
			handler.postDelayed(runnable, 1000);
		}
		isPause = false;
	}

	/**
	 * Codes 0, 1 and 2 mean buffering, playing and stopped; code 2 also runs stopPlay before
	 * notifying, and nothing happens when no callback is set.
	 */
	private void registerCallBack(int state) {
		if (playback != null) {
			switch (state) {
			case 0:// bufferring
				playback.startBuffer();
				break;
			case 1:// playing
				playback.startPlay();
				break;
			case 2:// stopping
				stopPlay();
				playback.stopPlay(null);
				break;
			default:
				break;
			}
		}
	}

	public void playFile(final String filePaths, String musicName, Double totalSec) {
		this.musicName = musicName;
		LogUtil.error("playFile=" + filePaths);
		LogUtil.error("filePath=" + filePath);
		// The same path that is playing or paused returns without restarting, so resuming a paused
		// file is left to continuePlay.
		if (filePaths.equals(filePath)) {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					LogUtil.error("相同File播放中,返回");
					return;
				} else if (isPause) {
					LogUtil.error("相同File暂停中,继续播放");
					return;
				} else {
					LogUtil.error("相同File已停止,重新播放");
				}
			}
		} else {
			LogUtil.error("新的播放条目");
		}
		this.totalSec = totalSec;
		filePath = filePaths;
		stopFlag = false;
		registerCallBack(0);
		File downloadingMediaFile = new File(filePaths);
		// A missing or zero-length file is reported as stopped right after the buffering callback.
		if (!downloadingMediaFile.exists() || downloadingMediaFile.length() == 0) {
			LogUtil.error("播放失败");
			registerCallBack(2);
			return;
		} else {
			LogUtil.error("开始播放");
		}
		try {
			// Releasing the previous MediaPlayer and removing the tick first keeps the old
			// player's tick from running on alongside the new one.
			if (mediaPlayer != null) {
				handler.removeCallbacks(runnable);
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					registerCallBack(2);
					handler.removeCallbacks(runnable);
				}
			});
			// Playback starts only after async preparation finishes; playSec and eventBeginTime
			// are reset here so progress and the reported duration count from the real start.
			mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					registerCallBack(1);
					mediaPlayer.start();
					playSec = 0;
					eventBeginTime = System.currentTimeMillis();
					handler.postDelayed(runnable, 999);

				}
			});
			mediaPlayer.setDataSource(filePaths);
			mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			registerCallBack(2);
		} catch (SecurityException e) {
			e.printStackTrace();
			registerCallBack(2);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			registerCallBack(2);
		} catch (IOException e) {
			e.printStackTrace();
			registerCallBack(2);
		}

	}

	/**
	 * Start time in milliseconds for the duration that stopPlay reports.
	 */
	private long eventBeginTime = 0;

	/**
	 * 播放在线流音乐
	 * 
	 * @param url
	 * @param musicName
	 * @param totalSec
	 * @param musicLength
	 */
	public void playUrl(final String url, final String musicName, final Double totalSec, final long musicLength) {
		this.musicName = musicName;
		LogUtil.error("playUrl");
		// 如果在播放中 并且 播放的是同一首歌,则直接返回
		if (url.equals(this.url)) {
			if (LoginConstants.getAudioTrack() != null) {
				int state = LoginConstants.getAudioTrack().getPlayState();
				if (state == AudioTrack.PLAYSTATE_PLAYING) {
					// 相同url播放中,return
					LogUtil.error("相同URL播放中,返回");
					return;
				} else if (state == AudioTrack.PLAYSTATE_PAUSED) {
					// 相同url暂停中,return
					LogUtil.error("相同URL暂停中,继续播放");
					return;
				} else {
					// 已停止,重新播放
					LogUtil.error("相同URL已停止,重新播放");
				}
			} else {
				LogUtil.error("_track为null");
			}
		} else {
			LogUtil.error("新的播放条目");
		}
		// The cache file name comes from musicName, so two URLs with the same name share one file.
		filePath = SimpleConstants.musicDownloadCachePath(context) + musicName + ".dat";
		File downloadingMediaFile = new File(filePath);
		// 如果有本地文件，则不需要联网下载
		if (downloadingMediaFile.exists() && downloadingMediaFile.length() == musicLength) {
			LogUtil.error("开始播放3");
			playFile(filePath, musicName, totalSec);
		} else {
			this.totalSec = totalSec;
			this.url = url;
			LogUtil.error("开始播放1=" + url);
			LogUtil.error("开始播放2");
			registerCallBack(0);
			stopFlag = false;
			LogUtil.error("开始播放4");
			if (downloadingMediaFile.exists()) {
				boolean isDeleted = downloadingMediaFile.delete();
				if (isDeleted) {
					LogUtil.error("删除文件成功");
				} else {
					LogUtil.error("删除文件失败");
				}
			}
			// Any earlier download to this path is stopped before the new one starts.
			finalHttp.stopDownload(false, filePath);
			isTimeOut = false;
			finalHttp.download(url, filePath, true, new AjaxCallBack<File>() {
				// Per-download flag so onLoading starts the decoder only on the first progress
				// callback, while the file is still growing.
				boolean isNew = true;

				@Override
				public void onSuccess(File t) {
					LogUtil.error("文件下载完成");
				}

				@Override
				public void onFailure(String path, int errorNo, String strMsg) {
					// Failures are ignored once stopping has begun; a 416 for the current path is
					// treated as an already complete file and played, errorNo 0 is reported once
					// as a timeout, and any other error stops with code 2.
					if (go && !stopFlag) {
						if (errorNo == 416 && path.equals(filePath)) {
							LogUtil.error("已经下载了");
							// 当前命令未申请停止，则播放当前条目
							if (!stopFlag) {
								playMusic(filePath);
							}
						} else if (errorNo == 0 && !isTimeOut) {
							isTimeOut = true;
							stopPlay();
							playback.stopPlay("播放超时");
						} else {
							stopPlay();
							registerCallBack(2);
						}
					}
				}

				@Override
				public void onStart() {
					LogUtil.error("onStart");
					super.onStart();
				}

				@Override
				public void onLoading(String path, long count, long current) {
					LogUtil.error("count=" + count + ";current=" + current + ";stopFlag=" + stopFlag);
					// 当前命令未申请停止，与加载地址一致且是第一次执行，则播放当前条目
					if (!stopFlag && isNew && path.equals(filePath)) {
						LogUtil.error("进入播放队列");
						isNew = false;
						playMusic(filePath);
					}
				}

			});
		}

	}

	/**
	 * Volatile because the decoder thread reads it while playMusic and stopPlay clear it from
	 * other threads.
	 */
	private volatile boolean go = true;

	/**
	 * Synchronized so two callers cannot start decoder threads at once; clearing go and joining
	 * lets the old loop exit first, and the new run sets go back to true.
	 */
	private synchronized void playMusic(String filePath) {
		this.filePath = filePath;
		if (playThread != null && playThread.isAlive()) {
			go = false;
			try {
				playThread.join();
			} catch (InterruptedException e) {
				LogUtil.error(e.getMessage());
			}
		}
		playThread = new Thread(mpg123Runnable);
		LogUtil.error("启动playThread");
		playThread.start();
	}

	private Runnable mpg123Runnable = new Runnable() {
		public void run() {
			try {
				LogUtil.error("准备开始播放" + "filePath=" + filePath);
				go = true;
				// 初始化MPG123类
				MPG123 mpg123 = new MPG123(filePath);
				// Opening the decoder is retried once, and a second zero result is reported as a
				// stop.
				if (mpg123.getFile() == 0) {
					mpg123 = new MPG123(filePath);
					if (mpg123.getFile() == 0) {
						LogUtil.error("playGo初始化失败");
						stopPlay();
						if (playback != null) {
							playback.stopPlay(null);
						}
						return;
					}
				}
				_decoder = mpg123;

				LogUtil.error(mpg123.getNumChannels() == 2 ? " AudioFormat.CHANNEL_OUT_STEREO"
						: "AudioFormat.CHANNEL_OUT_MONO");
				LogUtil.error("rate=" + mpg123.getRate());
				// 创建AudioTrack对象并配置好参数
				waitAndCloseTrack();
				LoginConstants.setAudioTrack(new AudioTrack(AudioManager.STREAM_MUSIC, mpg123.getRate(),
						mpg123.getNumChannels() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, mpg123.getRate() * 2, AudioTrack.MODE_STREAM));
				LoginConstants.getAudioTrack().setPositionNotificationPeriod(mpg123.getRate() / 2);
				isPause = false;
				isComplet = false;
				LoginConstants.getAudioTrack().setPlaybackPositionUpdateListener(playbackPositionListener);
				LoginConstants.getAudioTrack().play();

				// 开始解码播放
				int size = 0;
				short[] arr = new short[5120];
				registerCallBack(1);
				LogUtil.error("go=" + go);
				LogUtil.error("stopFlag=" + stopFlag);
				long beginTime = System.currentTimeMillis();
				eventBeginTime = System.currentTimeMillis();
				// Runs until go or stopFlag is cleared; while paused it spins without reading.
				while (go && !stopFlag) {
					if (!isPause) {
						size = mpg123.readSamples(arr, 0, arr.length);
						if (size > 0) {
							if (LoginConstants.getAudioTrack() != null) {
								// When the track is not playing, the decoded block is dropped
								// instead of written.
								if (LoginConstants.getAudioTrack().getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
									// 未处于播放状态，直接进行下次循环
									continue;
								}

								LoginConstants.getAudioTrack().write(arr, 0, size);
							}
							beginTime = System.currentTimeMillis();
						} else {
							// 不停请求播放，播放不到就超过了10s则停止播放
							if (System.currentTimeMillis() - beginTime > 10000) {
								LogUtil.error("等待时长大于10s，停止播放");
								stopPlay();
								if (playback != null) {
									playback.stopPlay("");
								}
							}
						}
					}
				}
				LogUtil.error(go ? "go is true" : "go is false");
			} catch (Exception e) {
				LogUtil.error(e.getMessage());
				// Exceptions raised while a stop is already under way are only logged.
				if (go && !stopFlag) {
					stopPlay();
					if (playback != null) {
						playback.stopPlay(null);
					}
				}
			}
		}
	};
	private boolean isTimeOut = false;
	/**
	 * Keeps the end-of-track stop from being scheduled more than once per track; it is reset when
	 * a new track is created.
	 */
	boolean isComplet = false;
	private OnPlaybackPositionUpdateListener playbackPositionListener = new OnPlaybackPositionUpdateListener() {
		@Override
		public void onPeriodicNotification(AudioTrack track) {
			// Position is read from the decoder in seconds, not from the AudioTrack head.
			float position = _decoder.getPosition();
			playSec = position;
			if (playback != null) {
				playback.updateProgress((int) position);
			}
			LogUtil.error("totalSec=" + totalSec + ";position=" + position + ";totalSec - position="
					+ (totalSec - position));
			// 当剩余时长小于0.5时执行
			if (totalSec - position < 0.5 && !isComplet) {
				isComplet = true;
				LogUtil.error("剩余播放时常=" + (totalSec - position));
				playSec = (float) totalSec;
				// Remaining time in whole milliseconds; for example, totalSec 180.0 and position
				// 179.7 give a 300 ms delay before stopping.
				int has = (int) Arith.round(Arith.mul(Arith.sub(totalSec, position), 1000), 0);
				LogUtil.error("has=" + has);
				// The delayed stop acts only if this track is still the current one, so a track
				// started in the meantime is not stopped.
				final AudioTrack finishingTrack = track;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (LoginConstants.getAudioTrack() != finishingTrack) {
							return;
						}
						LogUtil.error("执行设置go为false");
						stopPlay();
						if (playback != null) {
							playback.stopPlay(null);
						}
					}
				}, has > 0 ? has : 0);
			}
		}

		@Override
		public void onMarkerReached(AudioTrack track) {
		}

	};

	/**
	 * Stops, releases and clears the shared track; exceptions are logged so callers carry on.
	 */
	private void waitAndCloseTrack() {
		if (LoginConstants.getAudioTrack() != null) {
			try {
				LoginConstants.getAudioTrack().stop();
				LoginConstants.getAudioTrack().release();
				LoginConstants.setAudioTrack(null);
				LogUtil.error("_track stopPlay ok");
			} catch (Exception e) {
				LogUtil.error(e.getMessage());
			}
		}
	}

	/**
	 * The analytics event is sent before the flags are set; go and stopFlag end the decode loop
	 * and the download callbacks before both players are released.
	 */
	public void stopPlay() {
		// 结束统计播放事件
		Map<String, String> params = new HashMap<String, String>();
		params.put("music", musicName);
		// Duration is measured from eventBeginTime, which is set when decoding or MediaPlayer playback begins.
		params.put("duration", String.valueOf((System.currentTimeMillis() - eventBeginTime)));
		MobclickAgent.onEvent(context, "music_play_duration", params);

		go = false;
		stopFlag = true;
		finalHttp.stopDownload(true, filePath);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			LogUtil.error("media stopPlay ok");
			mediaPlayer = null;
		}
		waitAndCloseTrack();
		handler.removeCallbacks(runnable);
	}

	private float playSec = 0;

	/**
	 * Adds one second to playSec and reschedules itself every 999 ms until pause, completion, stop
	 * or a new playFile removes it; playback must be non-null.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			playSec++;
			// 改变播放进度
			playback.updateProgress((int) playSec);
			handler.postDelayed(runnable, 999);
		}
	};
}
