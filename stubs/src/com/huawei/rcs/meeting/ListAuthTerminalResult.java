/* Stand-in for the Huawei RCS SDK's ListAuthTerminalResult: one page of the authorised terminals, a plain value. */
package com.huawei.rcs.meeting;

import java.util.List;

public class ListAuthTerminalResult extends PagedResult<ListAuthTerminalResultInfo> {
	private static final long serialVersionUID = 1L;

	public ListAuthTerminalResult(int index, int total, boolean hasPrev, boolean hasNext, boolean hasFirst, boolean hasLast, List<ListAuthTerminalResultInfo> resultInfoList) {
		super(index, total, hasPrev, hasNext, hasFirst, hasLast, resultInfoList);
	}
}
