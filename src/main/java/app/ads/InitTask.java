/*
 * Runnable that refreshes the interstitial and native caches, logging rather than throwing any
 * exception.
 */
package app.ads;

/**
 * 后台线程初始化：Activity 创建时刷新插屏与原生广告的缓存
 */
public class InitTask implements Runnable {
	@Override
	public void run() {
		try {
			InterstitialManager.cacheInterstitial();
			NativeAdManager.cacheNative();
		} catch (Exception e) {
			Logger.logError("InitTask error", e);
		}
	}
}
