/*
 * Refills the native caches when cacheNative posts it to the main looper. The self native is
 * loaded first if needed. Then, only while the native type is on, each configured network whose ad
 * is not loaded gets a load; unknown names are skipped, and any exception is logged and ends the
 * pass.
 */
package app.ads;

import android.app.Application;

import java.util.List;

final class NativeCacheTask implements Runnable {
    
    public void run() {
        try {
            Application application = SdkCore.getInstance().getApplication();
            if (!SelfNativeAd.getInstance().isLoaded()) {
            	SelfNativeAd.getInstance().loadAd(application, null);
            }
            if (OnlineParamManager.isTypeEnabled(SdkCore.NATIVE)) {
	            List<AdConfig> configs = AdListManager.getInstance().getAdList(SdkCore.NATIVE);
	            if (configs == null || configs.size() == 0) {
	                return;
	            }
	            for (AdConfig config : configs) {
	                if ("admob".equals(config.name)) {
	                    if (!AdMobNativeAd.getInstance().isLoaded()) {
	                        AdMobNativeAd.getInstance().loadAd(application, config);
	                    }
	                }else if ("facebook".equals(config.name)) {
	                	// The cache is initialised before the loaded check, because
	                	// FacebookNativeAd.isLoaded builds its view from this cache once the cache
	                	// is ready.
	                	FacebookAdCache.getInstance().init(application, config);
	                    if (!FacebookNativeAd.getInstance().isLoaded()) {
	                        FacebookNativeAd.getInstance().loadAd(application, config);
	                    }
	                }else if ("applovin".equals(config.name)) {
					AppLovinAdCache.getInstance().init(application, config);
	                    if (!AppLovinNativeAd.getInstance().isLoaded()) {
	                        AppLovinNativeAd.getInstance().loadAd(application, config);
	                    }
	                }
	            }
        	}
        } catch (Exception e) {
            Logger.logError("cacheNative e", e);
        }
    }
}
