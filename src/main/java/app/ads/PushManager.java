/*
 * Posts one notification for a weighted-random self ad of type push. Instead of launching the ad's
 * target directly, getTarget lets TaskRewardManager.openMarket run against a context that records
 * the activity or service it would start, then wraps that intent in a PendingIntent fired when the
 * notification is tapped.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.garvonia.lib.model.SelfAdData;

/**
 * 推送：为一个自有广告（类型 push）发通知，点击通知打开广告目标
 */
public class PushManager {
	private static final String TYPE_PUSH = "push";
	private static final int NOTIFICATION_ID = 1;
	private static PushManager instance = new PushManager();
	public static PushManager getInstance() {return instance;}

	public void show(Context context) {
		SelfAdData ad = FollowTaskManager.getInstance().getSelfAd(TYPE_PUSH, null);
		// No enabled push ad, or a target that starts nothing, means no notification.
		PendingIntent target = ad == null ? null : getTarget(context, ad);
		if (target == null) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel is needed on Android 8 and later; creating it again on each push is
			// harmless for an existing id.
			manager.createNotificationChannel(new NotificationChannel(TYPE_PUSH, "Apps", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, TYPE_PUSH);
		} else {
			builder = new Notification.Builder(context);
		}
		int icon = context.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
				.setContentTitle(ad.title).setContentText(ad.sdesc)
				.setContentIntent(target).setAutoCancel(true);
		// Fixed id 1, so each new push replaces the previous notification.
		manager.notify(NOTIFICATION_ID, builder.getNotification());
		Logger.log("self", TYPE_PUSH, "shown");
		EventManager.getInstance().postEvent(null, TYPE_PUSH, "show", ad);
	}

	/**
	 * TaskRewardManager.openMarket 会启动的 Activity 或服务（apk 下载），作为 PendingIntent
	 */
	private static PendingIntent getTarget(Context context, SelfAdData ad) {
		final Intent[] started = new Intent[2];
		// The overrides only record the intents, so nothing is launched while the target is built.
		TaskRewardManager.openMarket(new ContextWrapper(context) {
			@Override
			public void startActivity(Intent intent) {
				started[0] = intent;
			}

			@Override
			public ComponentName startService(Intent service) {
				started[1] = service;
				return service.getComponent();
			}
		}, ad, TYPE_PUSH);
		// FLAG_UPDATE_CURRENT with request code 0 refreshes one shared PendingIntent with the
		// latest ad's extras.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
		// A recorded service start, the apk download, wins over an activity start.
		if (started[1] != null) {
			return PendingIntent.getService(context, 0, started[1], flags);
		}
		return started[0] == null ? null : PendingIntent.getActivity(context, 0, started[0], flags);
	}
}
