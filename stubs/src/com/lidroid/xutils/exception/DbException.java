// Stand-in for the xUtils 2 database exception (com.lidroid.xutils), thrown by the download manager's storage.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException() {
	}

	public DbException(String msg) {
		super(msg);
	}

	public DbException(Throwable cause) {
		super(cause);
	}

	public DbException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
