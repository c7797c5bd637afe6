/*
 * Checked exception holding only a detail message; callers must catch it or declare it.
 */
package com.talnevio.ring.config.exception;

import java.io.Serializable;

/**
 * 音频初始化异常 
 * 
 */
public class AudioInitException extends Exception implements Serializable {

	private static final long serialVersionUID = 8155957612103785391L;

	public AudioInitException(String detailMessage) {
		super(detailMessage);
	}

}
