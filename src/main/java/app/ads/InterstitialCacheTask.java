/*
 * Refills the interstitial caches when InterstitialManager.cacheInterstitial posts it to the main
 * looper. It first loads the self ad if that is not loaded. Then, only while the interstitial type
 * is switched on, it walks the configured network list in order and starts a load for each named
 * network whose ad is not loaded yet. Unknown names are skipped, and any exception is logged and
 * ends the pass.
 */
package app.ads;

import android.app.Application;

import java.util.List;

final class InterstitialCacheTask implements Runnable {
    
    public void run() {
        try {
            Application application = SdkCore.getInstance().getApplication();
            // The self ad is loaded even when network interstitials are off or the list is empty,
            // because those checks come afterwards.
            if (!SelfAdManager.getInstance().isLoaded()) {
            	SelfAdManager.getInstance().loadAd(application, null);
            }
            
            if (OnlineParamManager.isTypeEnabled(SdkCore.INTERSTITIAL)) {
    	        List<AdConfig> configs = AdListManager.getInstance().getAdList(SdkCore.INTERSTITIAL);
    	        if (configs == null || configs.size() == 0) {
    	            return;
    	        }
    			for (AdConfig config : configs) {
    				if ("admob".equals(config.name)) {
    					if (!AdMobInterstitialAd.getInstance().isLoaded()) {
    						AdMobInterstitialAd.getInstance().loadAd(application, config);
    					}
    				}else if ("facebook".equals(config.name)) {
    					if (!FbInterstitialAd.getInstance().isLoaded()) {
    						FbInterstitialAd.getInstance().loadAd(application, config);
    					}
    					
    				}else if ("fbnative".equals(config.name)) {
    					// The native ad cache is initialised before FbNativeDialogAd is checked or
    					// loaded, on every pass.
    					FacebookAdCache.getInstance().init(application, config);
    					if (!FbNativeDialogAd.getInstance().isLoaded()) {
    						FbNativeDialogAd.getInstance().loadAd(application, config);
    					}
    					
    				}else if ("applovin".equals(config.name)) {
    					Logger.log("applovin", SdkCore.INTERSTITIAL, ">>>>>cacheInterstitial");
    					if (!AppLovinInterstitialAd.getInstance().isLoaded()) {
    						AppLovinInterstitialAd.getInstance().loadAd(application, config);
    					}
    				}
    			}
    		}
        } catch (Exception e) {
            Logger.logError("cacheInterstitial e", e);
        }
    }
}
