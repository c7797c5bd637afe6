/* Stand-in for the Huawei RCS SDK's Application base class: readies the stand-in call and contact services. */
package com.huawei.rcs;

import android.app.Application;

import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.contact.ContactApi;

public class RCSApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CallApi.init(this);
		ContactApi.init(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
