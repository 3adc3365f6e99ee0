// Stand-in for AppLovin's AppLovinInterstitialAdDialog (not part of the SDK): preloads an ad on the main looper
// once created, shows it once in a dialog and reports display, click (a tap on the ad) and hiding.
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private boolean ready;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setAdClickListener(AppLovinAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isAdReadyToDisplay() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        TextView ad = new TextView(context);
        ad.setText("AppLovin");
        ad.setOnClickListener(v -> clickListener.adClicked(this));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(d -> displayListener.adHidden(this));
        dialog.show();
        displayListener.adDisplayed(this);
    }
}
