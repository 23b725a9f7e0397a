// Stand-in for the Umeng analytics SDK (obfuscated u.aly): location source; plain, no location.
package u.aly;

import android.content.Context;

public class f {

	public static f a(Context context) {
		return new f();
	}

	public ba a() {
		return null;
	}
}
