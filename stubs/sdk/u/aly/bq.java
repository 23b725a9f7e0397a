// Stand-in for the Umeng analytics SDK (obfuscated u.aly): device helpers; plain, empty values.
package u.aly;

import android.content.Context;

public class bq {

	public static String a() {
		return "";
	}

	public static String c(Context context) {
		return "0";
	}

	public static String d(Context context) {
		return "";
	}

	public static String f(Context context) {
		return "";
	}

	public static String g(Context context) {
		return "";
	}

	public static String[] j(Context context) {
		return new String[] { "", "" };
	}

	public static String m(Context context) {
		return "";
	}

	public static String[] n(Context context) {
		return new String[] { "", "" };
	}

	public static String p(Context context) {
		return "";
	}

	public static int[] r(Context context) {
		return null;
	}

	public static String s(Context context) {
		return "";
	}

	public static String u(Context context) {
		return "";
	}
}
