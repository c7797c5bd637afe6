package com.talnevio.ring.model;

import java.io.Serializable;

/** The account the module uses; shared with the host app's "account" preferences. */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mobile;
	private String oldMoible;
	private String gem;
	private String token;
	private String deviceId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getOldMoible() {
		return oldMoible;
	}

	public void setOldMoible(String oldMoible) {
		this.oldMoible = oldMoible;
	}

	public String getGem() {
		return gem;
	}

	public void setGem(String gem) {
		this.gem = gem;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
