// Stand-in for Facebook Audience Network's InterstitialAdListener (not part of the SDK): the callbacks of an InterstitialAd.
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(InterstitialAd ad, AdError error);

    void onAdLoaded(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onInterstitialDisplayed(InterstitialAd ad);

    void onInterstitialDismissed(InterstitialAd ad);
}
