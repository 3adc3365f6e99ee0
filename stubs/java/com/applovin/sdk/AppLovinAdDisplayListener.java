// Stand-in for AppLovin's AppLovinAdDisplayListener (not part of the SDK): told when an ad is displayed and hidden.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(Object ad);

    void adHidden(Object ad);
}
