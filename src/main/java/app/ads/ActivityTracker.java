/*
 * Sends activity lifecycle moments to the Umeng and Facebook analytics SDKs through reflection, so
 * neither SDK is needed at compile time. Create, resume and pause each check their AnalyticsConfig
 * flags, which are static booleans and so false until set. Each enabled call goes through call,
 * which looks up a static method by name and parameter types and sends any failure to the error
 * log.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

/**
 * 游戏 Activity 生命周期上的统计，按 AnalyticsConfig 的开关（默认全关）通过反射接入友盟与 Facebook：
 * umengAppStartAnalytics 创建时记启动事件，umengAnalytics 记页面统计，
 * umengGameAnalytics 离开时记当前关卡 level，facebookAnalytics 记应用激活
 */
public class ActivityTracker {
	private static final String UMENG = "com.umeng.analytics.MobclickAgent";
	private static final String FACEBOOK = "com.facebook.appevents.AppEventsLogger";

	public static void onActivityCreated(Activity activity) {
		if (AnalyticsConfig.umengAppStartAnalytics) {
			call(UMENG, "onEvent", new Class[] { Context.class, String.class }, activity, "app_start");
		}
	}

	public static void onActivityResumed(Activity activity) {
		if (AnalyticsConfig.umengAnalytics) {
			call(UMENG, "onResume", new Class[] { Context.class }, activity);
		}
		if (AnalyticsConfig.facebookAnalytics) {
			call(FACEBOOK, "activateApp", new Class[] { Context.class }, activity);
		}
	}

	public static void onActivityPaused(Activity activity) {
		if (AnalyticsConfig.umengAnalytics) {
			call(UMENG, "onPause", new Class[] { Context.class }, activity);
		}
		if (AnalyticsConfig.umengGameAnalytics) {
			// The level is sent as its decimal string, so level 12 goes out as the event value
			// "12".
			call(UMENG, "onEvent", new Class[] { Context.class, String.class, String.class }, activity, "level",
					String.valueOf(AnalyticsConfig.level));
		}
		if (AnalyticsConfig.facebookAnalytics) {
			call(FACEBOOK, "deactivateApp", new Class[] { Context.class }, activity);
		}
	}

	/**
	 * 反射调用统计 SDK 的静态方法，SDK 不在时只记日志
	 */
	private static void call(String className, String method, Class[] types, Object... args) {
		try {
			// The null receiver works only for static methods. A missing SDK class or method lands
			// in the catch below and is only logged.
			Class.forName(className).getMethod(method, types).invoke(null, args);
			// The log tag is the simple class name, for example
			// "com.umeng.analytics.MobclickAgent" becomes "MobclickAgent".
			Logger.log(className.substring(className.lastIndexOf('.') + 1), "analytics", method);
		} catch (Exception e) {
			Logger.logError("analytics " + method + " error!", e);
		}
	}
}
