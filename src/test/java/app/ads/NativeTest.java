/*
 * Drives native ads through the example game's activity against the test server. Each test
 * rewrites the sample config's native section with configure, which loads it as the server's
 * answer. It then calls SDKAgent and inspects the view placed in the window. shown finds that view
 * by climbing from its title view. showFresh shows twice, so the checked view is built from the
 * config just loaded. The geometry checks undo the view's scale about its centre to get back the
 * rectangle it covers on screen.
 */
package app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** Native ads from the example app's start: SDKAgent.showNative/hasNative/hideNative, NativeAdManager.load. */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /**
     * Rebuilt before each test; every native is shown in this activity's window and read back from
     * its decor view.
     */
    private GameActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        // The activity's start fetches the online config from the server started once per class.
        // awaitStart blocks until that config and its images are in, so each test begins from the
        // sample config.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    /** The sample config: native type on/off, self natives on every page or none, these networks. */
    private void configure(boolean enabled, boolean self, String... networks) throws Exception {
        JSONObject c = SdkTestSupport.sampleConfig();
        JSONArray ads = new JSONArray();
        for (String name : networks) {
            ads.put(new JSONObject().put("name", name).put("id", name + "-native"));
        }
        // Self natives are on for every page through the wildcard entry, or off through an empty
        // list. An empty network list with self off leaves no source at all, which the type-off
        // and null cases rely on.
        c.getJSONObject("types").getJSONObject("native").put("enabled", enabled).put("ads", ads)
                .put("self", self ? new JSONArray().put("*") : new JSONArray());
        // the interstitial "fbnative" loads Facebook natives too
        c.getJSONObject("types").getJSONObject("interstitial").put("enabled", false);
        SdkTestSupport.load(c);
    }

    /** The view showNative placed in the activity's window, or null. */
    private View shown() {
        View decor = activity.getWindow().getDecorView();
        View v = decor.findViewById(PackageConfig.getId("nativeAdTitle"));
        // Climbs from the title view until the view's grandparent is the decor view, so the result
        // is the ad's root inside the window's content container. With no title view the loop does
        // not run and null comes back.
        while (v != null && v.getParent().getParent() != decor) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The first show hands out a native cached before (by another test's app), the second one built now. */
    private View showFresh(int x, int y, int width, int height) throws Exception {
        SDKAgent.showNative(activity, x, y, width, height);
        // Idling between the two calls lets the first show's work and image downloads finish
        // before the second one.
        SdkTestSupport.idle();
        SDKAgent.showNative(activity, x, y, width, height);
        return shown();
    }

    private String title() {
        return ((TextView) shown().findViewById(PackageConfig.getId("nativeAdTitle"))).getText().toString();
    }

    @Test
    public void selfNativeIsShownAtTheRectangleOpensItsTargetAndHidesAndNoneWhenTheTypeIsOff() throws Exception {
        configure(true, true);
        assertTrue(SDKAgent.hasNative());
        View ad = showFresh(10, 20, 160, 125);
        assertEquals("Puzzle Land", title());
        // scaled about its centre, the ad (320:250, like the rectangle) fills the rectangle
        float w = ad.getLayoutParams().width, h = ad.getLayoutParams().height;
        // With the pivot at the centre, the visual left edge is translationX + w * (1 - scale) /
        // 2. For the 320-wide ad scaled by 0.5, translationX is -70, and -70 + 320 * 0.5 / 2 = 10.
        assertEquals(10f, ad.getTranslationX() + w * (1 - ad.getScaleX()) / 2, 0.5f);
        assertEquals(20f, ad.getTranslationY() + h * (1 - ad.getScaleY()) / 2, 0.5f);
        assertEquals(160f, w * ad.getScaleX(), 0.5f);
        assertEquals(125f, h * ad.getScaleY(), 0.5f);

        ((ViewGroup) ad).getChildAt(0).performClick();
        assertEquals("market://details?id=com.example.puzzleland",
                shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(1, SdkTestSupport.logged("[click][native] com.example.puzzleland"));

        SDKAgent.hideNative(activity);
        assertNull(shown());

        // With the type off but a network listed, hasNative is false and a full-screen show places
        // nothing.
        configure(false, false, "admob");
        assertFalse(SDKAgent.hasNative());
        SDKAgent.showNative(activity, 0, 0, -1, -1);
        assertNull(shown());
    }

    @Test
    public void loadNativeTriesTheRequestedSourceThenTheConfigsOrderThenSelf() throws Exception {
        configure(true, true, "admob", "facebook");
        // With no name the first configured network answers; a named one is preferred while it has
        // an ad.
        assertSame(AdMobNativeAd.getInstance(), NativeAdManager.loadNative(null));
        assertSame(FacebookNativeAd.getInstance(), NativeAdManager.loadNative("facebook"));
        // Taking the view from the admob instance leaves it without a ready ad, so asking for
        // admob then falls through to the next network in config order.
        AdMobNativeAd.getInstance().getView();
        assertSame(FacebookNativeAd.getInstance(), NativeAdManager.loadNative("admob"));
        configure(true, false);
        assertNull(NativeAdManager.loadNative(null));
    }

    /** The comments' example: density 2.0 gives a 640x500 ad; in a 1080x600 box it is 768x600, moved by x + 220. */
    @Test
    @Config(qualifiers = "w540dp-h300dp-land-xhdpi")
    public void networkNativesLoadBindAndShowAndMinusOneCentresEachAdScaledToFitTheScreen() throws Exception {
        for (String network : new String[] {null, "facebook", "admob", "applovin"}) {
            // A null network runs the self-only case; every other network is configured alone with
            // self off.
            configure(true, network == null, network == null ? new String[0] : new String[] {network});
            View ad = showFresh(-1, -1, -1, -1);
            // the stand-ins' titles start with the network's name
            assertTrue(title(), title().toLowerCase().startsWith(network == null ? "puzzle land" : network + " ad"));
            // At density 2.0 the 320x250 ad is 640x500 px, and min(1080/640, 600/500) = 1.2 makes
            // it 768x600. Its centred left edge is (1080 - 768) / 2 = 156, and 156 + 640 * 0.2 / 2
            // = 220. Its top is 0, and 0 + 500 * 0.2 / 2 = 50.
            assertEquals(network, 640, ad.getLayoutParams().width);
            assertEquals(network, 1.2f, ad.getScaleX(), 0.001f);
            assertEquals(network, 220f, ad.getTranslationX(), 0.5f);
            assertEquals(network, 50f, ad.getTranslationY(), 0.5f);
        }
    }
}
