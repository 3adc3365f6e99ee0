package app.ads;

import android.view.View;

/**
 * Routes taps on the inflated ad view to the self native ad.
 */
class NativeAdClickListener implements View.OnClickListener {

	final SelfNativeAd nativeAd;

	NativeAdClickListener(SelfNativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Override
	public void onClick(View v) {
		nativeAd.onAdClicked();
	}
}
