package app.ads;

/**
 * Forwards view callbacks to the manager's current listener and logs each one. Show and click are
 * also tracked with the manager's key and ad data.
 */
class SelfAdListener implements InterstitialListener {
	final SelfAdManager manager;

	SelfAdListener(SelfAdManager selfadmanager) {
		super();
		manager = selfadmanager;
	}

	/**
	 * Only logged. The manager calls its own listener's onLoaded directly.
	 */
	@Override
	public void onLoaded(InterstitialAdBase ad) {
		Logger.log("self", SdkCore.interstitialType, "load success");

	}

	@Override
	public void onLoadFailed() {
		Logger.log("self", SdkCore.interstitialType, "load failed");

		if (manager.listener != null) {
			manager.listener.onLoadFailed();
		}
	}

	@Override
	public void onShow() {
		Logger.log("self", SdkCore.interstitialType, "show");

		EventManager.getInstance().trackEvent(manager.key, SdkCore.interstitialType, "show",
				manager.adData);
		if (manager.listener != null) {
			manager.listener.onShow();
		}

	}

	@Override
	public void onClose() {
		Logger.log("self", SdkCore.interstitialType, "close");

		if (manager.listener != null) {
			manager.listener.onClose();
		}

	}

	@Override
	public void onClick() {
		Logger.log("self", SdkCore.interstitialType, "click");
		EventManager.getInstance().trackEvent(manager.key, SdkCore.interstitialType, "click",
				manager.adData);

		if (manager.listener != null) {
			manager.listener.onClick();
		}

	}
}
