// Stand-in for AppLovin's native ad service (not part of the SDK): loads a number of native ads and hands the list to the listener on the main looper.
package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AppLovinNativeAdService {
    private final Context context;
    private int loads;

    public AppLovinNativeAdService(Context context) {
        this.context = context;
    }

    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loads++;
                List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
                for (int i = 1; i <= count; i++) {
                    ads.add(new AppLovinNativeAd(context.getPackageName(), loads + "." + i));
                }
                listener.onNativeAdsLoaded(ads);
            }
        });
    }
}
