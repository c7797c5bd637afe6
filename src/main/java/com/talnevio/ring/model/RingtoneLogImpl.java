package com.talnevio.ring.model;

/**
 * The ring-back tone currently set (/service/ring/my).
 */
public class RingtoneLogImpl {
	private MusicInfo info;

	public MusicInfo getInfo() {
		return info;
	}

	public void setInfo(MusicInfo info) {
		this.info = info;
	}
}
