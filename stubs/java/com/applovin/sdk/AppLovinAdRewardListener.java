// Stand-in for AppLovin's AppLovinAdRewardListener (not part of the SDK): only a parameter type of the rewarded
// video's show; the SDK passes none, so it has no members here.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
