package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvonia.example.GameActivity;
import com.garvonia.lib.AdListener;
import com.garvonia.lib.SDKAgent;
import com.unity3d.ads.android.IUnityAdsListener;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	/** The host's AdListener and a provider's VideoAdListener: what reaches them */
	static class Recorder implements AdListener, VideoAdListener {
		final List<String> events = new ArrayList<String>();
		public void onAdShow() {events.add("show");}
		public void onAdClick() {events.add("click");}
		public void onAdClose() {events.add("close");}
		public void onShow() {events.add("show");}
		public void onClick() {events.add("click");}
		public void onClose() {events.add("close");}
		public void onLoadFailed() {events.add("failed");}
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
		c.getJSONObject("types").put("video", new JSONObject().put("enabled", enabled).put("ads", ads));
		SdkTestSupport.load(c);
	}

	private static Recorder showVideo(GameActivity activity) throws Exception {
		Recorder host = new Recorder();
		SDKAgent.showVideo(activity, host);
		SdkTestSupport.idle();
		return host;
	}

	@Test
	public void showVideoPlaysTheFirstConfiguredVideoInItsZone() throws Exception {
		assertTrue(SDKAgent.hasVideo());
		SDKAgent.setUntiyZoneId("rewarded");
		try {
			// unity is first in the sample config; its video ends unskipped: no click
			assertEquals(Arrays.asList("show", "close"), showVideo(activity).events);
		} finally {
			SDKAgent.setUntiyZoneId(null);
		}
		boolean zoneSet = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			zoneSet |= item.msg.endsWith("[unity][video] setZone zoneId=rewarded");
		}
		assertTrue(zoneSet);
	}

	@Test
	public void vungleAndAppLovinVideosReportShowClickClose() throws Exception {
		loadVideoAds(true, "vungle");
		assertTrue(SDKAgent.hasVideo());
		// once each, though VungleAdManager is set up again at every start and config
		assertEquals(Arrays.asList("show", "click", "close"), showVideo(activity).events);

		loadVideoAds(true, "applovin");
		assertTrue(SDKAgent.hasVideo());
		assertEquals(Arrays.asList("show", "click", "close"), showVideo(activity).events);
		assertTrue("the next video is preloaded", SDKAgent.hasVideo());
	}

	@Test
	public void pauseAndResumeReachTheProviders() throws Exception {
		Field paused = VunglePub.class.getDeclaredField("paused");
		paused.setAccessible(true);
		controller.pause();
		assertTrue(paused.getBoolean(VunglePub.getInstance()));
		controller.resume();
		assertFalse(paused.getBoolean(VunglePub.getInstance()));
	}

	@Test
	public void noVideoWhenTheTypeIsOffOrNoProviderIsListed() throws Exception {
		loadVideoAds(false, "unity", "vungle", "applovin");
		assertFalse(SDKAgent.hasVideo());
		assertTrue(showVideo(activity).events.isEmpty());

		loadVideoAds(true);
		assertFalse(SDKAgent.hasVideo());
		assertTrue(showVideo(activity).events.isEmpty());
	}

	@Test
	public void getProviderTakesTheNamedReadyOneThenTheConfigOrder() throws Exception {
		loadVideoAds(true, "applovin", "vungle", "unity");
		VideoAdProvider unity = UnityAdsManager.getInstance();
		VideoAdProvider vungle = VungleAdManager.getInstance();
		VideoAdProvider applovin = AppLovinVideoManager.getInstance();
		assertSame(vungle, VideoAdUtils.getProvider("vungle"));

		// a shown video is not ready again until its stand-in fetches the next one on the main looper
		unity.show(null);
		assertSame(applovin, VideoAdUtils.getProvider("unity"));
		applovin.show(null);
		assertSame(vungle, VideoAdUtils.getProvider("unity"));
		vungle.show(null);
		assertSame("the named one when none is ready", unity, VideoAdUtils.getProvider("unity"));
		assertNull(VideoAdUtils.getProvider("admob"));
		assertFalse(SDKAgent.hasVideo());
		SdkTestSupport.idle();
	}

	@Test
	public void completionFlagsSendClickBeforeClose() throws Exception {
		Recorder recorder = new Recorder();
		UnityAdsManager.getInstance().listener = recorder;
		UnityAdsHandler unity = new UnityAdsHandler(UnityAdsManager.getInstance());
		Method completed = IUnityAdsListener.class.getMethod("onVideoCompleted", String.class, boolean.class);
		unity.invoke(null, completed, new Object[] { "default", true });
		unity.invoke(null, completed, new Object[] { "default", false });
		unity.invoke(null, completed, new Object[] { null, true });
		assertEquals(Arrays.asList("click", "close", "close"), recorder.events);

		recorder.events.clear();
		VungleAdManager.getInstance().listener = recorder;
		VungleEventHandler vungle = new VungleEventHandler(VungleAdManager.getInstance());
		Method end = EventListener.class.getMethod("onAdEnd", boolean.class);
		vungle.invoke(null, end, new Object[] { true });
		vungle.invoke(null, end, new Object[] { false });
		assertEquals(Arrays.asList("click", "close", "close"), recorder.events);
	}
}
