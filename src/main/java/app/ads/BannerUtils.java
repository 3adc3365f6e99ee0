/*
 * Holds the banner type key and a handle to the most recently constructed BannerView, so that
 * release can stop it, detach it and clear its image.
 */
package app.ads;

import android.view.ViewGroup;

/**
 * 横幅广告的类型，以及已创建的 BannerView 的释放
 */
public class BannerUtils {
	static final String TYPE_BANNER = "banner";
	/** 最近创建的 BannerView */
	static BannerView bannerView;

	/**
	 * 停止轮换，移出布局并清掉图片；再次展示时重新取广告
	 */
	public static void release() {
		if (bannerView != null) {
			// Pausing first cancels the pending rotation. Removing the view also triggers
			// onDetachedFromWindow, which pauses again harmlessly.
			bannerView.pause();
			if (bannerView.getParent() != null) {
				((ViewGroup) bannerView.getParent()).removeView(bannerView);
			}
			bannerView.setImageDrawable(null);
		}
	}
}
