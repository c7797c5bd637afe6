package com.talnevio.ring.https;

/**
 * Result of a FinalHttp request, delivered on the main thread.
 *
 * @param <T> String for requests, File for downloads
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param path    the url (requests) or the target file (downloads)
	 * @param count   total bytes
	 * @param current bytes received so far
	 */
	public void onLoading(String path, long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param t       the url (requests) or the target file (downloads)
	 * @param errorNo HTTP status, 0 when no reply came (timeout, no connection)
	 * @param strMsg  reply body or error text
	 */
	public void onFailure(String t, int errorNo, String strMsg) {
	}
}
