/*
 * Stand-in for the Huawei RCS SDK's native XBuffer bridge: a tagged field buffer addressed by a
 * handle. Adding the same tag again appends, so repeated fields are read back by index.
 */
package com.huawei.sci;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SciXBuffer {
	private static final Map<Long, Map<Integer, List<Object>>> buffers = new HashMap<Long, Map<Integer, List<Object>>>();
	private static long nextId = 1;

	public static synchronized long XBufCreate(String name) {
		long id = nextId++;
		buffers.put(id, new HashMap<Integer, List<Object>>());
		return id;
	}

	public static synchronized int XBufDelete(long id) {
		return buffers.remove(id) == null ? 1 : 0;
	}

	public static int XBufAddStr(long id, int tag, String value) {
		return add(id, tag, value);
	}

	public static int XBufAddInt(long id, int tag, int value) {
		return add(id, tag, value);
	}

	public static int XBufAddLong(long id, int tag, long value) {
		return add(id, tag, value);
	}

	public static int XBufAddBool(long id, int tag, boolean value) {
		return add(id, tag, value);
	}

	public static int XBufGetFiledIntX(long id, int tag, int index, int def) {
		Object v = get(id, tag, index);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public static long XBufGetFiledLongX(long id, int tag, int index, long def) {
		Object v = get(id, tag, index);
		return v instanceof Number ? ((Number) v).longValue() : def;
	}

	public static String XBufGetFiledStrX(long id, int tag, int index, String def) {
		Object v = get(id, tag, index);
		return v instanceof String ? (String) v : def;
	}

	public static boolean XBufGetFiledBoolX(long id, int tag, int index, boolean def) {
		Object v = get(id, tag, index);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	private static synchronized int add(long id, int tag, Object value) {
		Map<Integer, List<Object>> buf = buffers.get(id);
		if (buf == null) {
			return 1;
		}
		List<Object> values = buf.get(tag);
		if (values == null) {
			values = new ArrayList<Object>();
			buf.put(tag, values);
		}
		values.add(value);
		return 0;
	}

	private static synchronized Object get(long id, int tag, int index) {
		Map<Integer, List<Object>> buf = buffers.get(id);
		List<Object> values = buf == null ? null : buf.get(tag);
		return values == null || index < 0 || index >= values.size() ? null : values.get(index);
	}
}
