/* Stand-in for the Huawei RCS SDK's USP system layer: one USP instance. */
package com.huawei.usp;

public class UspSys {
	public static final int INITIAL_INSTANCE_ID = 1;

	public static int getInitialInstanceId() {
		return INITIAL_INSTANCE_ID;
	}
}
