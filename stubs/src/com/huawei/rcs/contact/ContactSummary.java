/* Stand-in for the Huawei RCS SDK's ContactSummary: one entry of the SDK's contact store. */
package com.huawei.rcs.contact;

import java.io.Serializable;

public class ContactSummary implements Serializable {
	private static final long serialVersionUID = 1L;
	private final long contactId;
	private final String name;
	private final String number;

	ContactSummary(long contactId, String name, String number) {
		this.contactId = contactId;
		this.name = name;
		this.number = number;
	}

	public long getContactId() {
		return contactId;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
