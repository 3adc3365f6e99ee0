/*
 * Answers callbacks of the Facebook listener proxy by method name, updating FacebookAdCache's
 * flags and countdown. It returns null for every call.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class FacebookAdListenerHandler implements InvocationHandler {
	FacebookAdListenerHandler(FacebookAdCache facebookAdCache) {
		this.owner = facebookAdCache;
	}

	final FacebookAdCache owner;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getName().equals("onAdsLoaded")) {
			Logger.log("facebook", "fbnative", "load success");
			owner.adsLoaded = true;
			owner.adsLoading = false;
			// Resets the countdown to the maxAdCount ads one load requests.
			owner.remainingAds = owner.maxAdCount;
		} else if (method.getName().equals("onAdError")) {
			// args[0] is the AdError. Its code is read reflectively through the AdError class
			// cached by FacebookAdCache.init.
			int errorCode = (Integer)owner.adErrorClass.getMethod("getErrorCode").invoke(args[0]);
			Logger.log("facebook", "fbnative", "load failed errorCode=" + errorCode);
			// Failure clears only the loading flag. adsLoaded keeps its earlier value.
			owner.adsLoading = false;
		}
		return null;
	}
}
