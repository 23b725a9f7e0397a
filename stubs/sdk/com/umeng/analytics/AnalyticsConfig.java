// Stand-in for the Umeng analytics SDK: AnalyticsConfig as u/aly/s.java reads it (plain, knows no app key).
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {

	public static String mWrapperType = null;
	public static String mWrapperVersion = null;
	public static int mVerticalType = 0;

	/**
	 * Both keys are always null here; Umeng reads UMENG_APPKEY and UMENG_CHANNEL from the manifest
	 * meta-data.
	 */
	public static String getAppkey(Context context) {
		return null;
	}

	public static String getChannel(Context context) {
		return null;
	}

	public static String getSDKVersion() {
		return "5.5.2";
	}
}
