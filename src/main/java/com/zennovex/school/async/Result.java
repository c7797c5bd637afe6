package com.zennovex.school.async;

public class Result<T> {
	private int error;
	private String errorMsg;
	private Throwable throwable;
	private T data;

	public Result() {
	}

	public Result(int error, String errorMsg, Throwable throwable, T data) {
		this.error = error;
		this.errorMsg = errorMsg;
		this.throwable = throwable;
		this.data = data;
	}

	public boolean ok() {
		return error == 0;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Result [error=" + error + ", errorMsg=" + errorMsg + ", data=" + data + "]";
	}
}
