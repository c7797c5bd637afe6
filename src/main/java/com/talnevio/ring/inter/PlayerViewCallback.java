package com.talnevio.ring.inter;

import com.talnevio.ring.model.MusicInfo;

public interface PlayerViewCallback {
	void start();

	void initPlayerView(MusicInfo info, int pos);
}
