package com.talnevio.ring.model;

/** A banner picture of a magazine detail. */
public class MagazineDetailTempModel {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
