// Stand-in for Facebook Audience Network's NativeAdsManager (not part of the SDK): loads a batch of native ads for a placement and hands them out one at a time.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }

    private final Context context;
    private final String placementId;
    private final int adCount;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();
    private Listener listener;
    private int loads;

    public NativeAdsManager(Context context, String placementId, int adCount) {
        this.context = context;
        this.placementId = placementId;
        this.adCount = adCount;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** A new batch of adCount ads replaces the last; the listener hears of it on the main looper. */
    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loads++;
                ads.clear();
                for (int i = 1; i <= adCount; i++) {
                    ads.add(new NativeAd(context, placementId, loads + "." + i));
                }
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            }
        });
    }

    /** The next ad of the batch not handed out yet, or null. */
    public NativeAd nextNativeAd() {
        return ads.isEmpty() ? null : ads.remove(0);
    }
}
