/* Stand-in for the Huawei RCS SDK's ListMeetingCondition: one condition of a meeting list request, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	private int key;
	private String value;
	private int matchType;

	public ListMeetingCondition(int key, String value, int matchType) {
		this.key = key;
		this.value = value;
		this.matchType = matchType;
	}

	public int getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getMatchType() {
		return matchType;
	}
}
