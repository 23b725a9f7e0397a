// Stand-in for the Umeng analytics SDK (obfuscated u.aly): extra info; type only.
package u.aly;

public class az {
}
