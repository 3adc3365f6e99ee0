/*
 * Receives Unity Ads listener calls through a dynamic proxy and dispatches on method name alone,
 * logging each. Fetch results, show and completion go to the manager's current listener; hide and
 * start are only logged, and every call returns null.
 */
package app.ads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class UnityAdsHandler implements InvocationHandler {

	final UnityAdsManager manager;

	UnityAdsHandler(UnityAdsManager manager) {
		this.manager = manager;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("onFetchCompleted")) {

			Logger.log("unity", SdkCore.videoType, "cache success");

			if (manager.listener != null) {
				// The manager itself is passed as the provider that loaded.
				manager.listener.onLoaded(manager);
			}
		} else if (method.getName().equals("onFetchFailed")) {
			Logger.log("unity", SdkCore.videoType, "cache failed");

			if (manager.listener != null) {
				manager.listener.onLoadFailed();
			}
		} else if (method.getName().equals("onHide")) {
			Logger.log("unity", SdkCore.videoType, "video hide");

		} else if (method.getName().equals("onShow")) {
			Logger.log("unity", SdkCore.videoType, "video showing");
			if (manager.listener != null) {
				manager.listener.onShow();
			}

		} else if (method.getName().equals("onVideoCompleted")) {
			Logger.log("unity", SdkCore.videoType, "video show end");
			// Both arguments must be non-null or nothing is sent. A video that was not skipped
			// sends onClick before onClose.
			if (manager.listener != null && args[0] != null && args[1] != null) {
				if (!((Boolean) args[1]).booleanValue()) {
					manager.listener.onClick();
				}

				manager.listener.onClose();
			}

		} else if (method.getName().equals("onVideoStarted")) {
			Logger.log("unity", SdkCore.videoType, "video show start");
		}

		return null;
	}
}
