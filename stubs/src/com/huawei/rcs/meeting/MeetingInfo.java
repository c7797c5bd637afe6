/* Stand-in for the Huawei RCS SDK's MeetingInfo: a scheduled meeting, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private long length;
	private int timeZone;
	private int size;
	private int mediaType;
	private int encryptMode;
	private int conferenceState;
	private boolean cycleFlag;
	private boolean autoInvite;
	private boolean allowRecord;
	private String subject;
	private String language;
	private String meetingId;
	private int meetingSubId;
	private String chairPwd;
	private String guestPwd;
	private String startTime;
	private String remainTime;
	private String creatorName;
	private String accessNumber;
	private String accountId;
	private List<Attendee> attendeeList;
	private String scheduleName;
	private int templateId;

	public MeetingInfo(long length, int timeZone, int size, int mediaType, int encryptMode, int conferenceState, boolean cycleFlag, boolean autoInvite, boolean allowRecord, String subject, String language, String meetingId, int meetingSubId, String chairPwd, String guestPwd, String startTime, String remainTime, String creatorName, String accessNumber, String accountId, List<Attendee> attendeeList) {
		this.length = length;
		this.timeZone = timeZone;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.conferenceState = conferenceState;
		this.cycleFlag = cycleFlag;
		this.autoInvite = autoInvite;
		this.allowRecord = allowRecord;
		this.subject = subject;
		this.language = language;
		this.meetingId = meetingId;
		this.meetingSubId = meetingSubId;
		this.chairPwd = chairPwd;
		this.guestPwd = guestPwd;
		this.startTime = startTime;
		this.remainTime = remainTime;
		this.creatorName = creatorName;
		this.accessNumber = accessNumber;
		this.accountId = accountId;
		this.attendeeList = attendeeList;
	}

	public long getLength() {
		return length;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public int getSize() {
		return size;
	}

	public int getMediaType() {
		return mediaType;
	}

	public int getEncryptMode() {
		return encryptMode;
	}

	public int getConferenceState() {
		return conferenceState;
	}

	public boolean isCycleFlag() {
		return cycleFlag;
	}

	public boolean isAutoInvite() {
		return autoInvite;
	}

	public boolean isAllowRecord() {
		return allowRecord;
	}

	public String getSubject() {
		return subject;
	}

	public String getLanguage() {
		return language;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public int getMeetingSubId() {
		return meetingSubId;
	}

	public String getChairPwd() {
		return chairPwd;
	}

	public String getGuestPwd() {
		return guestPwd;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getRemainTime() {
		return remainTime;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	public String getAccountId() {
		return accountId;
	}

	public List<Attendee> getAttendeeList() {
		return attendeeList;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}
}
