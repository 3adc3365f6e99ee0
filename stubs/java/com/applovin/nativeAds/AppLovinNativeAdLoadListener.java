// Stand-in for AppLovin's native ad load listener (not part of the SDK): hears a finished load of native ads.
package com.applovin.nativeAds;

import java.util.List;

public interface AppLovinNativeAdLoadListener {
    void onNativeAdsLoaded(List ads);

    void onNativeAdsFailedToLoad(int errorCode);
}
