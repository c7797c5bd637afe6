package com.zennovex.school.ui.service;

/**
 * An incoming SMS as MainService hands it on (EventBus topic "GET_MSG").
 */
public class SMSInfo {
	/** Sender number. */
	public String address;
	public String smsBody;
	/** Time sent, ms. */
	public long date;

	public SMSInfo(String address, String smsBody, long date) {
		this.address = address;
		this.smsBody = smsBody;
		this.date = date;
	}
}
