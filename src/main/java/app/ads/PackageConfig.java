/*
 * Looks up resource ids by name and type, in the package set through packageName or else in the
 * application's own package.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名字查找资源id，资源所在包默认为应用的包名，可由 SDKAgent.setPackageName 指定
 */
public class PackageConfig {
	public static String packageName;

	public static int getLayoutId(String name) {
		return getResId(name, "layout");
	}

	public static int getId(String name) {
		return getResId(name, "id");
	}

	public static int getStringId(String name) {
		return getResId(name, "string");
	}

	private static int getResId(String name, String type) {
		Context context = SdkCore.getInstance().getContext();
		String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
		// getIdentifier returns 0 when no such resource exists, so callers get 0 rather than an
		// exception.
		return context.getResources().getIdentifier(name, type, pkg);
	}
}
