/*
 * Wraps one AppLovin interstitial dialog, created and driven through reflection so the app runs
 * without the AppLovin SDK. loadAd creates the dialog from the shared SDK instance and attaches a
 * single proxy as both display and click listener; no explicit request is made here. isLoaded asks
 * the dialog whether an ad is ready to display, and loadWithListener swaps the listener and shows
 * the dialog.
 */
package app.ads;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * AppLovin interstitial reached only through reflection: an AppLovinInterstitialAdDialog, ready once the
 * SDK has preloaded its ad. One dynamic proxy is both its display and its click listener.
 */
public class AppLovinInterstitialAd extends InterstitialAdBase {
	private static AppLovinInterstitialAd instance = new AppLovinInterstitialAd();
	public static AppLovinInterstitialAd getInstance() {return instance;}

	private Class dialogClass;
	private Object dialog;

	private AppLovinInterstitialAd() {}

	@Override
	public void loadAd(Context context, AdConfig config) {
		// The config is stored even when the SDK is missing and the dialog is never created.
		this.config = config;
		try {
			Class sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
			Class interstitialClass = Class.forName("com.applovin.adview.AppLovinInterstitialAd");
			dialogClass = Class.forName("com.applovin.adview.AppLovinInterstitialAdDialog");
			Class displayListenerClass = Class.forName("com.applovin.sdk.AppLovinAdDisplayListener");
			Class clickListenerClass = Class.forName("com.applovin.sdk.AppLovinAdClickListener");

			// dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
			Object sdk = sdkClass.getMethod("getInstance", Context.class).invoke(null, context);
			// create is a static factory, hence the null receiver.
			dialog = interstitialClass.getMethod("create", sdkClass, Context.class).invoke(null, sdk, context);
			// dialog.setAdDisplayListener(listener); dialog.setAdClickListener(listener);
			Object proxy = createListener(displayListenerClass, clickListenerClass);
			// The same proxy is registered for display and click events, since it implements both
			// interfaces.
			dialogClass.getMethod("setAdDisplayListener", displayListenerClass).invoke(dialog, proxy);
			dialogClass.getMethod("setAdClickListener", clickListenerClass).invoke(dialog, proxy);
			Logger.log("applovin", SdkCore.INTERSTITIAL, "load start");
		} catch (ClassNotFoundException e) {
			Logger.log("applovin", SdkCore.INTERSTITIAL, "sdk not found");
		} catch (Exception e) {
			Logger.logError("applovin interstitial load error", e);
		}
	}

	private Object createListener(Class displayListenerClass, Class clickListenerClass) {
		// The class loader comes from the display listener interface, which must also be able to
		// see the click listener interface.
		return Proxy.newProxyInstance(displayListenerClass.getClassLoader(),
				new Class[]{displayListenerClass, clickListenerClass}, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				Logger.log("applovin", SdkCore.INTERSTITIAL, name);
				// Callbacks are logged even when no listener has been set yet.
				if (listener == null) {
					return null;
				}
				// Callbacks are matched by method name; names not listed here are logged and
				// ignored.
				if ("adDisplayed".equals(name)) {
					listener.onShown();
				} else if ("adClicked".equals(name)) {
					listener.onClicked();
				} else if ("adHidden".equals(name)) {
					listener.onClosed();
				}
				return null;
			}
		});
	}

	@Override
	public boolean isLoaded() {
		if (dialog == null) {
			return false;
		}
		try {
			// Any reflective failure counts as not ready.
			return (Boolean) dialogClass.getMethod("isAdReadyToDisplay").invoke(dialog);
		} catch (Exception e) {
			Logger.logException(e);
		}
		return false;
	}

	@Override
	public void loadWithListener(Context context, InterstitialListener listener, String tag) {
		// Despite the name, this shows the dialog. The new listener is stored first so display
		// callbacks reach it; a failed show reports onError to that listener.
		this.listener = listener;
		try {
			dialogClass.getMethod("show").invoke(dialog);
		} catch (Exception e) {
			Logger.logError("applovin interstitial show error", e);
			if (listener != null) {
				listener.onError();
			}
		}
	}
}
