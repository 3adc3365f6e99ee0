/*
 * Common base of the interstitial ads: loading, a readiness check and a listener-driven show call.
 * The listener is held here so that clearListener can drop it.
 */
package app.ads;

import android.content.Context;

public abstract class InterstitialAdBase {
	
	public abstract void loadAd(Context context, AdConfig config);
	public abstract boolean isLoaded();
	
	public boolean shouldLoad(Context context, AdConfig config) {
		return true;
	}
	
	protected InterstitialListener listener;
	protected AdConfig config;
	public abstract void loadWithListener(Context context, InterstitialListener listener, String tag);
	
	public void clearListener() {
		listener = null;
	}
	
}
