package com.talnevio.ring.config;

/**
 * Channel of this build of the module.
 */
public class ChannelConstants {
	public static final String CHANNEL = "0000000060";
	/** download page sent in the SMS invite */
	public static final String DOWNLOAD_URL = "http://api.ringapp.example/download";
}
