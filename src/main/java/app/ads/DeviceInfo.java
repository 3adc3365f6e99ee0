/*
 * Collects device and app values for analytics as strings, read from the display metrics, Build
 * fields, the default time zone, the package manager and secure settings.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.TimeZone;

/**
 * 设备信息，用于统计
 */
public class DeviceInfo {
	public static String getDpi(Context context) {
		// Density as a decimal string, for example "480".
		return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getAppVersion(Context context) throws Exception {
		// Throws if the package manager cannot find this app's own package, so callers must handle
		// that failure.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getTerminalId() {
		// Reads ANDROID_ID through the SDK's stored context rather than a passed one, so the SDK
		// must already hold its context.
		return Settings.Secure.getString(SdkCore.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
