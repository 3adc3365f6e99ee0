// Stand-in for AppLovin's SDK entry point (not part of the SDK): one instance per application, handing out
// the ad services that the SDK reaches by reflection.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }

    private com.applovin.nativeAds.AppLovinNativeAdService nativeAdService;

    public synchronized com.applovin.nativeAds.AppLovinNativeAdService getNativeAdService() {
        if (nativeAdService == null) {
            nativeAdService = new com.applovin.nativeAds.AppLovinNativeAdService(context);
        }
        return nativeAdService;
    }
}
