package com.talnevio.ring.model;

import com.talnevio.ring.https.FinalHttp;

import java.io.Serializable;

/**
 * A ringtone download, as kept in ring_relation. state: 0 queued, 1 downloading, 2 paused (no
 * network), 3 done, 4 failed. types: set as 0 ringtone, 1 alarm, 2 notification.
 */
public class DownloadRingModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String musicId;
	private String musicName;
	private String chinatelecom;
	private String chinamobile;
	private String chinatelecomPayType;
	private String chinamobilePayType;
	private String unicom;
	private String author;
	private String url;
	private String path;
	private String musicPlayTime;
	private int state;
	private int percent;
	/** total size in bytes */
	private long completeSize;
	private boolean[] types;
	private transient FinalHttp finalHttp;

	public DownloadRingModel() {
	}

	public DownloadRingModel(String musicName, String musicId, String chinatelecom, String chinamobile,
			String chinatelecomPayType, String chinamobilePayType, String author, String url, long completeSize) {
		this.musicName = musicName;
		this.musicId = musicId;
		this.chinatelecom = chinatelecom;
		this.chinamobile = chinamobile;
		this.chinatelecomPayType = chinatelecomPayType;
		this.chinamobilePayType = chinamobilePayType;
		this.author = author;
		this.url = url;
		this.completeSize = completeSize;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getChinatelecom() {
		return chinatelecom;
	}

	public void setChinatelecom(String chinatelecom) {
		this.chinatelecom = chinatelecom;
	}

	public String getChinamobile() {
		return chinamobile;
	}

	public void setChinamobile(String chinamobile) {
		this.chinamobile = chinamobile;
	}

	public String getChinatelecomPayType() {
		return chinatelecomPayType;
	}

	public void setChinatelecomPayType(String chinatelecomPayType) {
		this.chinatelecomPayType = chinatelecomPayType;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/** @return the length in seconds, 0 when unknown */
	public double getMusicPlayTime() {
		try {
			return musicPlayTime == null ? 0 : Double.parseDouble(musicPlayTime);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void setMusicPlayTime(String musicPlayTime) {
		this.musicPlayTime = musicPlayTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public boolean[] getTypes() {
		return types;
	}

	public void setTypes(boolean[] types) {
		this.types = types;
	}

	public FinalHttp getFinalHttp() {
		return finalHttp;
	}

	public void setFinalHttp(FinalHttp finalHttp) {
		this.finalHttp = finalHttp;
	}
}
