// Stand-in for the Umeng analytics SDK (obfuscated u.aly): app info; plain, keeps nothing.
package u.aly;

public class ao {

	public void a(String value) {
	}

	public void a(bk sdkType) {
	}

	public void a(int value) {
	}

	public void b(String value) {
	}

	public void c(String value) {
	}

	public void c(int value) {
	}

	public void d(String value) {
	}

	public void e(String value) {
	}

	public void f(String value) {
	}

	public void g(String value) {
	}
}
