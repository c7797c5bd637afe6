/* Stand-in for the Huawei RCS SDK's USP message callback. */
package com.huawei.usp;

public interface UspSysCb {
	int onRecvMsg(UspMessage msg);
}
