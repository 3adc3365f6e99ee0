/*
 * Passed through ShowIconTask to IconAdManager and invoked when a shown icon is tapped.
 */
package com.garvonia.lib;

/**
 * icon 广告被点击的回调
 */
public interface IconClickListener {
    void iconClick();
}
