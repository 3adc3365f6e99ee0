/*
 * JavaScript bridge for the offer-wall and task-detail pages. The getters run on the WebView's
 * bridge thread and return the Activity's data converted with toString. Each navigation method
 * wraps the matching WebActivity call in runOnUiThread, because view work must happen on the main
 * thread, and passes the page's position index unchanged.
 */
package com.garvonia.lib.activity;

import android.webkit.JavascriptInterface;

/**
 * 广告墙页面（offerwall.html、taskdetail.html）里的 OfferBridge：数据直接返回 JSON 文本，
 * 跳转在主线程上交给 WebActivity
 */
public class OfferModule {
    private final WebActivity activity;

    public OfferModule(WebActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getOfferDatas() {
        return activity.getOfferDatas().toString();
    }

    @JavascriptInterface
    public String getTaskDetailData() {
        return activity.getTaskDetailData().toString();
    }

    @JavascriptInterface
    public void gotoMarketByOffer(final int position) {
        // position is the index given by the page, and it is not range-checked here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.gotoMarketByOffer(position);
            }
        });
    }

    @JavascriptInterface
    public void gotoTaskDetial(final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.gotoTaskDetial(position);
            }
        });
    }

    @JavascriptInterface
    public void gotoOffer() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.gotoOffer();
            }
        });
    }

    @JavascriptInterface
    public void gotoFollow() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.gotoFollow();
            }
        });
    }
}
