// Stand-in for the Umeng analytics SDK (obfuscated u.aly): the report that u/aly/s.java fills; plain, keeps nothing.
package u.aly;

public class bn {

	public void a(am header) {
	}

	public void a(ao app) {
	}

	public void a(ar device) {
	}

	public void a(bf misc) {
	}

	public void a(ap aps) {
	}

	public void a(ba location) {
	}

	public void a(az extra) {
	}

	public void a(an pair) {
	}
}
