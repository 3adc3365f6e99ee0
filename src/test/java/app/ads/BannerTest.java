/*
 * Drives SDKAgent's banner calls against an activity started the way the example app starts, with
 * SdkTestSupport's local server supplying the sample config. Each result is read from two places:
 * the BannerView children of the activity's content frame, and the event lines counted by
 * SdkTestSupport.logged. The server starts once for the class. Before each test a new activity is
 * built, and the test waits for the SDK start before it calls showBanner, hideBanner or onDestroy.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Banner: SDKAgent.showBanner/hideBanner/onDestroy from the example app's start, with the sample config's banner ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /** the sample banner ad's show event, as EventManager logs it */
    private static final String SHOW = "[show][banner] com.example.puzzleland";
    /**
     * Rebuilt before every test, so no banner from an earlier test sits in its content frame.
     */
    private GameActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, and every test's start and config loads go to this
        // server.
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Each test calls the SDK only after this returns, so the sample config's banner ad is
        // already known.
        SdkTestSupport.awaitStart();
    }

    @Test
    public void showBannerAddsTheBannerAdOnceAtTheBottomAndATapOpensIt() {
        SDKAgent.showBanner(activity);
        // The second call must not add a second view: banners() stays at 1 and only one show event
        // is logged.
        SDKAgent.showBanner(activity);
        assertEquals(1, banners());
        BannerView banner = BannerUtils.bannerView;
        // With no position given, the banner sits centred horizontally at the bottom of the frame.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity(banner));
        assertNotNull(banner.getDrawable());
        assertEquals(1, SdkTestSupport.logged(SHOW));

        // The tap's market intent is read from the application's shadow rather than the
        // activity's.
        banner.performClick();
        assertEquals("market://details?id=com.example.puzzleland",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(1, SdkTestSupport.logged("[click][banner] com.example.puzzleland"));
    }

    @Test
    public void showBannerAtAPositionUsesItsGravity() {
        SDKAgent.showBanner(activity, Gravity.TOP);
        assertEquals(1, banners());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity(BannerUtils.bannerView));
    }

    @Test
    public void hideBannerRemovesOnlyTheBannerByItsTag() {
        View game = content().getChildAt(0);
        SDKAgent.showBanner(activity);
        SDKAgent.hideBanner(activity);
        assertEquals(0, banners());
        assertSame(game, content().getChildAt(0));
    }

    @Test
    public void onDestroyPausesTheBannerAndReleaseTakesItOut() {
        SDKAgent.showBanner(activity);
        // Moves the main looper's clock on 30 seconds so scheduled refreshes run; a count of 2 is
        // the first show plus one refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("a shown banner changes its ad every refresh", 2, SdkTestSupport.logged(SHOW));
        SDKAgent.onDestroy(activity);
        // After onDestroy, another 60 seconds of looper time logs no further show, so the refresh
        // has stopped; release then takes the view out of the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, SdkTestSupport.logged(SHOW));
        BannerManager.getInstance().release();
        assertEquals(0, banners());
    }

    @Test
    public void noBannerAdInTheConfigAddsNothing() throws Exception {
        JSONObject config = SdkTestSupport.sampleConfig();
        // With no banner list under selfads, showBanner has no ad to place and adds no view.
        config.getJSONObject("selfads").remove("banner");
        SdkTestSupport.load(config);
        SDKAgent.showBanner(activity);
        assertEquals(0, banners());
    }

    /**
     * The frame that holds both the game's own view, child 0, and any banner added beside it.
     */
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Counts only BannerView children, so the game's view and any other child are left out; for
     * example, game view plus one banner gives 1.
     */
    private int banners() {
        int banners = 0;
        for (int i = 0; i < content().getChildCount(); i++) {
            banners += content().getChildAt(i) instanceof BannerView ? 1 : 0;
        }
        return banners;
    }

    /**
     * The cast relies on the banner being given FrameLayout.LayoutParams; other params would throw
     * ClassCastException.
     */
    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }
}
