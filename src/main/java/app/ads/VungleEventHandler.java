/*
 * Runs behind the proxy that VungleAdManager registers with the SDK, turning ad end, start,
 * unavailable and playable-change events into VideoAdListener calls.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Maps EventListener callbacks by name onto the manager's current listener. hashCode answers for
 * this handler, equals is the proxy's identity, and others return null.
 */
class VungleEventHandler implements InvocationHandler {

	final VungleAdManager manager;

	VungleEventHandler(VungleAdManager manager) {
		this.manager = manager;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("onAdEnd")) {
			Logger.log("vungle", SdkCore.videoType, "show on end");

			// A null first argument sends nothing; when it is true, onClick comes before onClose.
			if (manager.listener != null && args[0] != null) {

				if (((Boolean) args[0]).booleanValue()) {
					manager.listener.onClick();
				}

				manager.listener.onClose();
			}

		} else if (method.getName().equals("onAdStart")) {
			Logger.log("vungle", SdkCore.videoType, "show start");
			if (manager.listener != null) {
				manager.listener.onShow();
			}

		} else if (method.getName().equals("onAdUnavailable")) {

			Logger.log("vungle", SdkCore.videoType, "unavailable");

			if (manager.listener != null) {
				manager.listener.onLoadFailed();
			}

		} else if (method.getName().equals("onAdPlayableChanged")) {
			Logger.log("vungle", SdkCore.videoType, "playableChanged");

			// Only a change to playable counts: true logs a cache success and reports onLoaded
			// with the manager, while false is only logged.
			if (args[0] != null && ((Boolean) args[0]).booleanValue()) {
				Logger.log("vungle", SdkCore.videoType, "cache success");
				// load success
			}

			if (manager.listener != null && args[0] != null && ((Boolean) args[0]).booleanValue()) {
				manager.listener.onLoaded(manager);
			}

		} else if (method.getName().equals("hashCode")) {
			// Answered here because returning null for these int and boolean methods would fail
			// when the proxy unboxes the result.
			return hashCode();
		} else if (method.getName().equals("equals")) {
			return proxy == args[0];
		}

		return null;
	}
}
