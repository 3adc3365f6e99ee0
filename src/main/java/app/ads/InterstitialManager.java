package app.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class InterstitialManager {
	
	/**
	 * True if any network in the ad list has a loaded interstitial, or else if the self ad is
	 * enabled for this tag and loaded. Unknown names are skipped, and any exception counts as no
	 * ad.
	 */
	public static boolean hasInterstitial(String tag) {
    	try {
    		List<AdConfig> configs = AdListManager.getInstance().getAdList(SdkCore.INTERSTITIAL);
    		for (AdConfig config : configs) {
    			if ("admob".equals(config.name)) {
    				if (AdMobInterstitialAd.getInstance().isLoaded()) {
    					return true;
    				}
    			}else if ("facebook".equals(config.name)) {
    				if (FbInterstitialAd.getInstance().isLoaded()) {
    					return true;
    				}
    				
    			}else if ("fbnative".equals(config.name)) {
    				if(FbNativeDialogAd.getInstance().isLoaded()){
    					return true;
    				}
    				
    			}else if ("applovin".equals(config.name)) {
    				if(AppLovinInterstitialAd.getInstance().isLoaded()){
    					return true;
    				}
    			}
    		}
    		// The self ad is checked last, so a loaded network ad takes precedence.
    		if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.INTERSTITIAL, tag)) {
    			if (SelfAdManager.getInstance().isLoaded()) {
					return true;
				}
    		}
    	} catch (final Exception e) {
    		Logger.logError("hasInterstitial e", e);
    	}
    	return false;
    }

	/**
	 * Tries the requested source first. If it is unknown or not loaded, the first loaded network
	 * in the online configs is used, and after that the self ad.
	 */
	public static InterstitialAdBase loadInterstitial(String priority) {
		InterstitialAdBase interstitialAd = null;
		try {
			if ("self".equals(priority)) {
				interstitialAd = SelfAdManager.getInstance();
			}else if ("admob".equals(priority)) {
				interstitialAd = AdMobInterstitialAd.getInstance();
			}else if ("facebook".equals(priority)) {
				interstitialAd = FbInterstitialAd.getInstance();
			}else if ("fbnative".equals(priority)) {
				interstitialAd = FbNativeDialogAd.getInstance();
			}else if ("applovin".equals(priority)) {
				interstitialAd = AppLovinInterstitialAd.getInstance();
			}
			
			if (interstitialAd == null || !interstitialAd.isLoaded()) {
				// This list comes from OnlineParamManager, not from the AdListManager list that
				// hasInterstitial uses.
				AdConfig[] configs = OnlineParamManager.getInstance().getAdConfigs(SdkCore.INTERSTITIAL);
				if(configs!=null){
					for (AdConfig config : configs) {
    					if ("facebook".equals(config.name)) {
    	    				if (FbInterstitialAd.getInstance().isLoaded()) {
    	    					interstitialAd = FbInterstitialAd.getInstance();
    	    					Logger.log("facebook", SdkCore.INTERSTITIAL, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("admob".equals(config.name)) {
    	    				if (AdMobInterstitialAd.getInstance().isLoaded()) {
    	    					interstitialAd = AdMobInterstitialAd.getInstance();
    	    					Logger.log("admob", SdkCore.INTERSTITIAL, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("fbnative".equals(config.name)) {
    	    				if(FbNativeDialogAd.getInstance().isLoaded()){
    	    					interstitialAd = FbNativeDialogAd.getInstance();
    	    					Logger.log("fbnative", SdkCore.INTERSTITIAL, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("applovin".equals(config.name)) {
    	    				if(AppLovinInterstitialAd.getInstance().isLoaded()){
    	    					interstitialAd = AppLovinInterstitialAd.getInstance();
    	    					Logger.log("applovin", SdkCore.INTERSTITIAL, "data fill");
    	    					break;
    	    				}
    	    			}
    					
    				}
				}
				
				// The self ad is picked when enabled, whether or not it is loaded.
				if (interstitialAd == null || !interstitialAd.isLoaded()) {
					if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.INTERSTITIAL, null)) {
						interstitialAd = SelfAdManager.getInstance();
						Logger.log("self", SdkCore.INTERSTITIAL, "data fill");
					}
				}
			}
			
		} catch (Exception e) {
			Logger.logError("isLoadInterstitial e", e);
		}
		
		// May be null, or an ad that is not loaded, so callers must check isLoaded.
		return interstitialAd;
	}

	public static void cacheInterstitial() {
    	// Loading always starts on the main thread, whatever thread calls this.
    	new Handler(Looper.getMainLooper()).post(new InterstitialCacheTask());
    }

}
