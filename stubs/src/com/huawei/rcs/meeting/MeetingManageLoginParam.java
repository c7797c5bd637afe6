/* Stand-in for the Huawei RCS SDK's MeetingManageLoginParam: the meeting server login, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class MeetingManageLoginParam implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userName;
	private String password;
	private String serverIP;
	private long cookie;

	public MeetingManageLoginParam(String userName, String password, String serverIP, long cookie) {
		this.userName = userName;
		this.password = password;
		this.serverIP = serverIP;
		this.cookie = cookie;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getServerIP() {
		return serverIP;
	}

	public long getCookie() {
		return cookie;
	}
}
