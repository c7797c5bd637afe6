/* Stand-in for the Huawei RCS SDK's ListAuthTerminalResultInfo: one authorised terminal, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListAuthTerminalResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String directoryID;
	private String directoryName;
	private String terminalID;
	private String terminalName;
	private int terminalType;
	private String phone;
	private String leftPhone;
	private String rightPhone;
	private String description;

	public ListAuthTerminalResultInfo(String directoryID, String directoryName, String terminalID, String terminalName, int terminalType, String phone, String leftPhone, String rightPhone, String description) {
		this.directoryID = directoryID;
		this.directoryName = directoryName;
		this.terminalID = terminalID;
		this.terminalName = terminalName;
		this.terminalType = terminalType;
		this.phone = phone;
		this.leftPhone = leftPhone;
		this.rightPhone = rightPhone;
		this.description = description;
	}

	public String getDirectoryID() {
		return directoryID;
	}

	public String getDirectoryName() {
		return directoryName;
	}

	public String getTerminalID() {
		return terminalID;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public String getPhone() {
		return phone;
	}

	public String getLeftPhone() {
		return leftPhone;
	}

	public String getRightPhone() {
		return rightPhone;
	}

	public String getDescription() {
		return description;
	}
}
