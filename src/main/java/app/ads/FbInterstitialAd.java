/*
 * Loads and shows a Facebook interstitial entirely through reflection, so the code runs whether or
 * not the Facebook SDK is on the classpath. loadAd builds the SDK ad, attaches a dynamic-proxy
 * listener and starts loading; isLoaded asks the SDK; loadWithListener shows the ad. loadAd must
 * run first, because the other two use the class and ad object it stores.
 */
package app.ads;

import android.content.Context;

import java.lang.reflect.Proxy;

/**
 * Facebook interstitial reached only through reflection. Its listener is a dynamic proxy backed by
 * FacebookAdProxyHandler, which reports to the inherited listener.
 */
public class FbInterstitialAd extends InterstitialAdBase {
	/**
	 * Created eagerly; the constructor is private, so every caller shares this one instance and
	 * its stored ad.
	 */
	private static FbInterstitialAd instance = new FbInterstitialAd();
	public static FbInterstitialAd getInstance() {return instance;}

	Class adErrorClass;
	private Class interstitialAdClass;
	private Object interstitialAd;

	private FbInterstitialAd() {}

	@Override
	public void loadAd(Context context, AdConfig config) {
		this.config = config;
		try {
			// Without the Facebook SDK this throws ClassNotFoundException, which is logged as "sdk
			// not found" and leaves any earlier ad object unchanged.
			interstitialAdClass = Class.forName("com.facebook.ads.InterstitialAd");
			Class listenerClass = Class.forName("com.facebook.ads.InterstitialAdListener");
			adErrorClass = Class.forName("com.facebook.ads.AdError");

			// interstitialAd = new InterstitialAd(context, placementId);
			interstitialAd = interstitialAdClass.getConstructor(Context.class, String.class).newInstance(context, config.id);
			// interstitialAd.setAdListener(listener);
			Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass},
					new FacebookAdProxyHandler(this));
			// The listener is attached before loadAd is invoked so that load callbacks reach the
			// proxy.
			interstitialAdClass.getMethod("setAdListener", listenerClass).invoke(interstitialAd, proxy);
			// interstitialAd.loadAd();
			interstitialAdClass.getMethod("loadAd").invoke(interstitialAd);
			Logger.log("facebook", SdkCore.INTERSTITIAL, "load start");
		} catch (ClassNotFoundException e) {
			Logger.log("facebook", SdkCore.INTERSTITIAL, "sdk not found");
		} catch (Exception e) {
			Logger.logError("facebook interstitial load error", e);
		}
	}

	@Override
	public boolean isLoaded() {
		if (interstitialAd == null) {
			return false;
		}
		try {
			return (Boolean) interstitialAdClass.getMethod("isAdLoaded").invoke(interstitialAd);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	/**
	 * Shows the loaded ad; the proxy reports display, click and dismissal to this listener.
	 */
	@Override
	public void loadWithListener(Context context, InterstitialListener listener, String tag) {
		// Stored before show so the proxy reports to this listener; if no ad was ever built, the
		// reflective call throws and onError fires instead.
		this.listener = listener;
		try {
			interstitialAdClass.getMethod("show").invoke(interstitialAd);
		} catch (Exception e) {
			Logger.logError("facebook interstitial show error", e);
			if (listener != null) {
				listener.onError();
			}
		}
	}
}
