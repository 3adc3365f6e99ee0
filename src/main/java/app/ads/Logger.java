/*
 * Debug-only logging under the tag SDKAgent; every method prints nothing until setDebug(true) is
 * called.
 */
package app.ads;

import android.util.Log;

/**
 * 日志，仅在 debug 模式下输出
 */
public class Logger {
	private static final String TAG = "SDKAgent";
	private static boolean debug = false;

	public static void setDebug(boolean d) {
		debug = d;
	}

	public static void log(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static void log(String msg, Exception e) {
		if (debug) {
			Log.d(TAG, msg, e);
		}
	}

	public static void log(String network, String type, String message) {
		// Example: ("facebook", "interstitial", "load start") logs "[facebook][interstitial] load
		// start".
		log("[" + network + "][" + type + "] " + message);
	}

	public static void logError(String msg, Exception e) {
		if (debug) {
			Log.e(TAG, msg, e);
		}
	}

	public static void logException(Exception e) {
		// The exception's own message is used as the log text.
		logError(e.getMessage(), e);
	}
}
