// Stand-in for AdMob's AdListener (not part of the SDK): the callbacks of an ad, an interface here so that the
// SDK can implement it with a reflection Proxy.
package com.google.android.gms.ads;

public interface AdListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();
}
