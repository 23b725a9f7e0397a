// Stand-in for the Umeng analytics SDK (obfuscated u.aly): access point reader; plain.
package u.aly;

import android.content.Context;

public class aa {

	public static ap a(Context context) {
		return new ap();
	}
}
