/*
 * Singleton that gates video ads on the online video switch and a ready provider. show asks
 * VideoAdUtils.getProvider, preferring the first configured ad name. It relays show, click and
 * close callbacks to the game's AdListener, which may be null. pause and resume go through a fixed
 * set of three providers and skip those without a config.
 */
package app.ads;

import com.garvonia.lib.AdListener;

import java.util.List;

/**
 * 视频广告：在线配置开启视频时展示就绪的视频广告源（VideoAdUtils.getProvider，优先配置中的第一个），
 * 并把广告源的展示、点击、关闭回调转给游戏的 AdListener
 */
public class VideoManager {
	private static VideoManager instance = new VideoManager();
	public static VideoManager getInstance() {return instance;}

	private VideoManager() {}

	public boolean isReady() {
		return OnlineParamManager.isTypeEnabled(SdkCore.videoType) && VideoAdUtils.hasVideo();
	}

	public void show(final AdListener adListener) {
		if (!OnlineParamManager.isTypeEnabled(SdkCore.videoType)) {
			return;
		}
		List<AdConfig> list = AdListManager.getInstance().getAdList(SdkCore.videoType);
		// An empty ad list passes null and leaves the choice to getProvider. A null result means
		// nothing is shown and no callback fires.
		VideoAdProvider provider = VideoAdUtils.getProvider(list.isEmpty() ? null : list.get(0).name);
		if (provider == null) {
			return;
		}
		provider.show(new VideoAdListener() {
			@Override
			public void onLoadFailed() {
			}

			@Override
			public void onLoaded(VideoAdProvider provider) {
			}

			@Override
			public void onShow() {
				if (adListener != null) {
					adListener.onAdShow();
				}
			}

			@Override
			public void onClose() {
				if (adListener != null) {
					adListener.onAdClose();
				}
			}

			@Override
			public void onClick() {
				if (adListener != null) {
					adListener.onAdClick();
				}
			}
		});
	}

	/**
	 * Activity 暂停：已初始化（有配置）的广告源暂停，destroy 只暂停 SDK，监听仍保留
	 */
	public void pause() {
		for (VideoAdProvider provider : providers()) {
			if (provider.config != null) {
				provider.destroy();
			}
		}
	}

	/**
	 * Activity 恢复：已初始化的广告源恢复
	 */
	public void resume() {
		for (VideoAdProvider provider : providers()) {
			if (provider.config != null) {
				provider.onResume();
			}
		}
	}

	private static VideoAdProvider[] providers() {
		return new VideoAdProvider[] { UnityAdsManager.getInstance(), VungleAdManager.getInstance(),
				AppLovinVideoManager.getInstance() };
	}
}
