/*
 * Loads AppLovin native ads through reflection, so the SDK is needed only at run time. It keeps a
 * batch of up to five ads and hands them out in order through nextAd. AppLovinAdListenerHandler,
 * behind a dynamic proxy, writes the load result back into the package-visible fields ads,
 * adIndex, adsLoaded and adsLoading. init must run before isReady or nextAd can trigger a load,
 * because the reflected classes are looked up there.
 */
package app.ads;

import android.content.Context;

import java.lang.reflect.Proxy;
import java.util.List;

public class AppLovinAdCache {
	private static AppLovinAdCache instance = new AppLovinAdCache();
	public static AppLovinAdCache getInstance() {return instance;}
	
	private AppLovinAdCache() {}
	
	private final int maxAdCount = 5;
	
	boolean adsLoaded = false;
	/**
	 * Starts true so that isReady called before init does not call loadAds while sdkClass is still
	 * null.
	 */
	boolean adsLoading = true;
	private boolean initialized = false;
	
	private Class sdkClass;
	private Class nativeAdServiceClass;
	private Class nativeAdClass;
	private Class loadListenerClass;
	@SuppressWarnings("unused")
	private Class precacheListenerClass;
	
	private Object sdkInstance;
	private Object nativeAdService;
	
	List ads;
	
	int adIndex = 0;
	
	/**
	 * If a class lookup fails, the stack trace is printed and loadAds still runs; its reflective
	 * calls then throw and are caught there. initialized is set either way, so later init calls do
	 * nothing.
	 */
	public void init(Context context, AdConfig adInfo) {
		if (!initialized) {
			try {
				sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
				nativeAdServiceClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAdService");
				nativeAdClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAd");
				loadListenerClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAdLoadListener");
				precacheListenerClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAdPrecacheListener");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			loadAds();
			initialized = true;
		}
	}
	
	private Object createListenerProxy() {
		// The proxy implements the SDK's load-listener interface. Every callback is routed to
		// AppLovinAdListenerHandler.invoke.
		return Proxy.newProxyInstance(loadListenerClass.getClassLoader(), new Class[]{loadListenerClass}, new AppLovinAdListenerHandler(this));
	}
	
	private void loadAds() {
		try {
			// AppLovinSdk.getInstance(context).getNativeAdService()
			sdkInstance = sdkClass.getMethod("getInstance", Context.class)
					.invoke(null, SdkCore.getInstance().getContext());
			nativeAdService = sdkClass.getMethod("getNativeAdService").invoke(sdkInstance);
			
			// nativeAdService.loadNativeAds(5, listener)
			nativeAdServiceClass.getMethod("loadNativeAds", int.class, loadListenerClass)
					.invoke(nativeAdService, maxAdCount, createListenerProxy());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Object nextAd() {
		Object nativeAd = null;
		if (ads == null || ads.isEmpty()) {
			nativeAd = null;
		} else {
			// An index past the list end falls back to the first ad. For example, with 3 ads and
			// adIndex 3, this returns ads.get(0) and adIndex becomes 4.
			nativeAd = ads.get(adIndex < ads.size() ? adIndex : 0);
			if (nativeAd != null) {
				adIndex++;
				
				//Queue a new load if appropriate
				if (adIndex >= maxAdCount) {
					if (!adsLoading) {
						adsLoading = true;
						loadAds();
					}
				}
			}
		}
		return nativeAd;
	}
	
	public boolean isReady() {
		// A new load starts only when nothing has loaded and no request is pending, for example
		// after a failed load cleared adsLoading. The return value is the current state, so that
		// call still returns false.
		if (!adsLoaded && !adsLoading) {
			adsLoading = true;
			loadAds();
		}
		return adsLoaded;
	}
}
