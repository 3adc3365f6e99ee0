/*
 * Wraps Facebook's NativeAdsManager through reflection. init builds a manager for fbNativeId with
 * a count of five, registers an optional test device, starts loading and attaches a listener
 * proxy. nextAd hands out ads and counts them down, reloading once the batch is spent. isReady
 * reports the loaded flag and restarts a load that is neither done nor pending.
 * FacebookAdListenerHandler updates the package-visible flags and the countdown.
 */
package app.ads;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class FacebookAdCache {
	private static FacebookAdCache instance = new FacebookAdCache();
	public static FacebookAdCache getInstance() {return instance;}

	private FacebookAdCache() {}

	final int maxAdCount = 5;

	boolean adsLoaded = false;
	/**
	 * Starts true so that isReady does not start a load before init has run.
	 */
	boolean adsLoading = true;

	private Class nativeAdsManagerClass;
	private Class listenerClass;
	Class adErrorClass;

	private Object nativeAdsManager;

	private boolean initialized = false;

	/**
	 * Ads left in the current batch. nextAd decrements it, and a successful load resets it to
	 * maxAdCount.
	 */
	int remainingAds = maxAdCount;

	public void init(Context context, AdConfig adInfo) {
		// Below API 11 the method returns with initialized still false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return;
		}
		// An empty placement id returns without marking initialized, so a later init can succeed
		// once the id is set.
		if (initialized || TextUtils.isEmpty(OnlineParamManager.getInstance().fbNativeId)) {
			return;
		}

		try {
			nativeAdsManagerClass = Class.forName("com.facebook.ads.NativeAdsManager");
			listenerClass = Class.forName("com.facebook.ads.NativeAdsManager$Listener");
			adErrorClass = Class.forName("com.facebook.ads.AdError");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// nativeAdsManager = new  NativeAdsManager(context, id, adCount);
			Constructor constructor = nativeAdsManagerClass.getConstructor(Context.class, String.class, int.class);
			// Any failure in this block, including a null class from a failed lookup, is logged.
			// initialized is still set below, so nativeAdsManager can stay null and nextAd then
			// returns null.
			nativeAdsManager = constructor.newInstance(context, OnlineParamManager.getInstance().fbNativeId, maxAdCount);

			// AdSettings.addTestDevice("xxxxxx")
			if (!TextUtils.isEmpty(AnalyticsConfig.testDeviceId)) {
				Class clazz = Class.forName("com.facebook.ads.AdSettings");
				Method setTestDevice = clazz.getMethod("addTestDevice", String.class);
				setTestDevice.invoke(null, AnalyticsConfig.testDeviceId);
			}

			// nativeAdsManager.loadAds();
			nativeAdsManagerClass.getMethod("loadAds").invoke(nativeAdsManager);

			// nativeAdsManager.setListener(listener);
			nativeAdsManagerClass.getMethod("setListener", listenerClass).invoke(nativeAdsManager, createListenerProxy());
		} catch (Exception ex) {
			Logger.log("init facebook native ads manager error!", ex);
		}
		initialized = true;
	}

	public synchronized Object nextAd() {
		if (nativeAdsManager == null) {
			return null;
		}

		Object nativeAd = null;
		try {
			nativeAd = nativeAdsManagerClass.getMethod("nextNativeAd").invoke(nativeAdsManager);
		} catch (Exception e) {
			Logger.log("create facebook native ads error!", e);
		}
		if (nativeAd == null) {
			return null;
		}

		// With a batch of five, the fifth call drops the count to 0 and starts a reload if none is
		// in flight. Later calls keep handing out ads, and the count goes negative until a
		// successful load resets it.
		remainingAds -= 1;
		// adsLoaded is not cleared when a reload starts, so isReady keeps returning true while the
		// reload runs.
		if (remainingAds <= 0 && !adsLoading) {
			adsLoading = true;
			try {
				nativeAdsManagerClass.getMethod("loadAds").invoke(nativeAdsManager);
			} catch (Exception ex) {
				Logger.log("load facebook native ads error!", ex);
			}
		}
		return nativeAd;
	}

	/*
	 * Returns whether ads have loaded; starts a new load when neither loaded nor loading.
	 */
	public boolean isReady() {
		if (!adsLoaded && !adsLoading) {
			adsLoading = true;
			// With no manager, the flag is set but no request goes out.
			if (nativeAdsManager != null) {
				try {
					nativeAdsManagerClass.getMethod("loadAds").invoke(nativeAdsManager);
				} catch (Exception ex) {
				}
			}
		}
		return adsLoaded;
	}

	private Object createListenerProxy() {
		// The proxy implements NativeAdsManager$Listener. Every callback goes to
		// FacebookAdListenerHandler.invoke.
		return Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new FacebookAdListenerHandler(this));
	}
}
