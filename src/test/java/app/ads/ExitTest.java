/*
 * Opens the exit dialog through SDKAgent.showExit under varied configs. It checks which ad the
 * dialog holds, where that ad sits on a landscape screen, and which ExitListener callback the
 * player's choice produces. Each test builds a fresh GameActivity after the SDK start. The
 * showExit helper calls the SDK, runs pending work with SdkTestSupport.idle, and returns the
 * latest AlertDialog, which must be showing. Callbacks are appended to answers in order, so a test
 * can check the sequence across several dialogs.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.ExitListener;
import com.garvonia.lib.SDKAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SDKAgent.showExit from the example start: which dialog each config gives, and the player's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private GameActivity activity;
    /**
     * Filled by the listener below; JUnit's new instance per test starts it empty.
     */
    private final List<String> answers = new ArrayList<String>();
    private final ExitListener listener = new ExitListener() {
        @Override
        public void onExit() {
            answers.add("exit");
        }

        @Override
        public void onCancel() {
            answers.add("cancel");
        }
    };

    @BeforeClass
    public static void server() throws Exception {
        SdkTestSupport.startServer();
    }

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SdkTestSupport.awaitStart();
    }

    private AlertDialog showExit() throws Exception {
        SDKAgent.showExit(activity, listener);
        // Runs the work showExit posted, so the dialog is built and showing before it is fetched.
        SdkTestSupport.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The self exit ad is in the dialog and its show posted; returns its view. */
    private static SelfAdView assertSelfAdIn(AlertDialog dialog) {
        // The view is taken from the self interstitial singleton, and the root-view check proves
        // it is attached inside this dialog's window.
        SelfAdView view = ((SelfInterstitialAd) SelfInterstitialAd.getInstance()).adView;
        assertSame(dialog.getWindow().getDecorView(), view.getRootView());
        assertEquals("puzzleland", view.adData.name);
        // Exactly one show event is logged for the self ad.
        assertEquals(1, SdkTestSupport.logged("[show][self] com.example.puzzleland"));
        return view;
    }

    /** On a landscape screen a network native and the self native each lie wholly inside the dialog's content area. */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void exitFitsTheLoadedNativeInTheDialogAndLeavingCallsOnExit() throws Exception {
        JSONObject c = SdkTestSupport.sampleConfig();
        AlertDialog dialog = null;
        // Loads the exit page as a network native and then as the self native; put replaces pages
        // in the same config each round.
        for (String name : new String[] {"facebook", "self"}) {
            SdkTestSupport.load(c.put("pages", new JSONObject().put("exit", new JSONObject().put("name", name).put("type", "native"))));
            dialog = showExit();
            ViewGroup area = dialog.findViewById(android.R.id.custom);
            // The ad view sits three levels below the dialog's custom area, through the first
            // child at each level.
            View ad = ((ViewGroup) ((ViewGroup) area.getChildAt(0)).getChildAt(0)).getChildAt(0);
            int[] at = new int[2], room = new int[2];
            ad.getLocationInWindow(at);
            area.getLocationInWindow(room);
            // a pixel for rounding: the ad is centred on a whole pixel
            assertTrue(name, at[0] >= room[0] && at[0] + ad.getWidth() * ad.getScaleX() <= room[0] + area.getWidth() + 1);
            assertTrue(name, at[1] >= room[1] && at[1] + ad.getHeight() * ad.getScaleY() <= room[1] + area.getHeight() + 1);
        }
        // After the loop the dialog is the self native one, so its title is the self ad's.
        TextView title = dialog.findViewById(PackageConfig.getId("nativeAdTitle"));
        assertEquals("Puzzle Land", title.getText().toString());
        // NativeAdManager.load prepared the next native behind the dialog
        assertTrue(SelfNativeAd.getInstance().isLoaded());

        // Leaving through the positive button records exactly one exit answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.idle();
        assertEquals(Arrays.asList("exit"), answers);
    }

    @Test
    public void nativeOnButNothingLoadedGivesASelfAd() throws Exception {
        JSONObject c = SdkTestSupport.sampleConfig();
        // With an empty network list for native and a portrait image for the self native, the exit
        // dialog falls back to the self ad.
        c.getJSONObject("types").getJSONObject("native").put("ads", new JSONArray());
        c.getJSONObject("selfads").getJSONArray("native").getJSONObject(0).put("img",
                new JSONArray().put(new JSONObject().put("orientation", "p").put("path", "starracer_p.png")));
        SdkTestSupport.load(c);
        assertSelfAdIn(showExit());
    }

    @Test
    public void selfExitOnlyGivesASelfAdAndStayingOrBackCancels() throws Exception {
        JSONObject c = SdkTestSupport.sampleConfig();
        // selfExitOnly gives the self ad directly. A tap on it opens its market page, and the
        // negative button and a cancel of a second dialog each record cancel.
        c.getJSONObject("control").put("selfExitOnly", true);
        SdkTestSupport.load(c);
        AlertDialog dialog = showExit();
        assertSelfAdIn(dialog).performClick();
        assertEquals("market://details?id=com.example.puzzleland", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, SdkTestSupport.logged("[click][self] com.example.puzzleland"));

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SdkTestSupport.idle();
        showExit().cancel();
        SdkTestSupport.idle();
        assertEquals(Arrays.asList("cancel", "cancel"), answers);
    }
}
