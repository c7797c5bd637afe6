/* Stand-in for the Huawei RCS SDK's USP message: a message id, its object and the CaaS message it carries. */
package com.huawei.usp;

import com.huawei.rcs.caassys.CaasMessage;

public class UspMessage {
	private final int msg;
	private final int objId;
	private final CaasMessage caasMessage;

	public UspMessage(int msg, int objId, CaasMessage caasMessage) {
		this.msg = msg;
		this.objId = objId;
		this.caasMessage = caasMessage;
	}

	/** The object (e.g. USP HTTP object) the message belongs to. */
	public int getObjId() {
		return objId;
	}

	public int getMsg() {
		return msg;
	}

	public CaasMessage getCaasMessage() {
		return caasMessage;
	}
}
