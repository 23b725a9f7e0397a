// Stand-in for the Umeng analytics SDK (obfuscated u.aly): location info; type only.
package u.aly;

public class ba {
}
