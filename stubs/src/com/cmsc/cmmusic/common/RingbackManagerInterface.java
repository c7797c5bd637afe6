// Stand-in for China Mobile's CMMusic SDK (com.cmsc.cmmusic), a billing service: no ring-back tone is bought or set.
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;

public class RingbackManagerInterface {

	private RingbackManagerInterface() {
	}

	public static CrbtListRsp getDefaultCrbt(Context context, String msisdn) {
		return new CrbtListRsp(Result.SUCCESS, "查询成功", new ArrayList<ToneInfo>());
	}

	public static void buyRingbackByNet(Context context, String musicId, boolean showDialog,
			final CMMusicCallback<Result> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.operationResult(new Result(Result.NOT_PAID, "订购未完成"));
			}
		});
	}

	public static void buyRingbackBySms(Context context, String musicId, String musicName, String singerName) {
		Log.d("CMMusic", "no SMS order sent for " + musicId);
	}
}
