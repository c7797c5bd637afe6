package com.zennovex.school;

/** State of the push channel: the device id sent in heartbeats and the position (scaled ints). */
public class MsgConfig {
	public static long DEVICE_ID = 0L;
	public static int lng;
	public static int lat;
}
