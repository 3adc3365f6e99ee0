package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * Banner: SDKAgent.showBanner/hideBanner/onDestroy from the example app's start, with the sample config's banner ad.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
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
    public void showBannerAddsTheBannerAdOnceAtTheBottomAndATapOpensIt() throws Exception {
        SDKAgent.showBanner(activity);
        SDKAgent.showBanner(activity);
        assertEquals(1, banners());
        BannerView banner = BannerUtils.bannerView;
        assertSame(content(), banner.getParent());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, gravity(banner));
        assertNotNull(banner.getDrawable());
        assertEquals(1, shows());

        SdkTestSupport.server.events.clear();
        banner.performClick();
        assertEquals("market://details?id=com.example.puzzleland",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        EventManager.getInstance().postSingleEvent("flush", null, null, null);
        long end = System.currentTimeMillis() + 10000;
        while (!clickPosted()) {
            assertTrue("no banner click event reached the server", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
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
        assertEquals(1, banners());
        SDKAgent.hideBanner(activity);
        assertEquals(0, banners());
        assertEquals(1, content().getChildCount());
        assertSame(game, content().getChildAt(0));
    }

    @Test
    public void onDestroyPausesTheBannerAndReleaseTakesItOut() {
        SDKAgent.showBanner(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("a shown banner changes its ad every refresh", 2, shows());
        SDKAgent.onDestroy(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, shows());

        BannerManager.getInstance().release();
        assertEquals(0, banners());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, shows());
    }

    @Test
    public void noBannerAdInTheConfigAddsNothing() throws Exception {
        JSONObject config = SdkTestSupport.sampleConfig();
        config.getJSONObject("selfads").remove("banner");
        SdkTestSupport.load(config);
        SDKAgent.showBanner(activity);
        SDKAgent.showBanner(activity, Gravity.TOP);
        assertEquals(0, banners());
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private int banners() {
        int banners = 0;
        for (int i = 0; i < content().getChildCount(); i++) {
            banners += content().getChildAt(i) instanceof BannerView ? 1 : 0;
        }
        return banners;
    }

    private static int gravity(View view) {
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    private static boolean clickPosted() throws Exception {
        for (String batch : SdkTestSupport.server.events.toArray(new String[0])) {
            JSONArray infos = new JSONObject(batch).getJSONArray("infos");
            for (int i = 0; i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                if ("banner".equals(info.optString("adtype")) && "click".equals(info.optString("event"))
                        && "com.example.puzzleland".equals(info.optString("obj"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** banner show events, as the event manager logs them */
    private static int shows() {
        int shows = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("[show][banner]")) {
                shows++;
            }
        }
        return shows;
    }
}
