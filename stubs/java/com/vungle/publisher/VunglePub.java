// Stand-in for Vungle's entry point (not part of the SDK): init caches an ad and reports it playable on the
// main looper, playAd plays the cached ad to its end, reports it and caches the next one.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final List<EventListener> listeners = new ArrayList<EventListener>();
    private boolean playable;
    private boolean paused;

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean init(Context context, String appId) {
        cache();
        return true;
    }

    private void cache() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                playable = true;
                for (EventListener l : new ArrayList<EventListener>(listeners)) {
                    l.onAdPlayableChanged(true);
                }
            }
        });
    }

    public void addEventListeners(EventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(EventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /**
     * Nothing is shown in this stub: on the main looper the listeners get a start and then a
     * successful end at once, unlike Vungle, which plays a video ad between them.
     */
    public void playAd() {
        if (!playable) {
            return;
        }
        playable = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : new ArrayList<EventListener>(listeners)) {
                    l.onAdStart();
                }
                for (EventListener l : new ArrayList<EventListener>(listeners)) {
                    l.onAdEnd(true);
                }
                cache();
            }
        });
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }
}
