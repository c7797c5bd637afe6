package com.talnevio.ring.model;

/** A banner of the search screen; type is a MagaEnum name. */
public class Banner {
	private String type;
	private String paperId;
	private String title;
	private String titleSmall;
	private String titleImg;
	private String imgUrl;
	private String author;
	private String authorImg;
	private int likecount;
	private int sharecount;
	private String typeStr;
	private String tagUrl;
	private long tagRecordSize;
	private double tagRecordTime;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthorImg() {
		return authorImg;
	}

	public void setAuthorImg(String authorImg) {
		this.authorImg = authorImg;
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

	public String getTypeStr() {
		return typeStr;
	}

	public void setTypeStr(String typeStr) {
		this.typeStr = typeStr;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public long getTagRecordSize() {
		return tagRecordSize;
	}

	public void setTagRecordSize(long tagRecordSize) {
		this.tagRecordSize = tagRecordSize;
	}

	public double getTagRecordTime() {
		return tagRecordTime;
	}

	public void setTagRecordTime(double tagRecordTime) {
		this.tagRecordTime = tagRecordTime;
	}
}
