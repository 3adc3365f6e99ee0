/*
 * Checks the SDK core against SdkTestSupport's local server. The areas covered are caching the
 * self-ad images at start, a start with the server down, reading the config's params and per-type
 * fields, weighted self-ad choice, the geo lookup, event posting, and the setters on SDKAgent.
 * Each test builds a new GameActivity and waits for the SDK start. Configs are derived from
 * SdkTestSupport.sampleConfig and applied with SdkTestSupport.load or OnlineParamManager.load.
 * Some tests change shared state and put it back. The server is restarted in a finally block, the
 * package name is reset to null in a finally block, and debug is turned on again at the end.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.garvonia.example.GameActivity;
import com.facebook.ads.AdSettings;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.activity.WebActivity;
import com.garvonia.lib.model.SelfAdData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * SDK core: online config, server calls, image cache, events and settings, from the example app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * A new activity is built for each test by start().
     */
    private GameActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    @Test
    public void startCachesTheSelfAdImagesWhereTheirReadersFindThem() throws Exception {
        // a relative path and the full url name the same file, hash("/" + last segment), under iconDir
        assertTrue(new File(SdkCore.iconDir + NameHashUtil.hash("/starracer_icon.png")).exists());
        // Both the relative path and the full URL resolve to the same cached file, while an image
        // the server never served reads as not cached.
        assertTrue(SdkCore.getInstance().isCached("icons/starracer_icon.png"));
        assertTrue(SdkCore.getInstance().isCached("http://127.0.0.1:18080/images/icons/starracer_icon.png"));
        assertFalse(SdkCore.getInstance().isCached("icons/missing.png"));
        ImageView view = new ImageView(activity);
        // The assertion just after relies on the cached image being on the view by the time
        // displayImage returns.
        SdkCore.getImageLoader().displayImage("icons/starracer_icon.png", view);
        assertNotNull(view.getDrawable());
    }

    @Test
    public void serverDownLeavesTheSdkRunningWithNothingShown() throws Exception {
        // Empties the params first, so nothing loaded at the class's earlier start can answer the
        // checks below.
        OnlineParamManager.load("{}");
        // The field is nulled, and the finally block starts a fresh server for the remaining
        // tests.
        SdkTestSupport.server.stop();
        SdkTestSupport.server = null;
        try {
            SdkCore.getInstance().init(RuntimeEnvironment.getApplication());
            // Gives init's failing background requests half a second, then runs whatever they
            // posted to the main looper.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(SDKAgent.getOnlineParam("welcome"));
            assertFalse(SDKAgent.hasInterstitial(SDKAgent.PAGE_MAIN));
            assertFalse(SDKAgent.hasVideo());
            SDKAgent.showInterstitial(activity, SDKAgent.PAGE_MAIN);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            SdkTestSupport.startServer();
        }
    }

    @Test
    public void configParamsControlCodeAndBlocking() throws Exception {
        // Both values come from the sample config: the param bonus and a control code that makes
        // getCheckCtrl true.
        assertEquals("50", SDKAgent.getOnlineParam("bonus"));
        assertNull(SDKAgent.getOnlineParam("unknown"));
        assertTrue(SDKAgent.getCheckCtrl());

        JSONObject config = SdkTestSupport.sampleConfig();
        // A control code of 0 turns getCheckCtrl off, and blocked set to true makes showOffer
        // start no activity.
        config.getJSONObject("control").put("code", 0);
        config.put("blocked", true);
        SdkTestSupport.load(config);
        assertFalse(SDKAgent.getCheckCtrl());
        SDKAgent.showOffer(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void configFieldsAreReadByType() throws Exception {
        JSONObject config = SdkTestSupport.sampleConfig();
        // The icon's refresh is set to 0 and the native self list narrowed to the exit page; each
        // getter below then reads its own field.
        config.getJSONObject("types").getJSONObject("icon").put("refresh", 0);
        config.getJSONObject("types").getJSONObject("native").put("self", new JSONArray().put("exit"));
        OnlineParamManager.load(config.toString());
        OnlineParamManager params = OnlineParamManager.getInstance();
        assertEquals(1, OnlineParamManager.getAdMode());
        assertTrue(OnlineParamManager.isTypeEnabled(SdkCore.INTERSTITIAL));
        assertFalse(OnlineParamManager.isTypeEnabled(SdkCore.ICON));
        // The interstitial's self ad is on for the main page but not exit, and the icon's answers
        // true even for an unlisted page name.
        assertTrue(params.isSelfAdEnabled(SdkCore.INTERSTITIAL, SDKAgent.PAGE_MAIN));
        assertFalse(params.isSelfAdEnabled(SdkCore.INTERSTITIAL, SDKAgent.PAGE_EXIT));
        assertTrue(params.isSelfAdEnabled(SdkCore.ICON, "anything"));
        // With native self listed only for exit, the main page gets no self ad and exit gets
        // puzzleland.
        assertNull(FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, SDKAgent.PAGE_MAIN));
        assertEquals("puzzleland", FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, "exit").name);
        // Index 1 of the video list is the second network entry; the banner type has no ad list,
        // so it reads as null.
        AdConfig vungle = params.getAdConfigs(SdkCore.videoType)[1];
        assertEquals("vungle vungle-app video", vungle.name + " " + vungle.id + " " + vungle.type);
        assertNull(params.getAdConfigs("banner"));
        // The icon's refresh of 0 reads back as 1, while the interstitial keeps the sample's 30.
        assertEquals(1, params.getRefreshInterval(SdkCore.ICON));
        assertEquals(30, params.getRefreshInterval(SdkCore.INTERSTITIAL));
        // AdDataManager names a self entry for native on exit, and none for the interstitial
        // there.
        assertEquals("self", AdDataManager.getInstance().getAd(SdkCore.NATIVE, "exit").name);
        assertNull(AdDataManager.getInstance().getAd(SdkCore.INTERSTITIAL, "exit"));
    }

    @Test
    public void selfAdsArePickedByWeight() throws Exception {
        JSONObject config = SdkTestSupport.sampleConfig();
        JSONArray ads = config.getJSONObject("selfads").getJSONArray("icon");
        // Adds an ad of weight 0; twenty picks in a row all giving starracer show it is never
        // drawn.
        ads.put(new JSONObject().put("name", "never").put("weight", 0));
        OnlineParamManager.load(config.toString());
        for (int i = 0; i < 20; i++) {
            assertEquals("starracer", FollowTaskManager.getInstance().getSelfAd(SdkCore.ICON, null).name);
        }
    }

    @Test
    public void geoComesFromTheServer() throws Exception {
        SDKAgent.updateGeo();
        // Polls every 20 ms, up to 500 times (about 10 seconds), until the server's answer has set
        // the area code.
        for (int i = 0; i < 500 && SDKAgent.getAreaCode() == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("US", SDKAgent.getGeo());
        assertEquals("1", SDKAgent.getAreaCode());
    }

    @Test
    public void eventsGoOutInBatchesOfThreeAndSingleAtOnce() throws Exception {
        SelfAdData ad = FollowTaskManager.getInstance().getSelfAd(SdkCore.INTERSTITIAL, null);
        // Cleared so the single event below is at index 0.
        SdkTestSupport.server.events.clear();
        // A single event goes out at once; its last info entry carries the ad's market target and
        // a resource name starting with the ad's name.
        EventManager.getInstance().postSingleEvent("main", "interstitial", "show", ad);
        assertTrue(SdkTestSupport.posted("show", "interstitial", "com.example.starracer"));
        JSONObject single = new JSONObject(SdkTestSupport.server.events.get(0));
        JSONArray infos = single.getJSONArray("infos");
        JSONObject info = infos.getJSONObject(infos.length() - 1);
        assertEquals("market://details?id=com.example.starracer", info.getString("src"));
        assertTrue(info.getString("res").startsWith("starracer_"));
        assertEquals("example-game", single.getString("host"));

        SdkTestSupport.server.events.clear();
        // Queued events wait: after two posts and 300 ms nothing is sent. The third fills a batch
        // of three, and the first, posted with a null page, is sent as page unknown.
        EventManager.getInstance().postEvent(null, "icon", "show", null);
        EventManager.getInstance().postEvent("main", "icon", "click", null);
        Thread.sleep(300);
        assertTrue(SdkTestSupport.server.events.isEmpty());
        EventManager.getInstance().postEvent("main", "icon", "install", null);
        assertTrue(SdkTestSupport.posted("install", "icon", ""));
        infos = new JSONObject(SdkTestSupport.server.events.get(0)).getJSONArray("infos");
        assertEquals(3, infos.length());
        assertEquals("unknown", infos.getJSONObject(0).getString("page"));
    }

    @Test
    public void settingsReachWhereTheCodeReadsThem() throws Exception {
        long before = System.currentTimeMillis();
        // exit records the current time and a return time exactly 3600 * 1000 ms, one hour, after
        // it.
        SDKAgent.exit();
        SharedPreferences prefs = activity.getSharedPreferences(ExitTimer.PREFS, Context.MODE_PRIVATE);
        long exit = prefs.getLong("exit_time", 0);
        assertTrue(exit >= before);
        assertEquals(exit + 3600 * 1000, prefs.getLong("return_time", 0));

        // The coin unit reaches the offer wall, which reports it under offerCoins.
        SDKAgent.setCoinUnit("gems");
        Intent wall = new Intent(activity, WebActivity.class).putExtra(WebActivity.AD_TYPE, "offer");
        assertEquals("gems", Robolectric.buildActivity(WebActivity.class, wall).create().get().getOfferDatas().get("offerCoins"));

        SDKAgent.setFacebookTestId("test-device");
        // The initialized flag is cleared by reflection so init runs again and hands the test
        // device id to the ad library's static test device list.
        ReflectionHelpers.setField(FacebookAdCache.getInstance(), "initialized", false);
        FacebookAdCache.getInstance().init(activity, null);
        List<String> devices = ReflectionHelpers.getStaticField(AdSettings.class, "testDevices");
        assertTrue(devices.contains("test-device"));

        // With the package name android, string ids resolve against the platform's resources, so
        // ok gives android.R.string.ok.
        SDKAgent.setPackageName("android");
        try {
            assertEquals(android.R.string.ok, PackageConfig.getStringId("ok"));
        } finally {
            SDKAgent.setPackageName(null);
        }

        // Debug off keeps Logger silent; debug on sends the message to the log, and debug is left
        // on after the test.
        SDKAgent.setDebug(false);
        ShadowLog.clear();
        Logger.log("quiet");
        assertTrue(ShadowLog.getLogs().isEmpty());
        SDKAgent.setDebug(true);
        Logger.log("loud");
        assertEquals("loud", ShadowLog.getLogs().get(0).msg);
    }
}
