/*
 * Callback that SelfInterstitialAd gives to its SelfAdView: a successful load marks the ad loaded
 * and passes the view to the listener, and a show is forwarded to the listener.
 */
package app.ads;

class SelfInterstitialCallback implements SelfAdCallback {
	
	final SelfInterstitialAd selfAd;
	
	SelfInterstitialCallback(SelfInterstitialAd selfAd){
		this.selfAd = selfAd;
	}
	
	@Override
	public void onLoadSuccess() {
		selfAd.loaded = true;
		Logger.log("self", SdkCore.SELF_AD, "load success");
		if(selfAd.listener!=null){
			selfAd.listener.onLoaded(selfAd.adView);
		}
	}

	@Override
	public void onShown() {
		if(selfAd.listener!=null){
			selfAd.listener.onShown();
		}
		
	}

}
