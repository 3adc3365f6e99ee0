/*
 * Opens the offer, follow and more walls through SDKAgent and replays each started intent into a
 * WebActivity. The tests then call the Java objects it registers on its WebView, as the wall
 * page's scripts would. The shadow WebView gives the last loaded asset URL and the registered
 * bridges by name. The application's queue of started activities shows what each click opened. The
 * last test loads a config without offers or more apps, to see that both entry points do nothing.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.activity.MoreModule;
import com.garvonia.lib.activity.OfferModule;
import com.garvonia.lib.activity.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Offer and more walls from the example app: WebActivity's bridge objects are the pages' way in. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {
    private GameActivity game;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    @Test
    public void offerWallListsOffersWithCachedIconsAndOpensTheClickedOne() throws Exception {
        assertTrue(SDKAgent.hasOffer());
        // showOffer only starts WebActivity; open builds the activity from that intent.
        SDKAgent.showOffer(game);
        WebActivity wall = open(next());
        assertEquals("file:///android_asset/offerwall.html", web(wall).getLastLoadedUrl());
        // The bridge is whatever object WebActivity registered under this script name.
        OfferModule bridge = (OfferModule) bridge(wall, "OfferBridge");
        JSONArray list = new JSONObject(bridge.getOfferDatas()).getJSONArray("list");
        assertEquals(2, list.length());
        // Icons are listed as local files: the SDK's icon directory plus the hash of the icon's
        // path, so the page loads them from the cache.
        assertEquals("file://" + SdkCore.iconDir + NameHashUtil.hash("/puzzle_icon.png"), list.getJSONObject(0).getString("icon"));

        bridge.gotoMarketByOffer(0);
        assertEquals("market://details?id=com.example.puzzleland", next().getDataString());
        // The click is logged as one event, with the package as its object.
        assertEquals(1, SdkTestSupport.logged("[click][offer] com.example.puzzleland"));
    }

    @Test
    public void followWallIgnoresPositionsOutOfRangeAndItsTaskDetailPageCompletesTheTask() throws Exception {
        SDKAgent.showOffer(game, SDKAgent.TASK_FOLLOW);
        WebActivity wall = open(next());
        OfferModule bridge = (OfferModule) bridge(wall, "OfferBridge");
        // None of these opens anything. The first two come before the list has been fetched, and
        // position 1 is past the follow wall's only task.
        bridge.gotoMarketByOffer(0);
        bridge.gotoFollow();
        bridge.getOfferDatas();
        bridge.gotoMarketByOffer(1);
        bridge.gotoTaskDetial(1);
        assertNull(next());

        // The detail of task 0 loads into the same WebView, and the same bridge then serves its
        // data.
        bridge.gotoTaskDetial(0);
        assertEquals("file:///android_asset/taskdetail.html", web(wall).getLastLoadedUrl());
        assertEquals("Follow us", new JSONObject(bridge.getTaskDetailData()).getString("title"));
        // From the detail page, gotoFollow opens the follow target and completes the task.
        bridge.gotoFollow();
        assertEquals("https://www.facebook.com/example.games", next().getDataString());
        assertFalse(SDKAgent.hasFollowTask());
    }

    @Test
    public void moreWallListsAppsAndOpensTheClickedOne() throws Exception {
        assertTrue(SDKAgent.hasMore());
        SDKAgent.showMore(game);
        WebActivity wall = open(next());
        assertEquals("file:///android_asset/morewall.html", web(wall).getLastLoadedUrl());
        MoreModule bridge = (MoreModule) bridge(wall, "MoreBridge");
        assertEquals("Star Racer", new JSONObject(bridge.getMoreDatas()).getJSONArray("list").getJSONObject(0).getString("title"));
        // Position 1 is the second more app.
        bridge.gotoMarketByMore(1);
        assertEquals("market://details?id=com.example.puzzleland", next().getDataString());
    }

    @Test
    public void directUrlLoadsAsItIs() {
        String url = "http://127.0.0.1:18080/page.html";
        // An AD_URL extra skips the walls: the URL is loaded unchanged.
        WebActivity page = open(new Intent(game, WebActivity.class).putExtra(WebActivity.AD_URL, url));
        assertEquals(url, web(page).getLastLoadedUrl());
    }

    @Test
    public void withoutOffersOrMoreAppsNothingIsReadyOrOpens() throws Exception {
        JSONObject config = SdkTestSupport.sampleConfig();
        // Without these sections hasOffer and hasMore are false, and neither show call starts an
        // activity.
        config.remove("offers");
        config.remove("more");
        SdkTestSupport.load(config);
        assertFalse(SDKAgent.hasOffer());
        assertFalse(SDKAgent.hasMore());
        SDKAgent.showOffer(game);
        SDKAgent.showMore(game);
        assertNull(next());
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static WebActivity open(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static ShadowWebView web(WebActivity activity) {
        return shadowOf((WebView) activity.findViewById(PackageConfig.getId("webView")));
    }

    private static Object bridge(WebActivity activity, String name) {
        // Looks the bridge up by its JavaScript interface name on the activity's webView.
        return web(activity).getJavascriptInterface(name);
    }
}
