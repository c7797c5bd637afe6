package com.talnevio.ring.model;

import java.io.Serializable;

/** A song as search, likes and the ring box list it. tag: 0 none, 1 热, 2 新, 3 精. */
public class MusicInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uuid;
	private String musicName;
	private String author;
	private String shortURL;
	private long size;
	private double musicPlayTime;
	private int playCount;
	private int tag;
	private String chinatelecom;
	private String chinatelecomPayType;
	private String chinamobile;
	private String chinamobilePayType;
	private String unicom;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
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

	public String getShortURL() {
		return shortURL;
	}

	public void setShortURL(String shortURL) {
		this.shortURL = shortURL;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public double getMusicPlayTime() {
		return musicPlayTime;
	}

	public void setMusicPlayTime(double musicPlayTime) {
		this.musicPlayTime = musicPlayTime;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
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
