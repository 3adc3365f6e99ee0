// Stand-in for Unity Ads' listener interface (not part of the SDK): what UnityAds reports about fetching and showing.
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onHide();
}
