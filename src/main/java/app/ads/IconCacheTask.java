/*
 * When self icon ads are enabled, this task fetches a self ad and binds it to the icon view,
 * creating that view in the manager's container on first use. It is posted to the main thread, and
 * each run fetches fresh data, which is how the refresh timer rotates the icon.
 */
package app.ads;

import android.widget.RelativeLayout;

class IconCacheTask implements Runnable {
	IconCacheTask(IconAdManager iconAdManager) {
		this.owner = iconAdManager;
	}

	final IconAdManager owner;

	@Override
	public void run() {
		try {
			if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.ICON, null)) {
				Logger.log("self", SdkCore.ICON, "cache start");
				owner.adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.ICON, null);
				// The view is created once per container, since init resets it to null. Before
				// init, activity and iconContainer are null; the resulting exception is caught and
				// logged.
				if (owner.iconView == null) {
					Logger.log("self", SdkCore.ICON, "adIcon == null");
					owner.iconView = new SelfAdIconView(owner.activity);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					owner.iconContainer.addView(owner.iconView, lp);
				}
				// adData may be null here; clickIcon null-checks the same getter's result.
				owner.iconView.bindAd(owner.adData);
				Logger.log("self", SdkCore.ICON, "cache end");
			}
		} catch (Exception e) {
			Logger.log("cache Icon error", e);
		}
	}
}
