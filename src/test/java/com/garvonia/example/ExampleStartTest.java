/*
 * Starts the example game under Robolectric and checks that the SDK came up. It reads the online
 * parameter served at startup, the current activity and a ready main-page interstitial, and
 * requires that no error was logged under the "SDKAgent" tag.
 */
package com.garvonia.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.garvonia.lib.SDKAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.ads.SdkTestSupport;

/**
 * The example game starts: BaseApplication runs SdkCore.init, the online config comes from the server
 * replacement, and GameActivity's SDKAgent.onCreate and onResume complete with no error logged.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStartTest {
    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Test
    public void exampleGameStartsWithTheServersConfig() throws Exception {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Called after the activity's setup and before anything is read from SDKAgent.
        SdkTestSupport.awaitStart();

        assertEquals("Hello from the server", SDKAgent.getOnlineParam("welcome"));
        assertEquals(activity, SDKAgent.getCurrentActivity());
        assertTrue(SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
        // Any log entry at Log.ERROR or above tagged "SDKAgent" fails the test, with its tag and
        // message as the failure text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.tag + ": " + item.msg, item.type < Log.ERROR || !"SDKAgent".equals(item.tag));
        }
    }
}
