// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic): a result code ("000000" is success) and its message.
package com.cmsc.cmmusic.common.data;

public class Result {
	public static final String SUCCESS = "000000";
	/** The order was not paid: this stand-in takes no payment. */
	public static final String NOT_PAID = "999002";

	private String resCode;
	private String resMsg;

	public Result() {
	}

	public Result(String resCode, String resMsg) {
		this.resCode = resCode;
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}
}
