// Stand-in for Facebook Audience Network's NativeAd (not part of the SDK): one loaded ad's texts and images; a click on its registered view opens its link.
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

public class NativeAd {
    public static class Image {
        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final Context context;
    private final String placementId;
    private final String number;

    NativeAd(Context context, String placementId, String number) {
        this.context = context;
        this.placementId = placementId;
        this.number = number;
    }

    public String getAdTitle() {
        return "Facebook ad " + number + " of " + placementId;
    }

    public String getAdSubtitle() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public Image getAdIcon() {
        return new Image(128, 128);
    }

    public Image getAdCoverImage() {
        return new Image(1200, 628);
    }

    /** A blank bitmap of the image's size stands in for the downloaded image. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageBitmap(Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888));
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri link = Uri.parse("https://www.example.com/ads/" + placementId + "/" + number);
                context.startActivity(new Intent(Intent.ACTION_VIEW, link).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }
}
