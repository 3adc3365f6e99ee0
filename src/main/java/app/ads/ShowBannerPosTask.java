/*
 * Runnable that shows the banner at the given position only when a banner self ad exists. Any
 * exception is logged instead of thrown.
 */
package app.ads;

import android.app.Activity;

/**
 * 主线程展示横幅：配置中有横幅自有广告时，加到 Activity 内容的 position 位置
 */
public class ShowBannerPosTask implements Runnable {
	private final Activity activity;
	private final int position;

	public ShowBannerPosTask(Activity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			if (FollowTaskManager.getInstance().getSelfAd(BannerUtils.TYPE_BANNER, null) != null) {
				BannerManager.getInstance().showBanner(activity, position);
			}
		} catch (Exception e) {
			Logger.logError("show banner error", e);
		}
	}
}
