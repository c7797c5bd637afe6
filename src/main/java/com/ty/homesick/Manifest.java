package com.ty.homesick;

/**
 * Permission names declared for this application.
 */
public final class Manifest 
{
	public static final class permission 
	{
		/**
		 * A compile-time constant, so code using it inlines the value and must be recompiled if it
		 * changes.
		 */
		public static final String WRITE_DATABASE = "com.huawei.android.permission.WRITE_DATABASE";
	}
}
