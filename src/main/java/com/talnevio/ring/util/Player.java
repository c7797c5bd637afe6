/*
 * Wraps one MediaPlayer for streaming URLs or local files and reports its state to a
 * PlayerCallback. playUrl and playFile prepare the source on a new thread. The prepared listener
 * then starts playback unless setStop was called, starts the progress runnable on the handler and
 * calls startPlay. Completion, errors and stop remove the runnable, and preparation failures reach
 * stopPlay through postStopPlay on the handler's thread. The callback and the update interval are
 * read when each event fires, so they can be changed at any time.
 */
package com.talnevio.ring.util;

import android.media.MediaPlayer;
import android.os.Handler;

import com.talnevio.ring.inter.PlayerCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class Player {
	public MediaPlayer mediaPlayer;
	/**
	 * Delay in ms between progress reports; setCallBack(cb, ms) replaces it.
	 */
	private int updateMs = 999;
	private PlayerCallback callBack;
	/**
	 * Set by setStop when playback has not yet begun, so the prepared listener stops instead of
	 * starting and then clears the flag.
	 */
	private boolean isStop = false;
	private long millis1;

	/**
	 * Bound to the looper of the thread that constructs the Player, so all posted work runs on
	 * that thread.
	 */
	private Handler handler = new Handler();
	private Runnable runnable;

	public Player() {
		cretate();
	}

	private void cretate() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
						if (callBack != null)
							callBack.stopPlay(null);
						handler.removeCallbacks(runnable);
					}
				});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				if (callBack != null)
					callBack.stopPlay(null);
				LogUtil.error("出错了" + arg1 + ";" + arg2);
				handler.removeCallbacks(runnable);
				// Returning false lets MediaPlayer also call the completion listener, so stopPlay
				// can be reached from both listeners.
				return false;
			}
		});
		mediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						LogUtil.error("MusicUrl  4=");
						if (!isStop) {
							mediaPlayer.start();
							long millis2 = System.currentTimeMillis();
							LogUtil.error("缓冲耗时=" + (millis2 - millis1));
							handler.post(runnable);
							if (callBack != null)
								callBack.startPlay();
						} else {
							mediaPlayer.stop();
							isStop = false;
						}
					}
				});
		mediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
					}
				});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
				// Returning true marks every info event as handled, with no further action.
				return true;
			}
		});

		// Reports playback progress in seconds every updateMs milliseconds
		runnable = new Runnable() {
			@Override
			public void run() {
				// The position is truncated to whole seconds, so 61500 ms reports 61. The runnable
				// reschedules itself even when nothing is reported, until removeCallbacks stops
				// it.
				if (mediaPlayer != null && mediaPlayer.isPlaying()
						&& callBack != null)
					callBack.updateProgress(mediaPlayer
							.getCurrentPosition() / 1000);
				handler.postDelayed(runnable, updateMs);
			}
		};
	}

	/**
	 * The player is reset before each new source so it can be reused after an earlier track.
	 * Exceptions here are printed and reported to the callback through stopPlay.
	 */
	public void playUrl(final String MusicUrl) {

		// startBuffer is reported on the caller's thread before preparation begins.
		if (callBack != null)
			callBack.startBuffer();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (mediaPlayer == null) {
						LogUtil.error("mediaPlayer= null");
						cretate();
					}
					mediaPlayer.reset();
					LogUtil.error("MusicUrl  1=" + MusicUrl);
					// Start time for the buffering duration that is logged once preparation
					// finishes.
					millis1 = System.currentTimeMillis();
					mediaPlayer.setDataSource(MusicUrl);
					LogUtil.error("MusicUrl  2=" + MusicUrl);
					// prepare blocks this worker thread until the source is ready, which is why
					// both play methods run it off the calling thread.
					mediaPlayer.prepare();
					LogUtil.error("MusicUrl  3=" + MusicUrl);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					postStopPlay();
				} catch (SecurityException e) {
					e.printStackTrace();
					postStopPlay();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					postStopPlay();
				} catch (IOException e) {
					e.printStackTrace();
					postStopPlay();
				}
			}
		}).start();
	}

	public void playFile(final File file) {
		if (callBack != null)
			callBack.startBuffer();

		LogUtil.error("file.getPath()=" + file.getPath());

		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				try {
					try {
						if (mediaPlayer == null) {
							cretate();
						}
						mediaPlayer.reset();
						fis = new FileInputStream(file);
						mediaPlayer.setDataSource(file.getPath());
						mediaPlayer.prepare();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						postStopPlay();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						postStopPlay();
					} catch (IOException e) {
						e.printStackTrace();
						postStopPlay();
					}
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Toggles between paused and playing and returns the resulting state: true when playing.
	 */
	public boolean pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
		return mediaPlayer.isPlaying();
	}

	public void play() {
		mediaPlayer.start();
	}

	public void stop() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			// reset returns the player to idle, so a later playUrl or playFile can set a new
			// source.
			mediaPlayer.reset();
			handler.removeCallbacks(runnable);
		}
	}

	public void setCallBack(PlayerCallback cb, int ms) {
		this.callBack = cb;
		this.updateMs = ms;
	}

	public void setCallBack(PlayerCallback cb) {
		this.callBack = cb;
	}

	/**
	 * Posted through the handler so that stopPlay is delivered on the handler's thread rather than
	 * on the worker thread.
	 */
	private void postStopPlay() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null)
					callBack.stopPlay(null);
			}
		});
	}

	public void setStop() {
		isStop = true;
		// If the player is already playing, it is stopped here and the flag is cleared. Otherwise
		// the flag waits for the prepared listener to act on it.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			isStop = false;
		}
	}
}
