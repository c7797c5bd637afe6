/* Stand-in for the Huawei RCS SDK's SysApi: only PhoneUtils.getCallDurationTime is used. */
package com.huawei.rcs.system;

import java.util.Locale;

public class SysApi {

	public static class PhoneUtils {
		/** Call duration as mm:ss, or h:mm:ss from one hour on. */
		public static String getCallDurationTime(int seconds) {
			if (seconds < 0) {
				seconds = 0;
			}
			int h = seconds / 3600;
			int m = seconds % 3600 / 60;
			int s = seconds % 60;
			if (h > 0) {
				return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
			}
			return String.format(Locale.US, "%02d:%02d", m, s);
		}
	}
}
