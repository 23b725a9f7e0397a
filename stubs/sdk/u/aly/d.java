// Stand-in for the Umeng analytics SDK (obfuscated u.aly): extra info source; plain, no extra info.
package u.aly;

import android.content.Context;

public class d {

	public static d a(Context context) {
		return new d();
	}

	public az b() {
		return null;
	}
}
