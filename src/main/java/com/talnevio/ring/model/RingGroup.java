package com.talnevio.ring.model;

/** A ring group (search tags). */
public class RingGroup {
	private String uuid;
	private String groupname;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
}
