// Stand-in for UMeng's MobclickAgent (not part of the SDK): logs page stats and events, serves online parameters.
package com.umeng.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Events are written to the log (tag "MobclickAgent") as they come. The online parameters are those the
 * SharedPreferences "umeng_online_config" hold (string values, filled by the host or a test) when an
 * update completes; until then getConfigParams answers from the ones kept by the last update.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final Map<String, String> params = new HashMap<String, String>();
    private static UmengOnlineConfigureListener listener;
    private static final Map<String, Long> resumed = new HashMap<String, Long>();

    public static void onResume(Context context) {
        resumed.put(context.getClass().getName(), System.currentTimeMillis());
        Log.i(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Long start = resumed.remove(context.getClass().getName());
        long duration = start == null ? 0 : System.currentTimeMillis() - start;
        Log.i(TAG, "onPause " + context.getClass().getName() + " " + duration + "ms");
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    /** Events are logged as they come: nothing waits to be sent. */
    public static void flush(Context context) {
        Log.i(TAG, "flush");
    }

    /** Completes later on the main looper, as a fetch would. */
    public static void updateOnlineConfig(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = context.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE);
                params.clear();
                for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
                if (listener != null) {
                    listener.onDataReceived(new JSONObject(params));
                }
            }
        });
    }

    public static void setOnlineConfigureListener(UmengOnlineConfigureListener l) {
        listener = l;
    }

    public static String getConfigParams(Context context, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }
}
