// Stand-in for the Umeng analytics SDK (obfuscated u.aly): a pending report item; plain.
package u.aly;

public class q {

	public void a(bn report, String signature) {
	}
}
