package com.talnevio.ring.model;

/** A contact of the phone book, with its ringtone and whether it has the app. */
public class Contacts {
	private long id;
	private String name;
	private String tel;
	private String sortLetters;
	private android.graphics.Bitmap headImg;
	private boolean appInstalled;
	private String currentRingtone;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public android.graphics.Bitmap getHeadImg() {
		return headImg;
	}

	public void setHeadImg(android.graphics.Bitmap headImg) {
		this.headImg = headImg;
	}

	public boolean isAppInstalled() {
		return appInstalled;
	}

	public void setAppInstalled(boolean appInstalled) {
		this.appInstalled = appInstalled;
	}

	public String getCurrentRingtone() {
		return currentRingtone;
	}

	public void setCurrentRingtone(String currentRingtone) {
		this.currentRingtone = currentRingtone;
	}
}
