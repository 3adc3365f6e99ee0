package app.ads;

import android.os.Handler;
import android.os.Looper;

public class NativeAdManager {
	
	/**
	 * The self native ad is checked before the networks.
	 */
	public static boolean hasNative() {
    	try {
    		if(NativeAdManager2.getInstance().isLoaded()){
    			return true;
    		}
    		if (AdMobNativeAd.getInstance().isLoaded()) {
    			return true;
			}
    		// This call can build the Facebook view as a side effect.
    		if (FacebookNativeAd.getInstance().isLoaded()) {
    			return true;
    		}
    		if (AppLovinNativeAd.getInstance().isLoaded()) {
    			return true;
    		}
    	} catch (final Exception e) {
    		Logger.logError("hasNative e", e);
    	}
    	return false;
    }

	/**
	 * Tries the requested source, then the first loaded network in the online configs, then the
	 * self ad if it is enabled.
	 */
	public static NativeAdBase loadNative(String tip) {
		NativeAdBase nativeAd = null;
		try {
			if ("admob".equals(tip)) {
				nativeAd = AdMobNativeAd.getInstance();
			}else if ("facebook".equals(tip)) {
				nativeAd = FacebookNativeAd.getInstance();
			}else if ("applovin".equals(tip)) {
				nativeAd = AppLovinNativeAd.getInstance();
			}else if ("self".equals(tip)) {
				nativeAd = NativeAdManager2.getInstance();
			}
			
			if (nativeAd == null || !nativeAd.isLoaded()) {
				// Each isLoaded call here can have side effects, such as FacebookNativeAd building
				// its view.
				AdConfig[] configs = OnlineParamManager.getInstance().getAdConfigs(SdkCore.NATIVE);
				if(configs!=null){
					for (AdConfig config : configs) {
    					if ("admob".equals(config.name)) {
    	    				if (AdMobNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AdMobNativeAd.getInstance();
    	    					Logger.log("admob", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("facebook".equals(config.name)) {
    	    				if (FacebookNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = FacebookNativeAd.getInstance();
    	    					Logger.log("facebook", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("applovin".equals(config.name)) {
    	    				if (AppLovinNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AppLovinNativeAd.getInstance();
    	    					Logger.log("applovin", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    			}
    					
    				}
				}
				
				// Self is picked when enabled even if not loaded, so the result may be null or not
				// loaded.
				if (nativeAd == null || !nativeAd.isLoaded()) {
					if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null)) {
						nativeAd = NativeAdManager2.getInstance();
						Logger.log("self", SdkCore.NATIVE, "data fill");
					}
				}
			}
			
		} catch (Exception e) {
			Logger.logError("isLoadNative e", e);
		}
		
		return nativeAd;
	}

	public static void cacheNative() {
    	// Loading always starts on the main thread.
    	new Handler(Looper.getMainLooper()).post(new NativeCacheTask());
    }

	/**
	 * Same order as loadNative, but the self ad is prepared before it is returned, whether it was
	 * requested or used as the fallback.
	 */
	public static NativeAdBase loadNativeOnExit(String tip) {
		NativeAdBase nativeAd = null;
		try {
			if ("admob".equals(tip)) {
				nativeAd = AdMobNativeAd.getInstance();
			}else if ("facebook".equals(tip)) {
				nativeAd = FacebookNativeAd.getInstance();
			}else if ("applovin".equals(tip)) {
				nativeAd = AppLovinNativeAd.getInstance();
			}else if ("self".equals(tip)) {
				// Prepared before the loaded check that follows.
				NativeAdManager2.getInstance().prepare(SdkCore.getInstance().getApplication(), null);
				nativeAd = NativeAdManager2.getInstance();
			}
			
			if (nativeAd == null || !nativeAd.isLoaded()) {
				AdConfig[] configs = OnlineParamManager.getInstance().getAdConfigs(SdkCore.NATIVE);
				if(configs!=null){
					for (AdConfig config : configs) {
    					if ("admob".equals(config.name)) {
    	    				if (AdMobNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AdMobNativeAd.getInstance();
    	    					Logger.log("admob", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("facebook".equals(config.name)) {
    	    				if (FacebookNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = FacebookNativeAd.getInstance();
    	    					Logger.log("facebook", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("applovin".equals(config.name)) {
    	    				if (AppLovinNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AppLovinNativeAd.getInstance();
    	    					Logger.log("applovin", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    			}
    					
    				}
				}
				
				if (nativeAd == null || !nativeAd.isLoaded()) {
					if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null)) {
						NativeAdManager2.getInstance().prepare(SdkCore.getInstance().getApplication(), null);
						nativeAd = NativeAdManager2.getInstance();
						Logger.log("self", SdkCore.NATIVE, "data fill");
					}
				}
			}
			
		} catch (Exception e) {
			Logger.logError("isLoadNativeByExit e", e);
		}
		
		return nativeAd;
	}

}
