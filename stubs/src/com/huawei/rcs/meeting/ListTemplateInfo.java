/* Stand-in for the Huawei RCS SDK's ListTemplateInfo: one template of a template list, a plain value. */
package com.huawei.rcs.meeting;

import java.io.Serializable;

public class ListTemplateInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int templateId;
	private String name;
	private int size;
	private int mediaType;
	private long length;

	public ListTemplateInfo(int templateId, String name, int size, int mediaType, long length) {
		this.templateId = templateId;
		this.name = name;
		this.size = size;
		this.mediaType = mediaType;
		this.length = length;
	}

	public int getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

	public int getSize() {
		return size;
	}

	public int getMediaType() {
		return mediaType;
	}

	public long getLength() {
		return length;
	}
}
