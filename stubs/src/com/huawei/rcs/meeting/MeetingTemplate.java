/* Stand-in for the Huawei RCS SDK's MeetingTemplate: a meeting template, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class MeetingTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	private int timeZone;
	private int size;
	private int mediaType;
	private int encryptMode;
	private long length;
	private boolean cycleFlag;
	private int templateId;
	private String name;
	private String userId;
	private String subject;
	private String language;
	private String creatorName;
	private List<Attendee> attendeeList;

	public MeetingTemplate(int timeZone, int size, int mediaType, int encryptMode, long length, boolean cycleFlag, int templateId, String name, String userId, String subject, String language, String creatorName, List<Attendee> attendeeList) {
		this.timeZone = timeZone;
		this.size = size;
		this.mediaType = mediaType;
		this.encryptMode = encryptMode;
		this.length = length;
		this.cycleFlag = cycleFlag;
		this.templateId = templateId;
		this.name = name;
		this.userId = userId;
		this.subject = subject;
		this.language = language;
		this.creatorName = creatorName;
		this.attendeeList = attendeeList;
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

	public long getLength() {
		return length;
	}

	public boolean isCycleFlag() {
		return cycleFlag;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

	public String getUserId() {
		return userId;
	}

	public String getSubject() {
		return subject;
	}

	public String getLanguage() {
		return language;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public List<Attendee> getAttendeeList() {
		return attendeeList;
	}
}
