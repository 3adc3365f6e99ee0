// Stand-in for AppLovin's AppLovinAdVideoPlaybackListener (not part of the SDK): told when a video ad's playback ends.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackEnded(Object ad, double percentViewed, boolean fullyWatched);
}
