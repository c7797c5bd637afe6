package com.zennovex.school;

public class Config {
	/** The one setting for the server's IP literal (push channel, statistics, rate query, family-call API). */
	public static final String SERVER_IP = System.getProperty("school.server.ip", "203.0.113.7");
	/** Base of the campus API; callers append "Controller/action". */
	public static final String LOCAL_URL = "http://api.campus.example:8889/school/index.php/Mobile/";
}
