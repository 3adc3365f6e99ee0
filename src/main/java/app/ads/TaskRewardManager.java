/*
 * Reads manifest meta-data and the network type, opens self-ad targets, and tracks coin rewards
 * for tasks. Pending rewards are kept in a private preferences file, keyed by task. openMarket
 * adds one for an offer-wall install task whose app is absent, and follow adds one per social
 * account. execute later pays each finished entry and marks it in FollowTaskManager.doneTasks.
 */
package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvonia.lib.DownloadService;
import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.TaskActiveListener;
import com.garvonia.lib.model.SelfAdData;

import java.util.Locale;
import java.util.Map;

/**
 * 应用配置、网络类型，以及自有广告目标的打开
 */
public class TaskRewardManager {

	/**
	 * 应用 manifest 中 application 的 meta-data
	 */
	public static String getConfig(String key) {
		try {
			Context context = SdkCore.getInstance().getContext();
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			Object value = meta == null ? null : meta.get(key);
			// Non-string meta-data such as integers is converted with String.valueOf. A missing
			// bundle or key yields null.
			return value == null ? null : String.valueOf(value);
		} catch (Exception e) {
			Logger.logError("getConfig error " + key, e);
			return null;
		}
	}

	public static String getNetworkType() {
		ConnectivityManager manager = (ConnectivityManager) SdkCore.getInstance().getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// For example, a connected Wi-Fi network gives "wifi", and no active or connected network
		// gives "none".
		return info == null || !info.isConnected() ? "none" : String.valueOf(info.getTypeName()).toLowerCase(Locale.US);
	}

	/**
	 * 打开广告目标：action/uri，否则市场地址，否则 pkgname 的市场详情页，否则 weburl；
	 * 目标为 apk 时交给 DownloadService 下载；广告墙打开的安装任务在应用未安装时记下待发的金币
	 */
	public static void openMarket(Context context, SelfAdData ad, String type) {
		if (ad == null) {
			return;
		}
		// A reward is recorded only for the offer entry type, and only while the app is not yet
		// installed.
		if (SdkCore.offerEntry.equals(type) && "install".equals(ad.tasktype) && !isInstalled(ad.pkgname)) {
			rewards().edit().putInt(FollowTaskManager.taskKey(ad), ad.coins).apply();
		}
		Intent intent;
		if (!TextUtils.isEmpty(ad.action)) {
			intent = new Intent(ad.action);
			if (!TextUtils.isEmpty(ad.uri)) {
				intent.setData(Uri.parse(ad.uri));
			}
		} else {
			String url = ad.market != null && !TextUtils.isEmpty(ad.market.url) ? ad.market.url
					: !TextUtils.isEmpty(ad.pkgname) ? "market://details?id=" + ad.pkgname : ad.weburl;
			if (TextUtils.isEmpty(url)) {
				return;
			}
			// Direct APK links go to DownloadService instead of an Activity.
			if (url.endsWith(".apk")) {
				context.startService(new Intent(context, DownloadService.class).putExtra("download_url", url));
				return;
			}
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logError("open ad error " + type, e);
		}
	}

	/**
	 * 打开 feature 上 socialid 的主页（socialid 为完整地址时直接打开），记下待发的 coins；
	 * 宿主已设 SDKAgent.activeListener 时随即发放
	 */
	public static void follow(Context context, String feature, String socialid, int coins) {
		String url = socialid != null && socialid.contains("://") ? socialid : "https://www." + feature + ".com/" + socialid;
		rewards().edit().putInt("follow:" + feature + "/" + socialid, coins).apply();
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			Logger.logError("follow error " + url, e);
		}
		// The reward was recorded above, so it is paid even if no app could open the page.
		execute(SDKAgent.activeListener);
	}

	/**
	 * 已完成的任务（已关注，或广告墙打开后应用已安装）各向 listener 发放一次金币
	 */
	public static synchronized void execute(TaskActiveListener listener) {
		if (listener == null) {
			return;
		}
		SharedPreferences rewards = rewards();
		for (Map.Entry<String, ?> entry : rewards.getAll().entrySet()) {
			String task = entry.getKey();
			// Install tasks whose package is still absent stay pending. Every other key, including
			// follow entries, is paid at once.
			if (task.startsWith("install:") && !isInstalled(task.substring("install:".length()))) {
				continue;
			}
			// commit removes the entry synchronously before the listener runs, and the method is
			// synchronized, so a later execute call does not see an entry already paid.
			rewards.edit().remove(task).commit();
			FollowTaskManager.doneTasks().edit().putBoolean(task, true).apply();
			Logger.log("self", SdkCore.offerEntry, "task actived " + task);
			listener.onTaskActived((Integer) entry.getValue());
		}
	}

	private static boolean isInstalled(String pkgname) {
		try {
			SdkCore.getInstance().getContext().getPackageManager().getPackageInfo(pkgname, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 待发放的任务金币，按 FollowTaskManager.taskKey 记录
	 */
	private static SharedPreferences rewards() {
		return SdkCore.getInstance().getContext().getSharedPreferences("garvonia_task_reward", Context.MODE_PRIVATE);
	}
}
