// Stand-in for AppLovin's AppLovinAdLoadListener (not part of the SDK): told when a preloaded ad arrives or fails.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(Object ad);

    void failedToReceiveAd(int errorCode);
}
