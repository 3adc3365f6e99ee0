/*
 * JavaScript bridge for the more-apps page. getMoreDatas returns the Activity's data as text
 * straight to the page. gotoMarketByMore posts to the UI thread, because bridge calls arrive on a
 * WebView background thread.
 */
package com.garvonia.lib.activity;

import android.webkit.JavascriptInterface;

/**
 * 更多推荐页面（morewall.html）里的 MoreBridge
 */
public class MoreModule {
    private final WebActivity activity;

    public MoreModule(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getMoreDatas() {
        return activity.getMoreDatas().toString();
    }

    @JavascriptInterface
    public void gotoMarketByMore(final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.gotoMarketByMore(position);
            }
        });
    }
}
