// Stand-in for Facebook Audience Network's AdSettings (not part of the SDK): keeps the test devices the app names.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.List;

public class AdSettings {
    private static final List<String> testDevices = new ArrayList<String>();

    public static void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }
}
