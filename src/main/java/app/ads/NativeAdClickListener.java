package app.ads;

import android.view.View;

/**
 * Routes taps on the inflated ad view to the manager.
 */
class NativeAdClickListener implements android.view.View.OnClickListener {

	final NativeAdManager2 manager;

	NativeAdClickListener(NativeAdManager2 nativeadmanager2) {
		super();
		manager = nativeadmanager2;
	}

	@Override
	public void onClick(View v) {
		manager.onAdClicked();
	}
}
