package com.talnevio.ring.inter;

/**
 * Row taps of a magazine or song-list detail.
 */
public interface MusicMenuClickCallback {
	void openItem(int pos);

	void clickItem(int pos, boolean isRecord);
}
