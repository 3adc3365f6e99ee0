/*
 * Checks interstitials and gifts shown through SDKAgent's static calls. The configs come from
 * config(): the sample config with a chosen adMode, the interstitial's self ad on at most one
 * page, and a network list of the given names. closeAll runs the main looper and dismisses each
 * interstitial dialog in turn, naming each one self or network in showing order, so a chain of ads
 * can be compared as a string. The host listener records show, click and close in seen.
 */
package app.ads;

import static com.garvonia.lib.SDKAgent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.AdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;

/** Interstitials and gifts, from the example app's start. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private GameActivity a;
	/**
	 * Holds host callbacks in order; a new list per test instance.
	 */
	private final List<String> seen = new ArrayList<>();
	private final AdListener host = new AdListener() {
		public void onAdShow() {seen.add("show");}
		public void onAdClick() {seen.add("click");}
		public void onAdClose() {seen.add("close");}
	};

	@BeforeClass
	public static void server() throws Exception {
		SdkTestSupport.startServer();
	}

	@Before
	public void start() throws Exception {
		a = Robolectric.buildActivity(GameActivity.class).setup().get();
		SdkTestSupport.awaitStart();
	}

	/** Loads the sample config, the self interstitial on one page (or none) and only these networks */
	private static void load(int adMode, String page, String... networks) throws Exception {
		SdkTestSupport.load(config(adMode, page, networks));
	}

	private static JSONObject config(int adMode, String page, String... networks) throws Exception {
		// adMode picks what a gift tries first: -1 none, 1 the interstitial, 0 video.
		JSONObject c = SdkTestSupport.sampleConfig().put("adMode", adMode);
		JSONArray ads = new JSONArray();
		for (String name : networks) {
			// Each network entry uses its name as its id.
			ads.put(new JSONObject().put("name", name).put("id", name));
		}
		// org.json accepts the single-quoted array, so a page gives ['page'] and null gives an
		// empty self list.
		c.getJSONObject("types").getJSONObject("interstitial").put("ads", ads).put("self", new JSONArray(page == null ? "[]" : "['" + page + "']"));
		return c;
	}

	private static View onScreen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The interstitial's view is the first child of the dialog's content view; no dialog, or
		// one not showing, gives null.
		return dialog == null || !dialog.isShowing() ? null : ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper and closes each interstitial shown, naming them in order */
	private static String closeAll() {
		List<String> kinds = new ArrayList<>();
		shadowOf(Looper.getMainLooper()).idle();
		// After each dismiss the looper runs again so a queued next ad can show; for example,
		// SHOW_BEFORE yields [self, network].
		for (View view; (view = onScreen()) != null; shadowOf(Looper.getMainLooper()).idle()) {
			kinds.add(view instanceof SelfInterstitialView ? "self" : "network");
			ShadowDialog.getLatestDialog().dismiss();
		}
		return kinds.toString();
	}

	@Test
	public void selfInterstitialShowsItsImageOpensItsTargetAndPostsEvents() throws Exception {
		load(1, PAGE_MAIN);
		assertTrue(hasInterstitial(PAGE_MAIN));
		showInterstitial(a, PAGE_MAIN, host);
		SelfInterstitialView view = (SelfInterstitialView) onScreen();
		// Child 0 is the ad's image, with a drawable set; child 1 closes it.
		assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());
		view.getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.starracer", shadowOf(a).getNextStartedActivity().getDataString());
		view.getChildAt(1).performClick();
		// Empty because the close button already dismissed the only dialog.
		assertEquals("[]", closeAll());
		assertEquals("[show, click, close]", seen.toString());
		assertEquals(1, SdkTestSupport.logged("[show][interstitial] com.example.starracer"));
		assertEquals(1, SdkTestSupport.logged("[click][interstitial] com.example.starracer"));
		for (int i = 0; i < 2; i++) {   // two more events fill the batch that carries the click
			EventManager.getInstance().postEvent(null, "x", "x", null);
		}
		assertTrue(SdkTestSupport.posted("click", "interstitial", "com.example.starracer", PAGE_MAIN));
		// a page whose self ad is off, or no image cached: nothing
		assertFalse(hasInterstitial(PAGE_EXIT));
		// Deleting both cached images, landscape and portrait, leaves the main page with nothing
		// to show.
		for (String name : new String[] {"/starracer_l.png", "/starracer_p.png"}) {
			new File(SdkCore.iconDir + NameHashUtil.hash(name)).delete();
		}
		assertFalse(hasInterstitial(PAGE_MAIN));
	}

	@Test
	public void selfAdAnswersEachLoadOnceWhetherOrNotItShows() throws Exception {
		load(1, PAGE_MAIN);
		final List<String> calls = new ArrayList<>();
		InterstitialListener listener = new InterstitialListener() {
			public void onLoaded(InterstitialAdBase ad) {calls.add("loaded");}
			public void onError() {calls.add("error");}
			public void onShown() {calls.add("shown");}
			public void onClosed() {}
			public void onClicked() {}
		};
		InterstitialAdBase self = SelfAdManager.getInstance();
		// The exit load errors; the first main load is loaded and shown; the second errors while
		// the first is up, one answer per load.
		self.loadWithListener(a, listener, PAGE_EXIT);   // no self ad on that page
		self.loadWithListener(a, listener, PAGE_MAIN);
		self.loadWithListener(a, listener, PAGE_MAIN);   // the first is still showing
		assertEquals("[error, loaded, shown, error]", calls.toString());
		assertEquals("[self]", closeAll());
	}

	@Test
	public void networkInterstitialsAreCachedShownAndReportToTheHost() throws Exception {
		// Each network alone in the list, with no self page, so any ad shown is that network's.
		for (String network : new String[] {"facebook", "admob", "applovin", "fbnative"}) {
			load(1, null, network);
			assertTrue(network, hasInterstitial(PAGE_MAIN));
			seen.clear();
			showInterstitial(a, PAGE_MAIN, host);
			// For fbnative the touch goes to the first child of the on-screen view.
			View ad = network.equals("fbnative") ? ((ViewGroup) onScreen()).getChildAt(0) : onScreen();
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {   // a tap on the ad
				// A down and then an up at (1, 1) make a tap, which must reach the host as click.
				ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
			}
			assertEquals("[network]", closeAll());
			assertEquals(network, "[show, click, close]", seen.toString());
		}
	}

	@Test
	public void giftFollowsTheAdMode() throws Exception {
		// adMode -1 gives no gift, and 1 gives the self interstitial.
		load(-1, PAGE_GIFT);
		assertFalse(hasInterstitialGift(PAGE_GIFT));
		load(1, PAGE_GIFT);
		assertTrue(hasInterstitialGift(PAGE_GIFT));
		showInterstitialGift(a, PAGE_GIFT, host);
		assertEquals("[self]", closeAll());
		// In mode 0 the video path plays, so no interstitial dialog is left for closeAll; seen
		// ends with its show, click and close.
		load(0, PAGE_GIFT);   // video first: the video stand-in plays
		showInterstitialGift(a, PAGE_GIFT, host);
		assertEquals("[]", closeAll());
		assertEquals("[show, close, show, click, close]", seen.toString());
		// each fallback checks the switch of the ad it falls back to
		JSONObject c = config(0, PAGE_GIFT);
		// With video disabled, mode 0 falls back to the self interstitial.
		c.getJSONObject("types").getJSONObject("video").put("enabled", false);
		SdkTestSupport.load(c);
		seen.clear();
		showInterstitialGift(a, PAGE_GIFT, host);
		assertEquals("[self]", closeAll());
		c = config(1, null);
		// With the interstitial disabled and no self page in mode 1, a gift is still available and
		// comes through the video path.
		c.getJSONObject("types").getJSONObject("interstitial").put("enabled", false);
		SdkTestSupport.load(c);
		assertTrue(hasInterstitialGift(PAGE_GIFT));
		showInterstitialGift(a, PAGE_GIFT, host);
		assertEquals("[]", closeAll());
		assertEquals("[show, close, show, click, close]", seen.toString());
	}

	@Test
	public void theAskedSourceThenTheListOrderIsTakenAndRecommendShowsTheSelfAdBeforeOrAfter() throws Exception {
		load(1, PAGE_MAIN, "facebook", "admob");
		// An asked network in the list is returned; one not in the list gives the list's first,
		// facebook.
		assertSame(AdMobInterstitialAd.getInstance(), InterstitialManager.loadInterstitial("admob"));
		assertSame(FbInterstitialAd.getInstance(), InterstitialManager.loadInterstitial("vungle"));
		// recommend: the self ad before or after the network ad
		showInterstitial(a, true, SHOW_BEFORE, PAGE_MAIN, host);
		assertEquals("[self, network]", closeAll());
		// Across the two ads the host heard show twice and close once.
		assertEquals("[show, show, close]", seen.toString());
		showInterstitial(a, true, SHOW_AFTER, PAGE_MAIN, host);
		assertEquals("[network, self]", closeAll());
	}
}
