package com.talnevio.ring.model;

import java.util.List;

/**
 * One page of a search: the total count and this page's rows.
 */
public class Page<T> {
	private long count;
	private List<T> result;

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public List<T> getResult() {
		return result;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}
}
