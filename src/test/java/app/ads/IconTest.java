/*
 * Checks the icon ad as a game reaches it through SDKAgent: whether one is available, its size and
 * place from showIcon's arguments, what a tap does, periodic rebinding and hiding. State lives in
 * the IconAdManager singleton, and the tests read its iconContainer and iconView. Refreshes are
 * counted through the CACHE log line, and opened targets through the activity's next started
 * intent. stopRefresh hides the icon after every test, and hideIcon is what stops the CACHE lines.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.utils.AdSize;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The icon ad from the example start: SDKAgent.hasIcon, showIcon, a tap, iconClick, hideIcon.
 */
@RunWith(RobolectricTestRunner.class)
public class IconTest {
    private static final String MARKET = "market://details?id=com.example.starracer";
    /**
     * CACHE is logged each time the icon binds an ad, so a rising count shows a refresh ran.
     */
    private static final String CLICK = "[click][icon] com.example.starracer", CACHE = "[self][icon] cache start";
    private GameActivity activity;
    /**
     * Counted by the click listener passed to showIcon.
     */
    private int clicks;

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    @After
    public void stopRefresh() {
        IconAdManager.getInstance().hideIcon();
    }

    private String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null when no activity was started since the last read.
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void iconShowsAtItsPlaceRefreshesOpensItsTargetAndHides() throws Exception {
        JSONObject c = SdkTestSupport.sampleConfig();
        // A refresh of 1, so the 1300 ms waits below span at least one refresh.
        c.getJSONObject("types").getJSONObject("icon").put("refresh", 1);
        SdkTestSupport.load(c);
        assertTrue(SDKAgent.hasIcon());

        // The icon is placed at x 30, y 40 with size 120 by 90, which shows up as its translation
        // and layout size.
        SDKAgent.showIcon(activity, 30, 40, 120, 90, () -> clicks++);
        SdkTestSupport.idle();
        IconAdManager icons = IconAdManager.getInstance();
        SelfAdIconView view = icons.iconView;
        assertEquals(View.VISIBLE, icons.iconContainer.getVisibility());
        assertEquals(120, view.getLayoutParams().width);
        assertEquals(90, view.getLayoutParams().height);
        assertEquals(30f, view.getTranslationX(), 0f);
        assertEquals(40f, view.getTranslationY(), 0f);

        // One tap calls the game's listener once, logs one click and opens the market target.
        view.getChildAt(0).performClick();
        assertEquals(1, clicks);
        assertEquals(1, SdkTestSupport.logged(CLICK));
        assertEquals(MARKET, opened());

        int binds = SdkTestSupport.logged(CACHE);
        // Real time passes here, then idle runs what the refresh posted to the main looper.
        Thread.sleep(1300);
        SdkTestSupport.idle();
        assertTrue(SdkTestSupport.logged(CACHE) > binds);
        SDKAgent.hideIcon(activity);
        SdkTestSupport.idle();
        assertEquals(View.GONE, icons.iconContainer.getVisibility());
        // Once hidden, another 1300 ms adds no CACHE line, so the refresh has stopped.
        binds = SdkTestSupport.logged(CACHE);
        Thread.sleep(1300);
        SdkTestSupport.idle();
        assertEquals(binds, SdkTestSupport.logged(CACHE));
    }

    @Test
    public void iconClickOpensTheTargetOrInDialogModeTheSelfAdDialog() throws Exception {
        // Without any icon shown, iconClick still logs the click and opens the target.
        SDKAgent.iconClick();
        assertEquals(1, SdkTestSupport.logged(CLICK));
        assertEquals(MARKET, opened());

        JSONObject c = SdkTestSupport.sampleConfig();
        // With control dialog on, iconClick opens a SelfAdDialog instead, and only its button
        // opens the target.
        c.getJSONObject("control").put("dialog", true);
        SdkTestSupport.load(c);
        SDKAgent.iconClick();
        assertNull(opened());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelfAdDialog && dialog.isShowing());
        dialog.findViewById(PackageConfig.getId("garvonia_dialog_button")).performClick();
        assertEquals(MARKET, opened());
    }

    @Test
    public void controlDoneOrIconOffGivesNoIcon() throws Exception {
        JSONObject c = SdkTestSupport.sampleConfig();
        // Listing icon under control done, or emptying the icon's self list, each make hasIcon
        // false.
        c.getJSONObject("control").put("done", new JSONArray().put("icon"));
        SdkTestSupport.load(c);
        assertFalse(SDKAgent.hasIcon());

        c = SdkTestSupport.sampleConfig();
        c.getJSONObject("types").getJSONObject("icon").put("self", new JSONArray());
        SdkTestSupport.load(c);
        assertFalse(SDKAgent.hasIcon());
    }

    @Test
    public void minusOneCentresTheIcon() throws Exception {
        // A position of -1 centres the icon: for a 960-pixel-wide screen the x translation is (960
        // - 100) / 2 = 430.
        SDKAgent.showIcon(activity, -1, -1, 100, 60, null);
        SdkTestSupport.idle();
        SelfAdIconView view = IconAdManager.getInstance().iconView;
        assertEquals((AdSize.getWidthPixels() - 100) / 2f, view.getTranslationX(), 0f);
        assertEquals((AdSize.getHeightPixels() - 60) / 2f, view.getTranslationY(), 0f);
    }
}
