// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic): the SDK start-up, answered with code "0" (ready).
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public class InitCmmInterface {

	private InitCmmInterface() {
	}

	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put("code", "0");
		env.put("desc", "初始化成功");
		return env;
	}
}
