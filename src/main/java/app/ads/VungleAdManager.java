/*
 * Wraps the Vungle SDK through reflection. init fetches the VunglePub singleton, initializes it
 * with the app id and registers one proxy EventListener in a one-element array. The stored
 * vunglePub and vunglePubClass gate every later call, so before init gets that far isLoaded is
 * false and show, detach, resume and destroy do nothing. detachListener pauses the SDK and
 * unregisters that same array; onResume and destroy map to the SDK's onResume and onPause.
 * VungleEventHandler sends callbacks to the listener field, which show replaces.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class VungleAdManager extends VideoAdProvider {
	private static VungleAdManager ins = new VungleAdManager();

	private Object listenerArray;

	private Object vunglePub;

	private Activity activity;

	private Class eventListenerClass;

	private Class vunglePubClass;

	private VungleAdManager() {
	}

	public static VungleAdManager getInstance() {
		return ins;
	}

	public void init(Activity c, AdConfig config) {
		// A missing config or empty id is logged and nothing is stored.
		if (config == null || TextUtils.isEmpty(config.id)) {
			Logger.log("vungle", SdkCore.videoType, "id is null!");
			return;
		}

		// Stored before the already-initialized check, so a repeat call still updates config and
		// activity.
		this.config = config;
		this.activity = c;
		// Already set up: another init would register a second listener, and every callback would
		// reach the listener twice.
		if (vunglePub != null) {
			return;
		}

		try {
			eventListenerClass = Class.forName("com.vungle.publisher.EventListener");
			vunglePubClass = Class.forName("com.vungle.publisher.VunglePub");
		} catch (ClassNotFoundException e) {
			if (listener != null) {
				listener.onLoadFailed();
			}
			return;
		}

		Logger.log("vungle", SdkCore.videoType, "start init");

		Method method;
		try {
			method = vunglePubClass.getMethod("getInstance");
			vunglePub = method.invoke(null);

			method = vunglePubClass.getMethod("init", new Class[] { Context.class, String.class });
			method.invoke(vunglePub, new Object[] { c, config.id });

			Object listener = createListener();
			// addEventListeners takes an EventListener array, so a typed array of length one is
			// built with java.lang.reflect.Array; its runtime class is the parameter type looked
			// up next.
			listenerArray = Array.newInstance(eventListenerClass, 1);
			Array.set(listenerArray, 0, listener);

			method = vunglePubClass.getMethod("addEventListeners", new Class[] { listenerArray.getClass() });
			method.invoke(vunglePub, new Object[] { listenerArray });
			Logger.log("vungle", SdkCore.videoType, "end init");
		} catch (Exception e) {
			// vunglePub is set before init and listener registration, so after a failure there a
			// later init call returns early.
			Logger.logError("Vungle Inist Failed!", e);

			if (listener != null) {
				listener.onLoadFailed();
			}
		}

	}

	private Object createListener() {
		return Proxy.newProxyInstance(eventListenerClass.getClassLoader(), new Class[] { eventListenerClass },
				new VungleEventHandler(this));
	}

	@Override
	public void detachListener() {
		super.detachListener();
		
		if (vunglePub != null && vunglePubClass != null) {
			Method method = null;
			try {
				method = vunglePubClass.getMethod("onPause");
				// onPause runs before the listener array is removed; the listener field is already
				// null, and exceptions are printed and swallowed.
				method.invoke(vunglePub);

				if (listenerArray != null) {
					method = vunglePubClass.getMethod("removeEventListeners", new Class[] { listenerArray.getClass() });
					method.invoke(vunglePub, new Object[] { listenerArray });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public boolean isLoaded() {
		if (vunglePub != null && vunglePubClass != null) {
			Method method = null;
			try {
				method = vunglePubClass.getMethod("isAdPlayable");
				// Any exception, including a null result failing to unbox, reports not loaded.
				boolean playable = ((Boolean) method.invoke(vunglePub)).booleanValue();
				Logger.log("vungle", SdkCore.videoType, "isLoaded=" + playable);
				return playable;
			} catch (Exception e) {
				Logger.logError("vungel isLoaded Exception", e);
				return false;
			}
		}
		return false;
	}

	@Override
	public void show(VideoAdListener l) {
		this.listener = l;

		if (vunglePub != null && vunglePubClass != null) {
			Method method = null;
			try {
				method = vunglePubClass.getMethod("isAdPlayable");
				boolean playable = ((Boolean) method.invoke(vunglePub)).booleanValue();

				// If no ad is playable nothing happens and the listener is not told.
				if (playable) {
					Logger.log("vungle", SdkCore.videoType, "start showVideo");
					method = vunglePubClass.getMethod("playAd");
					method.invoke(vunglePub);
				}

			} catch (Exception e) {
				Logger.logError("Show Video Error! video=vungle", e);

				if (l != null) {
					l.onLoadFailed();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (vunglePub != null && vunglePubClass != null) {
			Method method = null;
			try {
				method = vunglePubClass.getMethod("onResume");
				method.invoke(vunglePub);
			} catch (Exception e) {
				e.printStackTrace();
				// Resume failures report onLoadFailed to the current listener.
				if (listener != null) {
					listener.onLoadFailed();
				}
			}
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (vunglePub != null && vunglePubClass != null) {
			Method method = null;
			try {
				// destroy pauses the SDK but leaves the event listener registered.
				method = vunglePubClass.getMethod("onPause");
				method.invoke(vunglePub);
			} catch (Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener.onLoadFailed();
				}
			}
		}
	}
}
