/*
 * Routes ad display requests between the video and interstitial managers according to the ad mode
 * read from OnlineParamManager. hasGift reports whether either kind is ready. showAd tries the
 * mode's preferred kind first and falls back to the other only if that type is enabled online.
 */
package app.ads;

import android.content.Context;

import com.garvonia.lib.AdListener;

/**
 * 广告路由器
 */
public class AdRouter {
	/**
	 * Created eagerly when the class loads. getInstance never returns null.
	 */
	private static AdRouter instance = new AdRouter();
	public static AdRouter getInstance() {return instance;}

	/**
	 * 根据广告模式检测插页式广告和视频广告是否准备就绪
	 * @param tag page tag, one of SDKAgent.PAGE_
	 * @return true means an advertisement is ready
	 */
	public static boolean hasGift(String tag) {
		try {
			// Only a mode of -1 makes hasGift false without asking either manager. Any other
			// value, including modes that showAd ignores, reports ready if either kind is ready.
			if (OnlineParamManager.getAdMode() != -1) {
				return VideoManager.getInstance().isReady() || InterstitialManager.getInstance().isReady(tag);
			}
		} catch (Exception e) {
			// Any exception is logged and the method falls through to return false.
			Logger.log("hasGift e",e);
		}
		return false;
	}
	
	/**
	 * 根据广告模式展示插页式广告或者视频广告
	 * @param c 广告所属Activity
	 * @param placement 广告位
	 */
	public void showAd(Context c, String placement, AdListener adListener) {
		int adMode = OnlineParamManager.getAdMode();
		
		//在mode == 0情况下，如果视频未就绪则展示插页式
		//在mode == 1情况下，如果插页式未就绪则展示视频
		
		if (adMode == 0) {
			if (VideoManager.getInstance().isReady()) {
				VideoManager.getInstance().show(adListener);
			} else {
				// If neither kind is ready, or the fallback type is disabled, nothing is shown and
				// this method never calls adListener.
				if (OnlineParamManager.isTypeEnabled(SdkCore.INTERSTITIAL)) {
					if (InterstitialManager.getInstance().isReady(placement)) {
						InterstitialManager.getInstance().show(c, placement, adListener);
					}
				}
			}
		} else if (adMode == 1) {
			if (InterstitialManager.getInstance().isReady(placement)) {
				InterstitialManager.getInstance().show(c, placement, adListener);
			} else {
				if (OnlineParamManager.isTypeEnabled(SdkCore.videoType)) {
					if (VideoManager.getInstance().isReady()) {
						VideoManager.getInstance().show(adListener);
					}
				}
			}
		}
	}
}
