// Stand-in for AdMob's NativeAd (not part of the SDK): the base of the native formats, whose images come as Image; a click opens the ad's link.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    abstract String getLink();

    void click(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getLink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
