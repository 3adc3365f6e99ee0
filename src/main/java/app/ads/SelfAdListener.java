package app.ads;

/**
 * Forwards view callbacks to the manager's current listener and logs each one. Show and click are
 * also tracked with the manager's key and ad data; close clears the key.
 */
class SelfAdListener implements InterstitialListener {
	final SelfAdManager manager;

	SelfAdListener(SelfAdManager manager) {
		this.manager = manager;
	}

	/**
	 * Only logged. The manager calls its own listener's onLoaded directly.
	 */
	@Override
	public void onLoaded(InterstitialAdBase ad) {
		Logger.log("self", SdkCore.INTERSTITIAL, "load success");

	}

	@Override
	public void onError() {
		Logger.log("self", SdkCore.INTERSTITIAL, "load failed");

		if (manager.listener != null) {
			manager.listener.onError();
		}
	}

	@Override
	public void onShown() {
		Logger.log("self", SdkCore.INTERSTITIAL, "show");

		EventManager.getInstance().postEvent(manager.key, SdkCore.INTERSTITIAL, "show",
				manager.adData);
		if (manager.listener != null) {
			manager.listener.onShown();
		}

	}

	@Override
	public void onClosed() {
		Logger.log("self", SdkCore.INTERSTITIAL, "close");
		manager.key = null;

		if (manager.listener != null) {
			manager.listener.onClosed();
		}

	}

	@Override
	public void onClicked() {
		Logger.log("self", SdkCore.INTERSTITIAL, "click");
		EventManager.getInstance().postEvent(manager.key, SdkCore.INTERSTITIAL, "click",
				manager.adData);

		if (manager.listener != null) {
			manager.listener.onClicked();
		}

	}
}
