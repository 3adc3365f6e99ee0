/*
 * Central SDK singleton: init records the application, prepares the image cache directory, works
 * out whether this is the first launch and requests the online config. onConfigLoaded then starts
 * ad caching and downloads self-ad icons and images. The class also acts as the image loader,
 * keeping downloaded files in iconDir under hashed names and skipping URLs already cached or
 * already being fetched.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.model.SelfAdData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * SDK 核心：启动、拉取在线配置、自有广告图片缓存
 */
public class SdkCore {
	public static final String INTERSTITIAL = "interstitial";
	public static final String NATIVE = "native";
	public static final String videoType = "video";
	/** icon 广告 */
	public static final String ICON = "icon";
	/** 退出对话框里的自有广告 */
	public static final String SELF_AD = "self";
	public static final String offerEntry = "offer";
	public static final String moreEntry = "more";
	public static final String CONFIG_URL = "/config";
	public static final String EVENT_URL = "/event";

	public static String unityZoneId;
	/** 广告墙上的货币名称 */
	public static String offerCoins;
	/** 图片服务地址，默认为服务端地址 */
	public static String imageHost;
	/** 图片缓存目录，以 / 结尾 */
	public static String iconDir;

	private static SdkCore instance = new SdkCore();
	public static SdkCore getInstance() {return instance;}

	private Application application;
	private String userType;
	/**
	 * URLs being downloaded right now; synchronized because callers add to it and worker threads
	 * remove from it.
	 */
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

	private SdkCore() {}

	public void init(Application app) {
		application = app;
		iconDir = app.getFilesDir().getAbsolutePath() + "/garvonia_images/";
		new File(iconDir).mkdirs();
		AnalyticsConfig.server = TaskRewardManager.getConfig("SDK_SERVER");
		imageHost = AnalyticsConfig.server;
		android.content.SharedPreferences prefs = app.getSharedPreferences("garvonia", Context.MODE_PRIVATE);
		// Whether first_start existed decides new versus old; putLong writes back the stored time,
		// so the first launch time is kept.
		userType = prefs.contains("first_start") ? "old" : "new";
		prefs.edit().putLong("first_start", prefs.getLong("first_start", System.currentTimeMillis())).apply();
		EventManager.getInstance().initStatistics();
		try {
			String body = new JSONObject().put("host", TaskRewardManager.getConfig("APP_KEY")).toString();
			// The reply is handled by ConfigCallback on the HttpClient worker thread.
			HttpClient.post(AnalyticsConfig.getUrl(CONFIG_URL), body, new ConfigCallback(this));
		} catch (Exception e) {
			Logger.logError("config request error", e);
		}
	}

	public Application getApplication() {
		return application;
	}

	public Context getContext() {
		return application;
	}

	/**
	 * new：首次启动，old：之后的启动
	 */
	public String getUserType() {
		return userType;
	}

	/**
	 * 在线配置已加载：开始缓存配置中开启的广告，并下载自有广告的图标和图片
	 */
	void onConfigLoaded() {
		InterstitialManager.cacheInterstitial();
		NativeAdManager.cacheNative();
		final Activity activity = SDKAgent.getCurrentActivity();
		if (activity != null) {
			// Video SDKs are initialised on the main thread with the current activity; without a
			// current activity, both this step and icon caching are skipped.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					VideoAdUtils.initAll(activity);
				}
			});
			IconAdManager.getInstance().cacheIcon();
		}
		// Every icon and image of every self ad is queued for download; fetch skips URLs that are
		// already cached or being fetched.
		for (SelfAdData ad : FollowTaskManager.getInstance().getAllAds()) {
			if (ad.icon != null) {
				download(ad.getIconUrl());
			}
			if (ad.img != null) {
				for (AdImage image : ad.img) {
					download(AnalyticsConfig.buildUrl(imageHost, getConfig().getResourcePath(), image.path));
				}
			}
		}
		Logger.log("online config loaded");
	}

	public static OnlineParamManager getConfig() {
		return OnlineParamManager.getInstance();
	}

	/**
	 * 在线配置要求屏蔽广告时，所有展示调用都不生效
	 */
	public static boolean isBlocked() {
		return OnlineParamManager.getInstance().isBlocked();
	}

	public static SdkCore getImageLoader() {
		return instance;
	}

	/**
	 * 缓存文件名为 NameHashUtil.hash("/" + 地址的最后一段)
	 */
	private static File cacheFile(String url) {
		return new File(iconDir + NameHashUtil.hash("/" + url.substring(url.lastIndexOf("/") + 1)));
	}

	public boolean isCached(String url) {
		// False before init, while iconDir is still null.
		return url != null && iconDir != null && cacheFile(url).exists();
	}

	public void download(String url) {
		fetch(url, null);
	}

	/**
	 * 显示图片：已缓存则直接显示，否则下载后在主线程显示
	 */
	public void displayImage(String url, ImageView view) {
		if (isCached(url)) {
			view.setImageBitmap(BitmapFactory.decodeFile(cacheFile(url).getPath()));
		} else if (url != null) {
			fetch(url, view);
		}
	}

	private void fetch(final String url, final ImageView view) {
		// add returns false when the URL is already downloading, so each URL has at most one
		// download thread at a time.
		if (isCached(url) || !downloading.add(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Relative paths are resolved against imageHost and the configured resource path.
				String full = url.startsWith("http") ? url : AnalyticsConfig.buildUrl(imageHost, getConfig().getResourcePath(), url);
				try {
					byte[] data = HttpClient.fetch(full, null);
					// The data is written to a .tmp file and then renamed, so a partial download
					// never looks cached to isCached.
					File tmp = new File(cacheFile(url).getPath() + ".tmp");
					FileOutputStream out = new FileOutputStream(tmp);
					out.write(data);
					out.close();
					tmp.renameTo(cacheFile(url));
					if (view != null) {
						// The view is updated on the main thread, where displayImage now finds the
						// file cached.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								displayImage(url, view);
							}
						});
					}
				} catch (Exception e) {
					Logger.log("image download error " + full, e);
				} finally {
					// Removed even on failure, so a later call can retry the URL.
					downloading.remove(url);
				}
			}
		}).start();
	}
}
