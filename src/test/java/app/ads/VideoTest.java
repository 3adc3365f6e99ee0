/*
 * Tests rewarded video from the example app. SDKAgent.showVideo picks a provider, plays it, and
 * reports show, click and close to the host's AdListener. loadVideoAds replaces the sample
 * config's video section, and showVideo idles the main looper afterwards so the provider's posted
 * callbacks reach the Recorder. Other tests call VideoAdUtils.getProvider and the providers
 * directly, to check how readiness and config order choose the one that plays. One test reaches
 * into the unity handler to see what a skipped video forwards.
 */
package app.ads;

import static org.junit.Assert.*;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.AdListener;
import com.garvonia.lib.SDKAgent;
import com.unity3d.ads.android.IUnityAdsListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	/**
	 * Kept so the tests can drive the activity's lifecycle, as the pause and resume test does.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	/** The host's AdListener and a provider's VideoAdListener: what reaches them */
	static class Recorder implements AdListener, VideoAdListener {
		/**
		 * Both interfaces' show, click and close land in one list, so host and provider sequences
		 * compare alike; load results are ignored.
		 */
		final List<String> events = new ArrayList<String>();
		public void onAdShow() {events.add("show");}
		public void onAdClick() {events.add("click");}
		public void onAdClose() {events.add("close");}
		public void onShow() {events.add("show");}
		public void onClick() {events.add("click");}
		public void onClose() {events.add("close");}
		public void onLoadFailed() {}
		public void onLoaded(VideoAdProvider provider) {}
	}

	@BeforeClass
	public static void server() throws Exception {
		SdkTestSupport.startServer();
	}

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		SdkTestSupport.awaitStart();
	}

	private static void loadVideoAds(boolean enabled, String... names) throws Exception {
		JSONObject c = SdkTestSupport.sampleConfig();
		JSONArray ads = new JSONArray();
		for (String name : names) {
			ads.put(new JSONObject().put("name", name).put("id", name + "-video"));
		}
		// Replaces the whole video section, so only the given names are providers, each with the
		// id name + "-video".
		c.getJSONObject("types").put("video", new JSONObject().put("enabled", enabled).put("ads", ads));
		SdkTestSupport.load(c);
	}

	private Recorder showVideo() throws Exception {
		Recorder host = new Recorder();
		SDKAgent.showVideo(activity, host);
		// The host hears of the video only once the main looper runs what the provider posted.
		SdkTestSupport.idle();
		return host;
	}

	@Test
	public void showVideoPlaysTheFirstConfiguredVideoInItsZone() throws Exception {
		assertTrue(SDKAgent.hasVideo());
		// The zone must be set before showing; it is cleared afterwards so later tests see none.
		SDKAgent.setUntiyZoneId("rewarded");
		Recorder host = showVideo();
		SDKAgent.setUntiyZoneId(null);
		// unity is first in the sample config; its video is watched to the end: a click
		assertEquals(Arrays.asList("show", "click", "close"), host.events);
		assertEquals(1, SdkTestSupport.logged("[unity][video] setZone zoneId=rewarded"));
	}

	@Test
	public void vungleAndAppLovinVideosReportShowClickClose() throws Exception {
		loadVideoAds(true, "vungle");
		assertTrue(SDKAgent.hasVideo());
		// once each, though VungleAdManager is set up again at every start and config
		assertEquals(Arrays.asList("show", "click", "close"), showVideo().events);

		loadVideoAds(true, "applovin");
		assertTrue(SDKAgent.hasVideo());
		assertEquals(Arrays.asList("show", "click", "close"), showVideo().events);
		// After a full play the provider already holds another video, so hasVideo is true again.
		assertTrue("the next video is preloaded", SDKAgent.hasVideo());
	}

	@Test
	public void pauseAndResumeReachTheProviders() throws Exception {
		// VunglePub keeps its state in a private field, read here by reflection to see whether the
		// activity's pause reached it.
		Field paused = VunglePub.class.getDeclaredField("paused");
		paused.setAccessible(true);
		controller.pause();
		assertTrue(paused.getBoolean(VunglePub.getInstance()));
		controller.resume();
		assertFalse(paused.getBoolean(VunglePub.getInstance()));
	}

	@Test
	public void noVideoWhenTheTypeIsOffOrNoProviderIsListed() throws Exception {
		loadVideoAds(false, "unity");
		// With the type off, showVideo reports nothing to the host.
		assertTrue(showVideo().events.isEmpty());

		loadVideoAds(true);
		assertFalse(SDKAgent.hasVideo());
	}

	@Test
	public void getProviderTakesTheNamedReadyOneThenTheConfigOrder() throws Exception {
		loadVideoAds(true, "applovin", "vungle", "unity");
		VideoAdProvider unity = UnityAdsManager.getInstance();
		VideoAdProvider applovin = AppLovinVideoManager.getInstance();
		assertSame(VungleAdManager.getInstance(), VideoAdUtils.getProvider("vungle"));
		// a shown video is not ready again until its stand-in fetches the next one on the main looper
		unity.show(null);
		assertSame(applovin, VideoAdUtils.getProvider("unity"));
		applovin.show(null);
		VungleAdManager.getInstance().show(null);
		assertSame("the named one when none is ready", unity, VideoAdUtils.getProvider("unity"));
		// Lets the providers' posted fetches run before the test ends.
		SdkTestSupport.idle();
	}

	@Test
	public void aSkippedUnityVideoSendsNoClick() throws Exception {
		Recorder recorder = new Recorder();
		// The recorder is set as the provider's listener, so the handler's forwarded calls can be
		// seen.
		UnityAdsManager.getInstance().listener = recorder;
		UnityAdsHandler unity = new UnityAdsHandler(UnityAdsManager.getInstance());
		Method completed = IUnityAdsListener.class.getMethod("onVideoCompleted", String.class, boolean.class);
		// onVideoCompleted with true marks the video as skipped, so only close is forwarded and no
		// click.
		unity.invoke(null, completed, new Object[] { "default", true });
		assertEquals(Arrays.asList("close"), recorder.events);
	}
}
