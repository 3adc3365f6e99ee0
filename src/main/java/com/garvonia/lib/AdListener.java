/*
 * VideoManager relays a video provider's show, click and close events to these methods.
 */
package com.garvonia.lib;

/**
 * 插屏、礼包插屏与视频广告的回调
 */
public interface AdListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
