/* Stand-in for the Huawei RCS SDK's USP configuration: string settings per instance and module. */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Map;

public class UspCfg {
	private static final Map<String, Map<Integer, String>> settings = new HashMap<String, Map<Integer, String>>();
	private final String key;

	public UspCfg(int instId, int module) {
		key = instId + "/" + module;
	}

	public int setString(int type, String value) {
		synchronized (settings) {
			Map<Integer, String> m = settings.get(key);
			if (m == null) {
				m = new HashMap<Integer, String>();
				settings.put(key, m);
			}
			m.put(type, value);
		}
		return 0;
	}

	public String getString(int type) {
		synchronized (settings) {
			Map<Integer, String> m = settings.get(key);
			return m == null ? null : m.get(type);
		}
	}
}
