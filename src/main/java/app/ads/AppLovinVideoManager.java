/*
 * Drives AppLovin rewarded video through reflection, holding one ad object per init. init resolves
 * the SDK classes, creates the video for the zone id, builds one proxy for the load, playback and
 * display listener interfaces, and starts a preload. isLoaded asks the SDK directly. show replaces
 * the current listener and plays only a ready video. The handler preloads again after each hide,
 * so there is always one request in flight between plays.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Drives AppLovin's rewarded video (AppLovinIncentivizedInterstitial) only through reflection. One proxy
 * serves as its load, playback and display listener and reports to the current listener; a fully watched
 * video sends onClick before onClose, like the completion flags of Unity and Vungle.
 */
public class AppLovinVideoManager extends VideoAdProvider {
	private static AppLovinVideoManager instance = new AppLovinVideoManager();
	public static AppLovinVideoManager getInstance() {return instance;}

	private Activity activity;
	private Class videoClass;
	private Class loadListenerClass;
	private Class rewardListenerClass;
	private Class playbackListenerClass;
	private Class displayListenerClass;
	private Object video;
	private Object sdkListener;

	private AppLovinVideoManager() {}

	/**
	 * Must run before isLoaded or show do anything: without a zone id it returns early, leaving
	 * video null.
	 */
	public void init(Activity c, AdConfig config) {
		if (config == null || TextUtils.isEmpty(config.id)) {
			Logger.log("applovin", SdkCore.videoType, "id is null!");
			return;
		}
		// config and activity are stored before any reflection, so they are kept even if init
		// fails.
		this.config = config;
		this.activity = c;

		try {
			Class sdkClass = Class.forName("com.applovin.sdk.AppLovinSdk");
			videoClass = Class.forName("com.applovin.adview.AppLovinIncentivizedInterstitial");
			loadListenerClass = Class.forName("com.applovin.sdk.AppLovinAdLoadListener");
			rewardListenerClass = Class.forName("com.applovin.sdk.AppLovinAdRewardListener");
			playbackListenerClass = Class.forName("com.applovin.sdk.AppLovinAdVideoPlaybackListener");
			displayListenerClass = Class.forName("com.applovin.sdk.AppLovinAdDisplayListener");
			Logger.log("applovin", SdkCore.videoType, "init start");

			// AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(context)).preload(listener)
			Object sdk = sdkClass.getMethod("getInstance", Context.class).invoke(null, c);
			// create is a static factory taking the zone id and the SDK instance.
			video = videoClass.getMethod("create", String.class, sdkClass).invoke(null, config.id, sdk);
			// The proxy has no reward listener interface; show passes null in that slot.
			sdkListener = Proxy.newProxyInstance(videoClass.getClassLoader(), new Class[] { loadListenerClass,
					playbackListenerClass, displayListenerClass }, new ListenerHandler());
			preload();
			Logger.log("applovin", SdkCore.videoType, "init end");
		} catch (Exception e) {
			Logger.logError("AppLovin video init failed!", e);
			// Clearing video makes isLoaded and show inert after a failed init; onLoadFailed goes
			// only to a listener set earlier.
			video = null;
			if (listener != null) {
				listener.onLoadFailed();
			}
		}
	}

	private void preload() {
		try {
			// The proxy is passed as the load listener, so adReceived and failedToReceiveAd reach
			// ListenerHandler.
			videoClass.getMethod("preload", loadListenerClass).invoke(video, sdkListener);
		} catch (Exception e) {
			Logger.logError("AppLovin video preload failed!", e);
		}
	}

	@Override
	public boolean isLoaded() {
		if (video != null) {
			try {
				// Any reflective failure is logged and treated as not ready.
				boolean ready = ((Boolean) videoClass.getMethod("isAdReadyToDisplay").invoke(video)).booleanValue();
				Logger.log("applovin", SdkCore.videoType, "isLoaded=" + ready);
				return ready;
			} catch (Exception e) {
				Logger.logException(e);
			}
		}
		return false;
	}

	/**
	 * The listener is replaced first. When no ad is ready nothing is shown and no callback is sent.
	 */
	@Override
	public void show(VideoAdListener l) {
		this.listener = l;
		// isLoaded also logs its result; this check is why showing nothing sends no callback.
		if (video != null && isLoaded()) {
			try {
				Logger.log("applovin", SdkCore.videoType, "start showVideo");
				// The stored activity is the context for playback; the proxy serves as both the
				// playback and the display listener.
				videoClass.getMethod("show", Context.class, rewardListenerClass, playbackListenerClass,
						displayListenerClass).invoke(video, activity, null, sdkListener, sdkListener);
			} catch (Exception e) {
				Logger.logError("Show Video Error! video=applovin", e);
				if (l != null) {
					l.onLoadFailed();
				}
			}
		}
	}

	/**
	 * Maps the SDK's callbacks by method name onto the current listener; once the video is hidden the
	 * next one is preloaded.
	 */
	private class ListenerHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			String name = method.getName();
			if (name.equals("adReceived")) {
				Logger.log("applovin", SdkCore.videoType, "cache success");
				if (listener != null) {
					listener.onLoaded(AppLovinVideoManager.this);
				}
			} else if (name.equals("failedToReceiveAd")) {
				Logger.log("applovin", SdkCore.videoType, "cache failed, errorCode=" + args[0]);
				if (listener != null) {
					listener.onLoadFailed();
				}
			} else if (name.equals("adDisplayed")) {
				Logger.log("applovin", SdkCore.videoType, "video showing");
				if (listener != null) {
					listener.onShow();
				}
			} else if (name.equals("videoPlaybackEnded")) {
				Logger.log("applovin", SdkCore.videoType, "video show end");
				// args[2] is the fully-watched flag. For example, a video closed halfway sends no
				// onClick, while one watched to the end sends onClick and later onClose on
				// adHidden.
				if (listener != null && ((Boolean) args[2]).booleanValue()) {
					listener.onClick();
				}
			} else if (name.equals("adHidden")) {
				Logger.log("applovin", SdkCore.videoType, "video hide");
				if (listener != null) {
					listener.onClose();
				}
				// Runs even with no listener, so the next video starts loading right after the
				// current one closes.
				preload();
			}
			return null;
		}
	}
}
