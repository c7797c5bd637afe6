package com.talnevio.ring.config;

import android.content.Context;
import android.media.AudioTrack;

import com.talnevio.ring.util.AudioTrackPlayer;

import java.util.Map;

/**
 * State the module's screens share: the one player, its AudioTrack, the CMMusic environment and
 * whether a tab change happened.
 */
public class LoginConstants {
	/** set when the user switches tabs */
	public static boolean intentTo = false;
	/** result of InitCmmInterface.initCmmEnv, "code" "0" = ready */
	public static Map<String, String> initCmmEnv;

	private static AudioTrackPlayer player;
	private static AudioTrack audioTrack;

	public static synchronized AudioTrackPlayer getPlayer(Context context) {
		if (player == null) {
			player = new AudioTrackPlayer(context.getApplicationContext());
		}
		return player;
	}

	public static AudioTrack getAudioTrack() {
		return audioTrack;
	}

	public static void setAudioTrack(AudioTrack track) {
		audioTrack = track;
	}
}
