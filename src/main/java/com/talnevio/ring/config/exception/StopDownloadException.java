/*
 * Checked exception holding only a detail message; throwing methods must declare it, callers
 * handle it.
 */
package com.talnevio.ring.config.exception;

import java.io.Serializable;

/**
 * 停止下载异常 
 * 
 */
public class StopDownloadException extends Exception implements Serializable {

	private static final long serialVersionUID = 8155957612103785391L;

	public StopDownloadException(String detailMessage) {
		super(detailMessage);
	}

}
