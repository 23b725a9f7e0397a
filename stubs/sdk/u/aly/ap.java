// Stand-in for the Umeng analytics SDK (obfuscated u.aly): access point info; plain.
package u.aly;

public class ap {

	public ap() {
	}
}
