/*
 * On each tick of IconAdManager's refresh timer, cacheIcon reposts icon caching from the timer
 * thread to the main thread.
 */
package app.ads;

import java.util.TimerTask;

class IconRefreshTask extends TimerTask {
	IconRefreshTask(IconAdManager iconAdManager) {
		this.owner = iconAdManager;
	}

	final IconAdManager owner;

	@Override
	public void run() {
		owner.cacheIcon();
	}
}
