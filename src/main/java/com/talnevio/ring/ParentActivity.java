package com.talnevio.ring;

import android.app.Activity;

import com.google.gson.Gson;
import com.talnevio.ring.https.FinalHttp;
import com.talnevio.ring.util.ScreenManager;

/**
 * Base of the module's screens: one HTTP client, one Gson and the shared screen stack.
 */
public class ParentActivity extends Activity {
	protected FinalHttp finalHttp;
	protected Gson gson;
	protected ScreenManager screenManager;

	public void initObj(Activity activity) {
		finalHttp = new FinalHttp();
		gson = new Gson();
		screenManager = ScreenManager.getScreenManager();
		screenManager.pushActivity(activity);
	}
}
