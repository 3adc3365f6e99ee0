// Stand-in for Facebook's app-events logger (not part of the SDK): logs app activation and deactivation.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private static long activatedAt;

    public static void activateApp(Context context) {
        activatedAt = System.currentTimeMillis();
        Log.i(TAG, "activateApp " + context.getPackageName());
    }

    public static void deactivateApp(Context context) {
        Log.i(TAG, "deactivateApp " + context.getPackageName() + " " + (System.currentTimeMillis() - activatedAt) + "ms");
    }
}
