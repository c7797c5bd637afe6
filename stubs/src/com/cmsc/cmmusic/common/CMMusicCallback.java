// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic): the answer of an order made through the SDK.
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {
	void operationResult(T result);
}
