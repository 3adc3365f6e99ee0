/*
 * Opens the task wall in WebActivity for a chosen task style, skipping it when FollowTaskManager
 * has no unfinished task of that style.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.activity.WebActivity;

/**
 * 广告墙：在 WebActivity 中打开 offerwall.html
 */
public class OfferManager {
	private static OfferManager instance = new OfferManager();
	public static OfferManager getInstance() {return instance;}

	private OfferManager() {}

	/**
	 * 打开广告墙，该类型没有任务时不打开
	 * @param style 列出的任务类型：SDKAgent.TASK_ALL、TASK_INSTALL、TASK_FOLLOW
	 */
	public void show(Context context, int style) {
		Logger.log("self", SdkCore.offerEntry, "show style " + style);
		// Uses getOffers, so tasks already completed do not count.
		if (FollowTaskManager.getInstance().getOffers(style).isEmpty()) {
			return;
		}
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra(WebActivity.AD_TYPE, SdkCore.offerEntry);
		intent.putExtra(WebActivity.AD_TASK_TYPE, style);
		if (!(context instanceof Activity)) {
			// A non-activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
			// start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 有未完成的任务时为 true
	 */
	public boolean isReady() {
		return !FollowTaskManager.getInstance().getOffers(SDKAgent.TASK_ALL).isEmpty();
	}
}
