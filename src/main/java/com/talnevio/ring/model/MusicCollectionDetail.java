package com.talnevio.ring.model;

/** One row of a magazine or song-list detail: a song with its spoken record. */
public class MusicCollectionDetail {
	private String musicUUID;
	private String musicName;
	private String author;
	private String content;
	private String musicUrl;
	private double musicPlayTime;
	private long size;
	private String recordUrl;
	private double recordTime;
	private long recordSize;
	private int playCount;
	private String chinatelecom;
	private String chinatelecomPayType;
	private String chinamobile;
	private String chinamobilePayType;
	private String unicom;

	public String getMusicUUID() {
		return musicUUID;
	}

	public void setMusicUUID(String musicUUID) {
		this.musicUUID = musicUUID;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMusicUrl() {
		return musicUrl;
	}

	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}

	public double getMusicPlayTime() {
		return musicPlayTime;
	}

	public void setMusicPlayTime(double musicPlayTime) {
		this.musicPlayTime = musicPlayTime;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getRecordUrl() {
		return recordUrl;
	}

	public void setRecordUrl(String recordUrl) {
		this.recordUrl = recordUrl;
	}

	public double getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(double recordTime) {
		this.recordTime = recordTime;
	}

	public long getRecordSize() {
		return recordSize;
	}

	public void setRecordSize(long recordSize) {
		this.recordSize = recordSize;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getChinatelecom() {
		return chinatelecom;
	}

	public void setChinatelecom(String chinatelecom) {
		this.chinatelecom = chinatelecom;
	}

	public String getChinatelecomPayType() {
		return chinatelecomPayType;
	}

	public void setChinatelecomPayType(String chinatelecomPayType) {
		this.chinatelecomPayType = chinatelecomPayType;
	}

	public String getChinamobile() {
		return chinamobile;
	}

	public void setChinamobile(String chinamobile) {
		this.chinamobile = chinamobile;
	}

	public String getChinamobilePayType() {
		return chinamobilePayType;
	}

	public void setChinamobilePayType(String chinamobilePayType) {
		this.chinamobilePayType = chinamobilePayType;
	}

	public String getUnicom() {
		return unicom;
	}

	public void setUnicom(String unicom) {
		this.unicom = unicom;
	}
}
