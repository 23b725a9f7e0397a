// Stand-in for the Umeng analytics SDK (obfuscated u.aly): network access type.
package u.aly;

public enum al {
	ACCESS_TYPE_WIFI, ACCESS_TYPE_2G_3G, ACCESS_TYPE_UNKNOWN
}
