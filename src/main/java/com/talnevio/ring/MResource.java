package com.talnevio.ring;

import android.content.Context;

import com.talnevio.ring.util.LogUtil;

/**
 * Looks a resource up by type and name in the resources of the host app, so the module runs
 * inside any app package that carries its resources.
 */
public class MResource {

	public static int getIdByName(Context context, String className, String name) {
		int id = 0;
		try {
			Class<?> r = Class.forName(context.getPackageName() + ".R$" + className);
			id = r.getField(name).getInt(null);
		} catch (Exception e) {
			LogUtil.error("MResource: " + className + "/" + name + " " + e);
		}
		return id;
	}
}
