/*
 * Runs the game's lifecycle through an ActivityController and checks what SDKAgent does with it:
 * the display size read at start, the switchin interstitial after a home key, and the analytics
 * hooks. A home key is sent as an ACTION_CLOSE_SYSTEM_DIALOGS broadcast carrying a reason, and
 * results are read from ShadowDialog and ShadowLog. The home-show setting is turned off after
 * every test, so one that turns it on does not leave it on.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.utils.AdSize;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's lifecycle handed to SDKAgent: start-up, the home key and the switchin interstitial, analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * The controller is kept so tests can drive pause, stop, restart and resume on the same game.
     */
    private ActivityController<GameActivity> game;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        SdkTestSupport.awaitStart();
    }

    @After
    public void homeShowOff() {
        SDKAgent.setHomeShowInterstitial(false);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-xhdpi")
    public void startTakesTheAdSizeFromTheDisplay() {
        // 480 by 800 dp at xhdpi, density 2, gives 960 by 1600 pixels.
        assertEquals(960, AdSize.getWidthPixels());
        assertEquals(1600, AdSize.getHeightPixels());
        assertEquals(2f, AdSize.getDensity(), 0f);
    }

    private void press(String reason) throws Exception {
        // Only the reason homekey counts as the home key; idle runs the receiver's work.
        game.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        SdkTestSupport.idle();
    }

    @Test
    public void homeKeyInTheGameShowsTheSwitchinInterstitialOnReturn() throws Exception {
        SDKAgent.setHomeShowInterstitial(true);
        press("homekey");
        // Nothing is shown while the game is in the background; the interstitial appears once it
        // is resumed.
        game.pause().stop();
        assertNull(ShadowDialog.getLatestDialog());
        game.restart().start().resume();
        SdkTestSupport.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyTheHomeKeyBetweenResumeAndPauseCountsWhereTheSettingIsOn() throws Exception {
        SDKAgent.setHomeShowInterstitial(true);
        // recentapps before pause, and homekey after pause outside the resume-to-pause window,
        // both show nothing on resume.
        press("recentapps");
        game.pause();
        press("homekey");
        game.resume();
        SdkTestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
        SDKAgent.setHomeShowInterstitial(false);
        // With the setting off, even a homekey inside the window shows nothing.
        press("homekey");
        game.pause().resume();
        SdkTestSupport.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Runs a start, resume and pause of the game with one analytics setting on; returns what the SDKs logged. */
    private List<String> analyticsWith(String flag) {
        // Only the named flag is turned on, and all the others off; level 7 feeds the game event.
        SDKAgent.setUmengAnalytics("umeng".equals(flag));
        SDKAgent.setUmengAppStartAnalytics("start".equals(flag));
        SDKAgent.setUmengGameAnalytics("game".equals(flag));
        SDKAgent.setFacebookAnalytics("facebook".equals(flag));
        SDKAgent.setLevel(7);
        ShadowLog.clear();
        // A separate new game is built and paused, and only the two analytics tags are kept from
        // its log.
        Robolectric.buildActivity(GameActivity.class).setup().pause();
        List<String> seen = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("MobclickAgent") || item.tag.equals("AppEventsLogger")) {
                // The trailing duration is dropped so the lines do not depend on timing.
                seen.add(item.tag + ": " + item.msg.replaceAll(" \\d+ms$", ""));
            }
        }
        return seen;
    }

    @Test
    public void eachAnalyticsSettingHasItsOwnEffectAndOffDoesNothing() {
        String page = GameActivity.class.getName();
        assertEquals(Arrays.asList("MobclickAgent: onEvent app_start"), analyticsWith("start"));
        assertEquals(Arrays.asList("MobclickAgent: onResume " + page, "MobclickAgent: onPause " + page),
                analyticsWith("umeng"));
        assertEquals(Arrays.asList("MobclickAgent: onEvent level 7"), analyticsWith("game"));
        assertEquals(Arrays.asList("AppEventsLogger: activateApp com.garvonia.example",
                "AppEventsLogger: deactivateApp com.garvonia.example"), analyticsWith("facebook"));
        // all off, as they are left
        assertEquals(Arrays.asList(), analyticsWith("none"));
    }
}
