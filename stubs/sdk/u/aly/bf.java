// Stand-in for the Umeng analytics SDK (obfuscated u.aly): network and locale info; plain, keeps nothing.
package u.aly;

public class bf {

	public void a(al accessType) {
	}

	public void a(String value) {
	}

	public void b(String value) {
	}

	public void c(String value) {
	}

	public void e(String value) {
	}
}
