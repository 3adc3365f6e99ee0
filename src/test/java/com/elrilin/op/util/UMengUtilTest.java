package com.elrilin.op.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garvonia.example.GameActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.SdkTestSupport;

/**
 * UMeng online parameters, read by the example game through UMengUtil from the UMeng stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UMengUtilTest {
    private GameActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        // setup() runs the activity through create, start and resume, so the game's startup code
        // has run before each test.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    /** Puts the parameters where the stand-in's update reads them, then runs the update and its listener. */
    private void update(String... keyValues) {
        SharedPreferences.Editor editor = activity.getSharedPreferences("umeng_online_config", Context.MODE_PRIVATE).edit().clear();
        // Arguments come as key, value pairs; an odd count reads past the end of the array and
        // throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        // commit writes synchronously, so the values are in place when the update reads them.
        editor.commit();
        UMengUtil.initUmengOnlineParam(activity, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlineParametersFillTheFields() {
        update("node", "win=5,fail=4,pause=2,launch=1,open=6",
                "popup", "main=30",
                "myid", "admob=ab-banner*ab-inter,fb=fb-banner*fb-inter",
                "banner", "admob=2",
                "native", "admob=4",
                "nativeid", "admob=ab-native",
                "first", "banner=1",
                "share_title", "%s - Play it!",
                "share_text", "Beat me at %s %u");
        assertEquals(5, UMengUtil.NODE_WIN);
        assertEquals(4, UMengUtil.NODE_FAILE);
        assertEquals(2, UMengUtil.NODE_PAUSE);
        assertEquals(1, UMengUtil.NODE_LAUNCH);
        assertEquals(6, UMengUtil.NODE_OPEN);
        assertEquals(30, UMengUtil.getPopupMapVal("main"));
        // A key absent from the "popup" list reads as 0.
        assertEquals(0, UMengUtil.getPopupMapVal("exit"));
        // Each "myid" entry holds two ids joined by "*": the first becomes the banner id and the
        // second the interstitial id.
        assertEquals("ab-banner", UMengUtil.sAdmobBannerUnitID);
        assertEquals("ab-inter", UMengUtil.sAdmobInterstialUnitID);
        assertEquals("fb-banner", UMengUtil.sFacebookBannerUnitID);
        assertEquals("fb-inter", UMengUtil.sFacebookInterstialUnitID);
        assertTrue(UMengUtil.sIsAdmobBannerShow);
        assertEquals(2, UMengUtil.sAdmobBanner);
        assertEquals(4, UMengUtil.sAdmobNative);
        assertEquals("ab-native", UMengUtil.sAdmobNativeUnitID);
        assertEquals(1, UMengUtil.sFirstBanner);
        assertEquals("%s - Play it!", UMengUtil.sShareTitle);
        assertEquals("Beat me at %s %u", UMengUtil.sShareText);
    }

    @Test
    public void localCacheIsReadAtOnceFromTheLastUpdate() {
        update("node", "win=7");
        UMengUtil.NODE_WIN = 3;
        UMengUtil.initUmengOnlineParam(activity, true);
        assertEquals(7, UMengUtil.NODE_WIN);
    }

    @Test
    public void badNumbersAndShortIdListsKeepWhatTheCodeSays() {
        // The first update sets good values, so the second update, with bad ones, shows which
        // fields keep their old values and which change.
        update("node", "win=6", "native", "admob=8", "first", "banner=2", "banner", "admob=1", "myid", "admob=a1*a2");
        update("node", "win=x,sound,pause=4", "popup", "main=x,exit,gift=9",
                "native", "admob=x", "first", "banner=x", "banner", "admob=x",
                "myid", "admob=only-one");
        assertEquals(6, UMengUtil.NODE_WIN);        // kept
        assertEquals(4, UMengUtil.NODE_PAUSE);      // the next item still read, past one without "="
        assertEquals(0, UMengUtil.getPopupMapVal("main"));  // counted as 0
        assertEquals(9, UMengUtil.getPopupMapVal("gift"));
        assertEquals(8, UMengUtil.sAdmobNative);    // kept
        assertEquals(2, UMengUtil.sFirstBanner);    // kept
        assertFalse(UMengUtil.sIsAdmobBannerShow);  // a bad banner number turns it off
        assertEquals("a1", UMengUtil.sAdmobBannerUnitID);   // a short id list changes nothing
        assertEquals("a2", UMengUtil.sAdmobInterstialUnitID);
    }
}
