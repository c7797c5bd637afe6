/* Stand-in for the Huawei RCS SDK's ListMeetingResult: one page of a meeting list, a plain value. */
package com.huawei.rcs.meeting;

import java.util.List;

public class ListMeetingResult extends PagedResult<ListMeetingResultInfo> {
	private static final long serialVersionUID = 1L;

	public ListMeetingResult(int index, int total, boolean hasPrev, boolean hasNext, boolean hasFirst, boolean hasLast, List<ListMeetingResultInfo> resultInfoList) {
		super(index, total, hasPrev, hasNext, hasFirst, hasLast, resultInfoList);
	}
}
