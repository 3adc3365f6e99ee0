/*
 * Drives the Unity Ads SDK entirely through reflection on static methods. init resolves the SDK
 * and listener interface classes, then calls the SDK's init with the activity, app id and a proxy
 * listener backed by UnityAdsHandler. When the classes are absent, init reports a load failure and
 * unityAdsClass stays null, so show does nothing and isLoaded returns false. show replaces the
 * listener field that the handler forwards to, so callbacks before the first show reach whatever
 * listener was set earlier.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UnityAdsManager extends VideoAdProvider {
	private static UnityAdsManager ins = new UnityAdsManager();

	private Class listenerClass;

	private Activity activity;

	private Class unityAdsClass;

	private UnityAdsManager() {
	}

	public static UnityAdsManager getInstance() {
		return ins;
	}

	public void init(Activity c, AdConfig config) {
		// A missing config or empty id returns before anything is stored.
		if (config == null || TextUtils.isEmpty(config.id)) {
			Logger.log("unity", SdkCore.videoType, "id is null!");
			return;
		}

		this.config = config;
		this.activity = c;

		try {
			unityAdsClass = Class.forName("com.unity3d.ads.android.UnityAds");
			listenerClass = Class.forName("com.unity3d.ads.android.IUnityAdsListener");
		} catch (ClassNotFoundException e) {
			if (listener != null) {
				listener.onLoadFailed();
			}
			return;
		}

		try {
			Method method = unityAdsClass.getMethod("init", new Class[] { Activity.class, String.class,
					listenerClass });
			Logger.log("unity", SdkCore.videoType, "init start");

			// The SDK's init is static, hence the null receiver; each init call creates a fresh
			// proxy listener.
			method.invoke(null, c, config.id, createListener());
			Logger.log("unity", SdkCore.videoType, "init end");
		} catch (Exception e) {
			Logger.logError("Unity Init Exception!", e);

			if (listener != null) {
				listener.onLoadFailed();
			}
		}

	}

	private Object createListener() {
		return Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass },
				new UnityAdsHandler(this));
	}

	@Override
	public void show(VideoAdListener l) {
		this.listener = l;
		if (unityAdsClass != null) {
			try {
				Method method = unityAdsClass.getMethod("canShow");
				// When canShow is false nothing is shown and the listener is not told.
				boolean canShow = ((Boolean) method.invoke(null)).booleanValue();

				if (canShow) {
					Logger.log("unity", SdkCore.videoType, "start showVideo");

					// The zone is set only for a non-empty SdkCore.unityZoneId, and always before
					// show.
					if (!TextUtils.isEmpty(SdkCore.unityZoneId)) {
						method = unityAdsClass.getMethod("setZone", new Class[] { String.class });
						method.invoke(null, SdkCore.unityZoneId);
						Logger.log("unity", SdkCore.videoType, "setZone zoneId=" + SdkCore.unityZoneId);
					}

					method = unityAdsClass.getMethod("show");
					method.invoke(null);
				}
			} catch (Exception e) {
				Logger.logError("Show Video Error! video=unity", e);

				if (l != null) {
					l.onLoadFailed();
				}
			}
		}
	}

	@Override
	public boolean isLoaded() {

		if (unityAdsClass != null) {
			try {
				Method method = unityAdsClass.getMethod("canShow");
				boolean canShow = ((Boolean) method.invoke(null)).booleanValue();
				Logger.log("unity", SdkCore.videoType, "isLoaded=" + canShow);

				return canShow;
			} catch (Exception e) {
				Logger.logException(e);
			}
		}

		return false;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onResume() {
		try {
			// Re-binds the SDK to the activity stored by init; any exception is only logged.
			Method method = unityAdsClass.getMethod("changeActivity", new Class[] { Activity.class });
			method.invoke(null, activity);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
