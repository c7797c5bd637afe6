/* Stand-in for the Huawei RCS SDK's ListMeetingFilter: a meeting list request, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

public class ListMeetingFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ListMeetingCondition> conditionList;
	private int resultField;
	private boolean ascend;
	private int pageIndex;
	private int pageSize;
	private boolean includeInvitedMeeting;

	public ListMeetingFilter(List<ListMeetingCondition> conditionList, int resultField, boolean ascend, int pageIndex, int pageSize, boolean includeInvitedMeeting) {
		this.conditionList = conditionList;
		this.resultField = resultField;
		this.ascend = ascend;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.includeInvitedMeeting = includeInvitedMeeting;
	}

	public List<ListMeetingCondition> getConditionList() {
		return conditionList;
	}

	public int getResultField() {
		return resultField;
	}

	public boolean isAscend() {
		return ascend;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public boolean isIncludeInvitedMeeting() {
		return includeInvitedMeeting;
	}
}
