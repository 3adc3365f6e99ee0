/*
 * Opens the recommended-apps page in WebActivity, but only when the online config lists at least
 * one more-app.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.garvonia.lib.activity.WebActivity;

/**
 * 更多推荐：在 WebActivity 中打开 morewall.html
 */
public class MoreAppManager {
	private static MoreAppManager instance = new MoreAppManager();
	public static MoreAppManager getInstance() {return instance;}

	private MoreAppManager() {}

	/**
	 * 打开更多推荐，没有推荐应用时不打开
	 */
	public void show(Activity activity) {
		Logger.log("self", SdkCore.moreEntry, "show");
		if (!isReady()) {
			return;
		}
		// Launched from the passed activity, so no new-task flag is needed.
		activity.startActivity(new Intent(activity, WebActivity.class).putExtra(WebActivity.AD_TYPE, SdkCore.moreEntry));
	}

	/**
	 * 配置中有推荐应用时为 true
	 */
	public boolean isReady() {
		// Copies the list only to test whether it is empty.
		return !FollowTaskManager.getInstance().getMoreApps().isEmpty();
	}
}
