// Stand-in for the Umeng analytics SDK (obfuscated u.aly): a pair of strings; plain.
package u.aly;

public class an {

	public an(String first, String second) {
	}
}
