// Stand-in for the xUtils 2 HTTP response holder (com.lidroid.xutils): the result of a finished request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;
	public final long contentLength;

	public ResponseInfo(T result, int statusCode, long contentLength) {
		this.result = result;
		this.statusCode = statusCode;
		this.contentLength = contentLength;
	}
}
