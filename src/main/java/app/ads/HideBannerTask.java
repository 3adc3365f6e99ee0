/*
 * Runnable that removes the banner from the given activity through BannerManager when run.
 */
package app.ads;

import android.app.Activity;

/**
 * 主线程移除 Activity 内容中的横幅
 */
public class HideBannerTask implements Runnable {
	private final Activity activity;

	public HideBannerTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		BannerManager.getInstance().removeBanner(activity);
	}
}
