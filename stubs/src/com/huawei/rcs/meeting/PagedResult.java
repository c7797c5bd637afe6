/* Part of the Huawei RCS SDK stand-ins: one page of a list result, shared by ListMeetingResult and ListAuthTerminalResult. */
package com.huawei.rcs.meeting;

import java.io.Serializable;
import java.util.List;

abstract class PagedResult<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private int index;
	private int total;
	private boolean hasPrev;
	private boolean hasNext;
	private boolean hasFirst;
	private boolean hasLast;
	private List<T> resultInfoList;

	PagedResult(int index, int total, boolean hasPrev, boolean hasNext, boolean hasFirst, boolean hasLast, List<T> resultInfoList) {
		this.index = index;
		this.total = total;
		this.hasPrev = hasPrev;
		this.hasNext = hasNext;
		this.hasFirst = hasFirst;
		this.hasLast = hasLast;
		this.resultInfoList = resultInfoList;
	}

	public int getIndex() {
		return index;
	}

	public int getTotal() {
		return total;
	}

	public boolean hasPrev() {
		return hasPrev;
	}

	public boolean hasNext() {
		return hasNext;
	}

	public boolean hasFirst() {
		return hasFirst;
	}

	public boolean hasLast() {
		return hasLast;
	}

	public List<T> getResultInfoList() {
		return resultInfoList;
	}
}
