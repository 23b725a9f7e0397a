// Stand-in for the Umeng analytics SDK (obfuscated u.aly): device info; plain, keeps nothing.
package u.aly;

public class ar {

	public void a(String value) {
	}

	public void a(bi resolution) {
	}

	public void a(long time) {
	}

	public void b(String value) {
	}

	public void c(String value) {
	}

	public void e(String value) {
	}

	public void f(String value) {
	}

	public void g(String value) {
	}

	public void h(String value) {
	}

	public void i(String value) {
	}

	public void j(String value) {
	}

	public void k(String value) {
	}

	public void l(String value) {
	}

	public void m(String value) {
	}
}
