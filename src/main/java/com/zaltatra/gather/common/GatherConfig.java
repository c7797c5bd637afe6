/*
 * Process-wide static holders for three Long and three String extra values. GlogUtil.glog reads
 * all six on each call and writes them into every event row, so a setter affects only events
 * logged after it runs.
 */
package com.zaltatra.gather.common;

public class GatherConfig {
	/**
	 * Each field stays null until its setter runs.
	 */
	public static Long EXT1_I;
	public static String EXT1_S;
	public static Long EXT2_I;
	public static String EXT2_S;
	public static Long EXT3_I;
	public static String EXT3_S;
	
	public static Long getEXT1_I() {
		return EXT1_I;
	}
	public static void setEXT1_I(Long eXT1_I) {
		EXT1_I = eXT1_I;
	}
	public static Long getEXT2_I() {
		return EXT2_I;
	}
	public static void setEXT2_I(Long eXT2_I) {
		EXT2_I = eXT2_I;
	}
	public static Long getEXT3_I() {
		return EXT3_I;
	}
	public static void setEXT3_I(Long eXT3_I) {
		EXT3_I = eXT3_I;
	}
	public static String getEXT1_S() {
		return EXT1_S;
	}
	public static void setEXT1_S(String eXT1_S) {
		EXT1_S = eXT1_S;
	}
	public static String getEXT2_S() {
		return EXT2_S;
	}
	public static void setEXT2_S(String eXT2_S) {
		EXT2_S = eXT2_S;
	}
	public static String getEXT3_S() {
		return EXT3_S;
	}
	public static void setEXT3_S(String eXT3_S) {
		EXT3_S = eXT3_S;
	}
}
