/*
 * Connects configured video networks to their provider singletons by name. initAll initializes
 * each network in the AdListManager list; getProvider and hasVideo then ask those providers
 * whether a video is ready. Only the names unity, vungle and applovin are recognized; other names
 * are skipped.
 */
package app.ads;

import android.app.Activity;

import java.util.List;

public class VideoAdUtils {

	public static void initAll(Activity c) {
		try {
			if (!OnlineParamManager.isTypeEnabled(SdkCore.videoType)) {
				return;
			}
			List<AdConfig> list = AdListManager.getInstance().getAdList(SdkCore.videoType);

			if (list == null || list.size() == 0) {
				return;
			}

			// One try wraps the whole loop, so an exception from one provider's init skips the
			// rest of the list.
			for (AdConfig config : list) {
				if ("unity".equals(config.name)) {
					UnityAdsManager.getInstance().init(c, config);
				} else if ("vungle".equals(config.name)) {
					VungleAdManager.getInstance().init(c, config);
				} else if ("applovin".equals(config.name)) {
					AppLovinVideoManager.getInstance().init(c, config);
				}
			}

		} catch (Exception e) {
			Logger.logError("initVideo e", e);
		}

	}

	public static VideoAdProvider getProvider(String name) {
		VideoAdProvider video = null;
		try {
			if ("vungle".equals(name)) {
				video = VungleAdManager.getInstance();
			} else if ("unity".equals(name)) {
				video = UnityAdsManager.getInstance();
			} else if ("applovin".equals(name)) {
				video = AppLovinVideoManager.getInstance();
			}

			// The requested network wins whenever it has a video ready.
			if (video != null && video.isLoaded()) {
				return video;
			}

			// Fallback order comes from OnlineParamManager, not the AdListManager list that
			// initAll uses.
			AdConfig[] list = OnlineParamManager.getInstance().getAdConfigs(SdkCore.videoType);
			if (list != null) {
				for (AdConfig c : list) {
					if ("unity".equals(c.name)) {
						if (UnityAdsManager.getInstance().isLoaded()) {
							Logger.log("unity", SdkCore.videoType, "data fill");
							video = UnityAdsManager.getInstance();
							break;
						}
					} else if ("vungle".equals(c.name)) {
						if (VungleAdManager.getInstance().isLoaded()) {
							Logger.log("vungle", SdkCore.videoType, "data fill");
							video = VungleAdManager.getInstance();
							break;
						}
					} else if ("applovin".equals(c.name)) {
						if (AppLovinVideoManager.getInstance().isLoaded()) {
							Logger.log("applovin", SdkCore.videoType, "data fill");
							video = AppLovinVideoManager.getInstance();
							break;
						}
					}

				}

			}
		} catch (Exception e) {
			Logger.logError("canPayVideo e", e);
		}

		// If no fallback is ready, the named provider is still returned even when not loaded; null
		// comes back only for an unrecognized name with no ready fallback, or an exception before
		// any match.
		return video;
	}

	public static boolean hasVideo() {
		try {
			// A null list throws inside the try and ends as false.
			List<AdConfig> list = AdListManager.getInstance().getAdList(SdkCore.videoType);

			for (AdConfig c : list) {
				if ("unity".equals(c.name)) {
					if (UnityAdsManager.getInstance().isLoaded()) {
						return true;
					}

				} else if ("vungle".equals(c.name)) {
					if (VungleAdManager.getInstance().isLoaded()) {
						return true;
					}
				} else if ("applovin".equals(c.name)) {
					if (AppLovinVideoManager.getInstance().isLoaded()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Logger.logError("hasVideo error", e);
		}

		return false;
	}

}
