/*
 * Runnable that hides the showing native ad via NativeAdManager.
 */
package app.ads;

/**
 * 在主线程移除展示中的 native 广告
 */
public class HideNativeTask implements Runnable {
	@Override
	public void run() {
		NativeAdManager.getInstance().hideNative();
	}
}
