package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.garvonia.lib.DownloadService;
import com.garvonia.lib.model.SelfAdData;

import java.util.Locale;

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
		return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase(Locale.US);
	}

	/**
	 * 打开广告目标：action/uri，否则市场地址，否则 pkgname 的市场详情页，否则 weburl；
	 * 目标为 apk 时交给 DownloadService 下载
	 */
	public static void openMarket(Context context, SelfAdData ad, String type) {
		if (ad == null) {
			return;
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
}
