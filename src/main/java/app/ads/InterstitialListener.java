/*
 * Events an interstitial reports: the load result, then show, click and close.
 */
package app.ads;

public interface InterstitialListener {
	
	void onLoaded(InterstitialAdBase ad);
	void onError();
	public void onShown();
	public void onClosed();
	public void onClicked();
	
}
