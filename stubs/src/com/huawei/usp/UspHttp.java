/* Stand-in for the Huawei RCS SDK's USP HTTP objects: handles and the callback for their answers. */
package com.huawei.usp;

import java.util.HashSet;
import java.util.Set;

public class UspHttp {
	private static final Set<Integer> objects = new HashSet<Integer>();
	private static int nextId = 1;
	private static volatile UspSysCb callback;

	public static synchronized int objAlloc(int instId, int type) {
		int id = nextId++;
		objects.add(id);
		return id;
	}

	public static synchronized int objFree(int objId) {
		return objects.remove(objId) ? 0 : 1;
	}

	public static synchronized boolean isAllocated(int objId) {
		return objects.contains(objId);
	}

	public static int setCallback(UspSysCb cb) {
		callback = cb;
		return 0;
	}

	/** Hands a received message to the callback, if one is set. */
	public static int deliver(UspMessage msg) {
		UspSysCb cb = callback;
		return cb == null ? 1 : cb.onRecvMsg(msg);
	}
}
