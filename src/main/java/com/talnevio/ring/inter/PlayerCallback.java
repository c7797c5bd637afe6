package com.talnevio.ring.inter;

/**
 * What a player reports to the screen showing it.
 */
public interface PlayerCallback {
	void startBuffer();

	void startPlay();

	void stopPlay(String msg);

	void failurePlay(int what, int extra);

	void updateProgress(int sec);
}
