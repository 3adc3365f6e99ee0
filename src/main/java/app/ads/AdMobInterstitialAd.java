/*
 * Wraps one AdMob InterstitialAd, built and driven entirely by reflection so the app runs without
 * the AdMob SDK. loadAd creates the ad, attaches a proxy AdListener, and requests an ad. The proxy
 * turns AdMob callbacks into calls on the inherited listener. isLoaded asks the SDK object
 * directly, and loadWithListener swaps in a new listener and then shows the ad, so callbacks reach
 * whichever listener was set last.
 */
package app.ads;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * AdMob interstitial reached only through reflection. Its AdListener is a dynamic proxy that reports
 * to the inherited listener by callback name.
 */
public class AdMobInterstitialAd extends InterstitialAdBase {
	private static AdMobInterstitialAd instance = new AdMobInterstitialAd();
	public static AdMobInterstitialAd getInstance() {return instance;}

	/**
	 * Both fields stay null until loadAd gets past class lookup and construction; isLoaded relies
	 * on that to answer false.
	 */
	private Class interstitialAdClass;
	private Object interstitialAd;

	private AdMobInterstitialAd() {}

	@Override
	public void loadAd(Context context, AdConfig config) {
		this.config = config;
		try {
			interstitialAdClass = Class.forName("com.google.android.gms.ads.InterstitialAd");
			Class listenerClass = Class.forName("com.google.android.gms.ads.AdListener");
			Class requestClass = Class.forName("com.google.android.gms.ads.AdRequest");
			Class builderClass = Class.forName("com.google.android.gms.ads.AdRequest$Builder");

			// interstitialAd = new InterstitialAd(context); interstitialAd.setAdUnitId(id);
			interstitialAd = interstitialAdClass.getConstructor(Context.class).newInstance(context);
			// The unit id must be set before loadAd is called on the SDK object.
			interstitialAdClass.getMethod("setAdUnitId", String.class).invoke(interstitialAd, config.id);
			// interstitialAd.setAdListener(listener);
			interstitialAdClass.getMethod("setAdListener", listenerClass).invoke(interstitialAd, createListener(listenerClass));
			// interstitialAd.loadAd(new AdRequest.Builder().build());
			Object request = builderClass.getMethod("build").invoke(builderClass.getConstructor().newInstance());
			interstitialAdClass.getMethod("loadAd", requestClass).invoke(interstitialAd, request);
			// This logs only that the request was sent; the ad is ready once the proxy receives
			// onAdLoaded.
			Logger.log("admob", SdkCore.INTERSTITIAL, "load start");
		} catch (ClassNotFoundException e) {
			Logger.log("admob", SdkCore.INTERSTITIAL, "sdk not found");
		} catch (Exception e) {
			Logger.logError("admob interstitial load error", e);
		}
	}

	private Object createListener(Class listenerClass) {
		// The proxy implements only AdListener, so every callback the SDK makes, whatever its
		// name, lands in this handler.
		return Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				Logger.log("admob", SdkCore.INTERSTITIAL, name);
				// Callbacks before any listener is set are still logged but otherwise dropped.
				if (listener == null) {
					return null;
				}
				// Callbacks are matched by method name; names not listed here are logged and
				// ignored. Every branch returns null, which suits AdListener's void methods.
				if ("onAdLoaded".equals(name)) {
					listener.onLoaded(AdMobInterstitialAd.this);
				} else if ("onAdFailedToLoad".equals(name)) {
					listener.onError();
				} else if ("onAdOpened".equals(name)) {
					listener.onShown();
				} else if ("onAdClicked".equals(name)) {
					listener.onClicked();
				} else if ("onAdClosed".equals(name)) {
					listener.onClosed();
				}
				return null;
			}
		});
	}

	@Override
	public boolean isLoaded() {
		if (interstitialAd == null) {
			return false;
		}
		try {
			// The result is unboxed from the reflective call; any failure counts as not loaded.
			return (Boolean) interstitialAdClass.getMethod("isLoaded").invoke(interstitialAd);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	@Override
	public void loadWithListener(Context context, InterstitialListener listener, String tag) {
		// The listener is replaced before show, so later proxy callbacks go to this one.
		this.listener = listener;
		try {
			// Despite the method name, this shows the ad. If loadAd never set up the class, the
			// resulting exception is caught and the listener gets onError.
			interstitialAdClass.getMethod("show").invoke(interstitialAd);
		} catch (Exception e) {
			Logger.logError("admob interstitial show error", e);
			if (listener != null) {
				listener.onError();
			}
		}
	}
}
