// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic): a subscriber's membership ("0" is not a member).
package com.cmsc.cmmusic.common.data;

public class UserInfo {
	private String memLevel;
	private String username;

	public UserInfo(String memLevel, String username) {
		this.memLevel = memLevel;
		this.username = username;
	}

	public String getMemLevel() {
		return memLevel;
	}

	public String getUsername() {
		return username;
	}
}
