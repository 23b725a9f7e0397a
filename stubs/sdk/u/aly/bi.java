// Stand-in for the Umeng analytics SDK (obfuscated u.aly): screen size; plain.
package u.aly;

public class bi {

	public bi(int width, int height) {
	}
}
