/* Stand-in for the Huawei RCS SDK's CaaS message: HTTP message fields by CaasHttp.HTTP_IE_* number. */
package com.huawei.rcs.caassys;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CaasMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<Integer, String> fields = new HashMap<Integer, String>();

	public CaasMessage setString(int ie, String value) {
		fields.put(ie, value);
		return this;
	}

	public String getString(int ie) {
		return fields.get(ie);
	}
}
