// Stand-in for Vungle's event listener (not part of the SDK): what VunglePub reports about caching and playing ads.
package com.vungle.publisher;

public interface EventListener {
    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdStart();

    void onAdEnd(boolean wasSuccessfulView);
}
