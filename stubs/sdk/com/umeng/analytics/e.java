// Stand-in for the Umeng analytics SDK: the obfuscated class e that u/aly/s.java calls (plain, no values).
package com.umeng.analytics;

import android.content.Context;

public class e {

	public static String[] a(Context context) {
		return null;
	}
}
