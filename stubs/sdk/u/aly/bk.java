// Stand-in for the Umeng analytics SDK (obfuscated u.aly): SDK type.
package u.aly;

public enum bk {
	ANDROID
}
