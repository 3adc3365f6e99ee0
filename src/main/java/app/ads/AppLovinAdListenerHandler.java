/*
 * Answers every callback of the AppLovin load-listener proxy by method name, updating the owning
 * AppLovinAdCache's state. It returns null for all methods, including ones it does not match.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

class AppLovinAdListenerHandler implements InvocationHandler {
	AppLovinAdListenerHandler(AppLovinAdCache appLovinAdCache) {
		this.owner = appLovinAdCache;
	}

	final AppLovinAdCache owner;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("onNativeAdsLoaded")) {
			Logger.log("applovin", SdkCore.NATIVE, "load success");
			owner.adsLoaded = true;
			owner.adsLoading = false;
			// The loaded list replaces any earlier batch, and handout restarts at its first ad.
			owner.ads = (List)args[0];
			owner.adIndex = 0;
		} else if (method.getName().equals("onNativeAdsFailedToLoad")) {
			Logger.log("applovin", SdkCore.NATIVE, "load error , errorCode=" + args[0]);
			// On failure, adsLoaded and ads keep their previous values, so an earlier batch stays
			// usable. Clearing adsLoading lets isReady or nextAd request again.
			owner.adsLoading = false;
		}
		return null;
	}
}
