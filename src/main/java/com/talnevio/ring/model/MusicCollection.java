package com.talnevio.ring.model;

import java.io.Serializable;

/** A music magazine (server name publicity/paper). */
public class MusicCollection implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String title;
	private String titleSmall;
	private String titleImg;
	private String headImg;
	private String author;
	private String type;
	private String typeStr;
	private int likecount;
	private int sharecount;
	private String createTime;
	private String tagUrl;
	private double tagRecordTime;
	private long tagRecordSize;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleSmall() {
		return titleSmall;
	}

	public void setTitleSmall(String titleSmall) {
		this.titleSmall = titleSmall;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public int getLikecount() {
		return likecount;
	}

	public void setLikecount(int likecount) {
		this.likecount = likecount;
	}

	public int getSharecount() {
		return sharecount;
	}

	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public double getTagRecordTime() {
		return tagRecordTime;
	}

	public void setTagRecordTime(double tagRecordTime) {
		this.tagRecordTime = tagRecordTime;
	}

	public long getTagRecordSize() {
		return tagRecordSize;
	}

	public void setTagRecordSize(long tagRecordSize) {
		this.tagRecordSize = tagRecordSize;
	}
}
