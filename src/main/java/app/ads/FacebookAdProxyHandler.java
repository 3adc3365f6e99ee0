/*
 * Turns calls on a reflective proxy of the Facebook interstitial listener into log lines and calls
 * on the owning FbInterstitialAd's listener, matching calls only by method name. Every call
 * returns null, and any method name other than the five handled here is ignored. The listener is
 * read from the ad on each call, so a listener set or cleared after the proxy was built still
 * takes effect.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class FacebookAdProxyHandler implements InvocationHandler {
	
	final FbInterstitialAd facebookAd;
	
	FacebookAdProxyHandler(FbInterstitialAd facebookAd){
		this.facebookAd = facebookAd;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
		if (method.getName().equals("onError")) {
			// The error object is the second argument, and its code is fetched by reflection
			// through the ad's adErrorClass. The code is only logged; the listener gets no code.
			int errorCode = (Integer) facebookAd.adErrorClass.getMethod("getErrorCode").invoke(args[1]);
			Logger.log("facebook", SdkCore.INTERSTITIAL, "load failed errorCode=" + errorCode);
			if(facebookAd.listener!=null){
	    	    facebookAd.listener.onError();
    	    }
		} else if (method.getName().equals("onAdLoaded")) {
			Logger.log("facebook", SdkCore.INTERSTITIAL, "load success");
			if(facebookAd.listener!=null){
	    	    facebookAd.listener.onLoaded(facebookAd);
    	    }
		} else if (method.getName().equals("onAdClicked")) {
			Logger.log("facebook", SdkCore.INTERSTITIAL, "click");
			if(facebookAd.listener!=null){
	    	    facebookAd.listener.onClicked();
    	    }
		} else if (method.getName().equals("onInterstitialDisplayed")) {
			Logger.log("facebook", SdkCore.INTERSTITIAL, "show");
			if(facebookAd.listener!=null){
	    	    facebookAd.listener.onShown();
    	    }
		} else if (method.getName().equals("onInterstitialDismissed")) {
			Logger.log("facebook", SdkCore.INTERSTITIAL, "close");
			if(facebookAd.listener!=null){
	    	    facebookAd.listener.onClosed();
    	    }
		}
		return null;
	}

}
