/*
 * Singleton holding one pending bridge module class and the name it is exposed under. setProtocol
 * and registerModule are chained before attach. attach builds the class through its first public
 * constructor with the Activity as argument and adds it to the WebView.
 */
package com.garvonia.lib.utils.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.ads.Logger;

/**
 * 网页调用 Activity 的桥：registerModule 登记的模块由 attach 以 Activity 构造，
 * 加到 WebView 上成为页面里名为 protocol 的对象
 */
public class JSBridge {
    private static JSBridge config = new JSBridge();
    private String protocol;
    private Class<?> module;

    public static JSBridge getConfig() {
        return config;
    }

    public JSBridge setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public JSBridge registerModule(Class<?> module) {
        this.module = module;
        return this;
    }

    /**
     * 把登记的模块交给 webView；没有登记则什么也不做，登记用过即清空
     */
    public void attach(WebView webView, Activity activity) {
        if (module == null) {
            return;
        }
        try {
            webView.addJavascriptInterface(module.getConstructors()[0].newInstance(activity), protocol);
        } catch (Exception e) {
            Logger.logError("JSBridge attach error " + protocol, e);
        }
        // Cleared even when attaching failed, so a second attach adds nothing until a module is
        // registered again.
        module = null;
    }
}
