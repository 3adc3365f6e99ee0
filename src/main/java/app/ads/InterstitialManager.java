/*
 * Chooses among the interstitial singletons and shows them for the host. Static helpers check
 * readiness, pick an ad by a preferred name with fallback to the configured order and then to the
 * self ad, and post cache refills. The singleton's show methods combine these and can chain a
 * second ad after the first one closes. Readiness follows AdListManager's list while selection
 * follows OnlineParamManager's configs, so the two decisions come from different sources.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvonia.lib.AdListener;
import com.garvonia.lib.SDKAgent;

import java.util.List;

/**
 * 插屏的选取和缓存，也是插屏展示入口：从 loadInterstitial 选出已就绪的插屏展示，并把展示、点击、关闭回调给宿主
 */
public class InterstitialManager {
	
	/**
	 * Returns true at the first loaded network in list order, and checks the self ad only if it is
	 * enabled for this tag. A null list throws inside the try and ends as false.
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
	 * A null or unknown priority leaves nothing picked, so the configured order decides. Example:
	 * with priority "self", the self ad not loaded, configs admob then facebook, and only facebook
	 * loaded, this returns FbInterstitialAd.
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
				
				// The self ad is returned whenever it is enabled, even if it is not loaded; the
				// private show checks isLoaded again.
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
		
		return interstitialAd;
	}

	/**
	 * Posting to the main looper runs the refill later on the main thread, not inside this call.
	 */
	public static void cacheInterstitial() {
    	new Handler(Looper.getMainLooper()).post(new InterstitialCacheTask());
    }

	private static InterstitialManager instance = new InterstitialManager();
	public static InterstitialManager getInstance() {return instance;}

	private InterstitialManager() {}

	/**
	 * 页面 tag 上是否有可展示的插屏
	 */
	public boolean isReady(String tag) {
		return hasInterstitial(tag);
	}

	public void show(Context c, String tag, AdListener adListener) {
		show(c, false, SDKAgent.SHOW_NONE, tag, adListener);
	}

	/**
	 * recommend：优先展示推荐（自有）插屏，页面 tag 上未开启自有插屏时不推荐；
	 * preShow 为 SHOW_BEFORE 时推荐插屏在网络插屏之前展示，SHOW_AFTER 时在网络插屏关闭之后展示，
	 * SHOW_NONE 时只展示一个。宿主在最后一个插屏关闭时收到 onAdClose
	 */
	public void show(Context c, boolean recommend, int preShow, String tag, AdListener adListener) {
		if (!isReady(tag)) {
			return;
		}
		recommend = recommend && OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.INTERSTITIAL, tag);
		// With recommend on and preShow SHOW_AFTER, the first ad comes from the network order and
		// the self ad is sought as the second. Otherwise a recommended self ad is tried first.
		InterstitialAdBase ad = loadInterstitial(recommend && preShow != SDKAgent.SHOW_AFTER ? "self" : null);
		InterstitialAdBase next = null;
		if (recommend && preShow != SDKAgent.SHOW_NONE) {
			// When the first ad is the self ad, the second comes from the network order instead.
			// Either lookup can fall back to the same ad as the first, and the check below turns
			// that case into no second ad.
			next = loadInterstitial(ad == SelfAdManager.getInstance() ? null : "self");
		}
		show(c, ad, next == ad ? null : next, tag, adListener);
	}

	private void show(final Context c, final InterstitialAdBase ad, final InterstitialAdBase next, final String tag,
			final AdListener adListener) {
		// Checked again because loadInterstitial can return a self ad that is not loaded.
		if (ad == null || !ad.isLoaded()) {
			return;
		}
		ad.loadWithListener(c, new InterstitialListener() {
			@Override
			public void onLoaded(InterstitialAdBase loaded) {
			}

			@Override
			public void onError() {
				// Errors are only logged; the host listener gets no callback.
				Logger.log("interstitial", tag, "show failed");
			}

			@Override
			public void onShown() {
				if (adListener != null) {
					adListener.onAdShow();
				}
			}

			@Override
			public void onClicked() {
				if (adListener != null) {
					adListener.onAdClick();
				}
			}

			@Override
			public void onClosed() {
				// The closed ad's listener is dropped before the next ad is shown, so later events
				// from that ad do not reach this wrapper.
				ad.clearListener();
				if (next != null && next.isLoaded()) {
					// The chained call passes no further ad, so at most two ads are shown in a
					// row.
					show(c, next, null, tag, adListener);
				} else if (adListener != null) {
					adListener.onAdClose();
				}
				// 展示过的广告重新缓存
				cacheInterstitial();
			}
		}, tag);
	}
}
