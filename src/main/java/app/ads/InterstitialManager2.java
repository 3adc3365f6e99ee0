package app.ads;

import android.content.Context;

import com.garvonia.lib.AdListener;
import com.garvonia.lib.SDKAgent;

/**
 * 插屏展示入口：从 InterstitialManager 选出已就绪的插屏展示，并把展示、点击、关闭回调给宿主
 */
public class InterstitialManager2 {
	private static InterstitialManager2 instance = new InterstitialManager2();
	public static InterstitialManager2 getInstance() {return instance;}

	private InterstitialManager2() {}

	/**
	 * 页面 tag 上是否有可展示的插屏
	 */
	public boolean isReady(String tag) {
		return InterstitialManager.hasInterstitial(tag);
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
		InterstitialAdBase ad = InterstitialManager.loadInterstitial(recommend && preShow != SDKAgent.SHOW_AFTER ? "self" : null);
		InterstitialAdBase next = null;
		if (recommend && preShow != SDKAgent.SHOW_NONE) {
			next = InterstitialManager.loadInterstitial(ad == SelfAdManager.getInstance() ? null : "self");
		}
		show(c, ad, next == ad ? null : next, tag, adListener);
	}

	private void show(final Context c, final InterstitialAdBase ad, final InterstitialAdBase next, final String tag,
			final AdListener adListener) {
		if (ad == null || !ad.isLoaded()) {
			return;
		}
		ad.loadWithListener(c, new InterstitialListener() {
			@Override
			public void onLoaded(InterstitialAdBase loaded) {
			}

			@Override
			public void onError() {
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
				ad.clearListener();
				if (next != null && next.isLoaded()) {
					show(c, next, null, tag, adListener);
				} else if (adListener != null) {
					adListener.onAdClose();
				}
				// 展示过的广告重新缓存
				InterstitialManager.cacheInterstitial();
			}
		}, tag);
	}
}
