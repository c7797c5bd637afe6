package com.talnevio.ring.inter;

public interface StickLayoutPullUpOrDownCallback {
	void stickLayoutPullUp();

	void stickLayoutPullDown();
}
