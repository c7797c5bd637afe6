package com.zennovex.school.common;

import java.io.Serializable;

import org.apache.http.NameValuePair;

/** A request parameter that can travel in an Intent extra. */
public class BasicNameValuePairSerializable implements NameValuePair, Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final String value;

	public BasicNameValuePairSerializable(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
