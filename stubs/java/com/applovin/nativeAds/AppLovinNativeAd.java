// Stand-in for AppLovin's native ad (not part of the SDK): one loaded ad's texts (no images: this machine reaches no ad
// server); launchClickTarget opens its link.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppLovinNativeAd {
    private final String app;
    private final String number;

    AppLovinNativeAd(String app, String number) {
        this.app = app;
        this.number = number;
    }

    public String getTitle() {
        return "AppLovin ad " + number + " for " + app;
    }

    public String getDescriptionText() {
        return "Sponsored";
    }

    public String getCtaText() {
        return "Get";
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void launchClickTarget(Context context) {
        Uri link = Uri.parse("https://www.example.com/applovin/" + number);
        context.startActivity(new Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
