package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.utils.AdSize;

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

    @Test
    @Config(qualifiers = "w480dp-h800dp-xhdpi")
    public void startTakesTheAdSizeFromTheDisplay() {
        DisplayMetrics dm = game.get().getResources().getDisplayMetrics();
        assertEquals(960, AdSize.getWidthPixels());
        assertEquals(dm.heightPixels, AdSize.getHeightPixels());
        assertEquals(2f, AdSize.getDensity(), 0f);
    }

    private void press(String reason) {
        game.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean interstitialShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void homeKeyInTheGameShowsTheSwitchinInterstitialOnReturn() {
        SDKAgent.setHomeShowInterstitial(true);
        try {
            assertTrue(SDKAgent.hasInterstitial(SDKAgent.PAGE_SWITCHIN));
            press("homekey");
            game.pause().stop();
            assertNull(ShadowDialog.getLatestDialog());
            game.restart().start().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(interstitialShown());
        } finally {
            SDKAgent.setHomeShowInterstitial(false);
        }
    }

    @Test
    public void onlyTheHomeKeyBetweenResumeAndPauseCountsWhereTheSettingIsOn() {
        SDKAgent.setHomeShowInterstitial(true);
        try {
            press("recentapps");
            game.pause();
            press("homekey");
            game.resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
            SDKAgent.setHomeShowInterstitial(false);
            press("homekey");
            game.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            SDKAgent.setHomeShowInterstitial(false);
        }
    }

    /** Runs a start, resume and pause of the game with one analytics setting on; returns what the SDKs logged. */
    private List<String> analyticsWith(String flag) {
        SDKAgent.setUmengAnalytics("umeng".equals(flag));
        SDKAgent.setUmengAppStartAnalytics("start".equals(flag));
        SDKAgent.setUmengGameAnalytics("game".equals(flag));
        SDKAgent.setFacebookAnalytics("facebook".equals(flag));
        SDKAgent.setLevel(7);
        ShadowLog.clear();
        try {
            Robolectric.buildActivity(GameActivity.class).setup().pause();
        } finally {
            SDKAgent.setUmengAnalytics(false);
            SDKAgent.setUmengAppStartAnalytics(false);
            SDKAgent.setUmengGameAnalytics(false);
            SDKAgent.setFacebookAnalytics(false);
        }
        List<String> seen = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("MobclickAgent") || item.tag.equals("AppEventsLogger")) {
                seen.add(item.tag + ": " + item.msg.replaceAll(" \\d+ms$", ""));
            }
        }
        return seen;
    }

    @Test
    public void eachAnalyticsSettingHasItsOwnEffectAndOffDoesNothing() {
        String page = GameActivity.class.getName();
        assertEquals(Arrays.asList(), analyticsWith("none"));
        assertEquals(Arrays.asList("MobclickAgent: onEvent app_start"), analyticsWith("start"));
        assertEquals(Arrays.asList("MobclickAgent: onResume " + page, "MobclickAgent: onPause " + page),
                analyticsWith("umeng"));
        assertEquals(Arrays.asList("MobclickAgent: onEvent level 7"), analyticsWith("game"));
        assertEquals(Arrays.asList("AppEventsLogger: activateApp com.garvonia.example",
                "AppEventsLogger: deactivateApp com.garvonia.example"), analyticsWith("facebook"));
    }
}
