/*
 * Stand-in for the Huawei RCS SDK's CallSession: one call and its state. Every change is announced
 * through CallApi's local broadcasts (STATUS_CHANGED, TYPE_CHANGED) the call screens register for.
 */
package com.huawei.rcs.call;

import android.content.Context;
import android.media.AudioManager;

import java.io.Serializable;

public class CallSession implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATUS_IDLE = 0;
	public static final int STATUS_INCOMING = 2;
	public static final int STATUS_ALERTING = 3;
	public static final int STATUS_CONNECTED = 4;

	public static final int TYPE_AUDIO = 0;
	public static final int TYPE_VIDEO = 1;

	private final long id;
	private final CallPeer peer;
	private int type;
	private int status;
	private int errCode;
	private long occurDate;
	private boolean muted;

	CallSession(long id, String number, int type, int status) {
		this.id = id;
		this.peer = new CallPeer(number);
		this.type = type;
		this.status = status;
		this.occurDate = System.currentTimeMillis();
	}

	public long getSessionId() {
		return id;
	}

	public CallPeer getPeer() {
		return peer;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public int getErrCode() {
		return errCode;
	}

	/** Time the call was placed, or answered once it is connected (epoch ms). */
	public long getOccurDate() {
		return occurDate;
	}

	/** Answers an incoming call; a video call answered with TYPE_AUDIO goes on as audio. */
	public void accept(int callType) {
		if (status != STATUS_INCOMING) {
			return;
		}
		if (callType == TYPE_AUDIO) {
			type = TYPE_AUDIO;
		}
		CallApi.changeStatus(this, STATUS_CONNECTED);
	}

	public void terminate() {
		if (status == STATUS_IDLE) {
			return;
		}
		if (muted) {
			unMute();
		}
		CallApi.changeStatus(this, STATUS_IDLE);
	}

	public void mute() {
		muted = true;
		setMicrophoneMute(true);
	}

	public void unMute() {
		muted = false;
		setMicrophoneMute(false);
	}

	public boolean isAbleToAddVideo() {
		return status == STATUS_CONNECTED && type == TYPE_AUDIO;
	}

	/** The far end of the stand-in network agrees to every upgrade. */
	public void addVideo() {
		if (isAbleToAddVideo()) {
			CallApi.changeType(this, TYPE_VIDEO);
		}
	}

	public void removeVideo() {
		if (status != STATUS_IDLE && type == TYPE_VIDEO) {
			CallApi.changeType(this, TYPE_AUDIO);
		}
	}

	public void acceptAddVideo() {
		if (status == STATUS_CONNECTED && type == TYPE_AUDIO) {
			CallApi.changeType(this, TYPE_VIDEO);
		}
	}

	public void rejectAddVideo() {
		// The far end keeps the audio call; nothing changes here.
	}

	void setStatus(int status) {
		this.status = status;
		if (status == STATUS_CONNECTED) {
			occurDate = System.currentTimeMillis();
		}
	}

	void setType(int type) {
		this.type = type;
	}

	void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	private void setMicrophoneMute(boolean on) {
		Context context = CallApi.context;
		if (context != null) {
			((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(on);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CallSession && ((CallSession) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}
}
