// Stand-in for AdMob's NativeAppInstallAd (not part of the SDK): one loaded app install ad's texts and images.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final Context context;
    private final String adUnitId;
    private final int number;

    public NativeAppInstallAd(Context context, String adUnitId, int number) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.number = number;
    }

    public CharSequence getHeadline() {
        return "AdMob ad " + number + " of " + adUnitId;
    }

    public CharSequence getBody() {
        return "Ad";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return image(128, 128);
    }

    public List<Image> getImages() {
        return Collections.singletonList(image(1200, 628));
    }

    /** A blank bitmap of the image's size stands in for the downloaded image. */
    private Image image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new Image(new BitmapDrawable(context.getResources(), bitmap));
    }

    @Override
    String getLink() {
        return "https://www.example.com/admob/" + adUnitId + "/" + number;
    }
}
