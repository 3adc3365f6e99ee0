/*
 * Holds static settings shared across the SDK: the server base, the analytics switches, the
 * current level and other values, together with two helpers that build URLs by plain string
 * joining.
 */
package app.ads;

/**
 * 统计与服务端地址的配置
 */
public class AnalyticsConfig {
	/**
	 * 服务端地址，取自应用 manifest 的 meta-data SDK_SERVER，例如 http://127.0.0.1:18080
	 */
	public static String server;
	public static String testDeviceId;
	public static int level;
	public static int coinCurrency;
	public static int exchange;
	public static boolean umengAnalytics;
	public static boolean umengAppStartAnalytics;
	public static boolean umengGameAnalytics;
	public static boolean facebookAnalytics;
	public static boolean homeShowInterstitial;

	public static String getUrl(String path) {
		// If server is unset, Java string concatenation makes the URL start with "null".
		return server + path;
	}

	public static String buildUrl(String host, String folder, String path) {
		// No separators are added, so "h/" + "f/" + "a.png" gives "h/f/a.png", and each part must
		// carry its own slashes.
		return host + folder + path;
	}
}
