// Stand-in for AppLovin's AppLovinAdClickListener (not part of the SDK): told when an ad is clicked.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(Object ad);
}
