// Stand-in for the Umeng analytics SDK (obfuscated u.aly): signature reader; plain, there is no signature.
package u.aly;

import android.content.Context;

public class z {

	public static String g(Context context) {
		return null;
	}
}
