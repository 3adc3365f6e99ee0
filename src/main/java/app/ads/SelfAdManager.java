/*
 * Shows self-served interstitials through one shared view. loadAd builds that view once and clears
 * the loading flag. loadWithListener picks the ad for a key, reports error or loaded, then shows
 * it and sets the flag, so isLoaded stays false until the next loadAd. SelfAdListener reads the
 * key and ad data back from here.
 */
package app.ads;

import android.content.Context;

import com.garvonia.lib.model.SelfAdData;

public class SelfAdManager extends InterstitialAdBase {

	private static SelfAdManager ins = new SelfAdManager();

	private SelfInterstitialView interstitial;

	SelfAdData adData;

	String key;

	private boolean isLoading = false;

	private SelfAdManager() {
	}

	public static InterstitialAdBase getInstance() {
		return ins;
	}

	@Override
	public void loadAd(Context c, AdConfig config) {
		this.config = config;
		isLoading = false;
		if (interstitial == null) {
			interstitial = new SelfInterstitialView(c);
			interstitial.setListener(createListener());
		}
	}

	private InterstitialListener createListener() {
		return new SelfAdListener(this);
	}

	@Override
	public boolean isLoaded() {
		// Needs the online switch for the current key, no show in progress, a built view, and any
		// interstitial with cached images, not necessarily the one for this key.
		return OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.INTERSTITIAL, key) && !isLoading
				&& interstitial != null && hasImages();
	}

	/**
	 * True once any self interstitial has a cached image to show.
	 */
	private boolean hasImages() {
		for (SelfAdData ad : FollowTaskManager.getInstance().getSelfAds(SdkCore.INTERSTITIAL)) {
			if (ad.isLoadImages()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void loadWithListener(Context c, InterstitialListener listener, String key) {
		this.listener = listener;
		this.key = key;
		adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.INTERSTITIAL, key);
		// loadAd must have run first, since the view is used here without a null check.
		interstitial.setData(adData);

		if (adData != null && adData.isLoadImages()) {
			if (!isLoaded()) {
				if (this.listener != null) {
					this.listener.onError();
				}
			} else {
				if (this.listener != null) {
					this.listener.onLoaded(this);
				}
				// if can show
				isLoading = true;
				interstitial.show(c, key);
				// SelfAdListener tracks show and click with this key, and clears it when the ad closes.
			}
		} else if (this.listener != null) {
			this.listener.onError();
		}
	}

	@Override
	public void clearListener() {
		super.clearListener();

		if (interstitial != null) {
			interstitial.release();
		}
	}

}
