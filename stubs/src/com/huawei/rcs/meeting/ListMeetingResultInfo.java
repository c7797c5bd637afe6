/* Stand-in for the Huawei RCS SDK's ListMeetingResultInfo: one meeting of a meeting list, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListMeetingResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String meetingId;
	private int subId;
	private String subject;
	private String creatorName;
	private String startTime;
	private String accessNumber;
	private String accountId;
	private int timeZone;
	private long length;
	private int size;
	private int mediaType;
	private int conferenceState;

	public ListMeetingResultInfo(String meetingId, int subId, String subject, String creatorName, String startTime, String accessNumber, String accountId, int timeZone, long length, int size, int mediaType, int conferenceState) {
		this.meetingId = meetingId;
		this.subId = subId;
		this.subject = subject;
		this.creatorName = creatorName;
		this.startTime = startTime;
		this.accessNumber = accessNumber;
		this.accountId = accountId;
		this.timeZone = timeZone;
		this.length = length;
		this.size = size;
		this.mediaType = mediaType;
		this.conferenceState = conferenceState;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public int getSubId() {
		return subId;
	}

	public String getSubject() {
		return subject;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public long getLength() {
		return length;
	}

	public int getSize() {
		return size;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getConferenceState() {
		return conferenceState;
	}
}
