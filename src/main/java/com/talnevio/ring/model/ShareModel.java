package com.talnevio.ring.model;

/** What a share carries. */
public class ShareModel {
	private String content;
	private String url;
	private String title;
	private com.talnevio.ring.model.enumModel.ShareTypeEnum typeEnum;
	private String uuid;
	private String image;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public com.talnevio.ring.model.enumModel.ShareTypeEnum getTypeEnum() {
		return typeEnum;
	}

	public void setTypeEnum(com.talnevio.ring.model.enumModel.ShareTypeEnum typeEnum) {
		this.typeEnum = typeEnum;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
