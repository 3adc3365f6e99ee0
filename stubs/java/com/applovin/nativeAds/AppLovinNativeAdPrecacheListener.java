// Stand-in for AppLovin's native ad precache listener (not part of the SDK): looked up by the SDK, never called.
package com.applovin.nativeAds;

public interface AppLovinNativeAdPrecacheListener {
}
