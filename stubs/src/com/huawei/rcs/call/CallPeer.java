/* Stand-in for the Huawei RCS SDK's call peer: the other end of a CallSession. */
package com.huawei.rcs.call;

import java.io.Serializable;

public class CallPeer implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String number;

	CallPeer(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
