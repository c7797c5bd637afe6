// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic), a billing service: every subscriber is not a member and
// no membership order is paid.
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.UserInfo;

public class UserManagerInterface {

	private UserManagerInterface() {
	}

	public static GetUserInfoRsp getUserInfo(Context context) {
		return new GetUserInfoRsp(Result.SUCCESS, "查询成功", new UserInfo("0", ""));
	}

	public static void openMemberByNet(Context context, boolean showDialog, final CMMusicCallback<Result> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.operationResult(new Result(Result.NOT_PAID, "订购未完成"));
			}
		});
	}
}
