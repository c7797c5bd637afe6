/* Stand-in for the Huawei RCS SDK's ListAuthTerminalFilter: an authorised-terminal list request, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListAuthTerminalFilter implements Serializable {
	private static final long serialVersionUID = 1L;
	private int resultField;
	private boolean ascend;
	private int pageIndex;
	private int pageSize;

	public ListAuthTerminalFilter(int resultField, boolean ascend, int pageIndex, int pageSize) {
		this.resultField = resultField;
		this.ascend = ascend;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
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
}
