// Stand-in for the Umeng analytics SDK (obfuscated u.aly): a report header; type only.
package u.aly;

public class am {
}
