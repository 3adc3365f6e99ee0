/*
 * Static holder of the display metrics read by init. Before init, every getter returns 0 from the
 * blank DisplayMetrics.
 */
package com.garvonia.lib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，由 Activity 启动时（UiInitTask）取自其显示
 */
public class AdSize {
    private static DisplayMetrics metrics = new DisplayMetrics();

    public static void init(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The whole object is replaced, so readers never see half-filled metrics.
        metrics = dm;
    }

    public static float getDensity() {
        return metrics.density;
    }

    public static int getWidthPixels() {
        return metrics.widthPixels;
    }

    public static int getHeightPixels() {
        return metrics.heightPixels;
    }
}
