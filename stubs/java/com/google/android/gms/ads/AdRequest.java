// Stand-in for AdMob's AdRequest (not part of the SDK): the request that an ad's loadAd takes.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
