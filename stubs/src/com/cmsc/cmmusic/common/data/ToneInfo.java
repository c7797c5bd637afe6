// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic): one ring-back tone.
package com.cmsc.cmmusic.common.data;

public class ToneInfo {
	private String toneName;

	public ToneInfo(String toneName) {
		this.toneName = toneName;
	}

	public String getToneName() {
		return toneName;
	}
}
