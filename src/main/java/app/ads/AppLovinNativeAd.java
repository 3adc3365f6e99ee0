/*
 * Turns the next ad from AppLovinAdCache into a view built from the shared native layout, reading
 * every field through reflection. Its loadAd does nothing until the cache is ready. The first
 * isLoaded after the cache becomes ready triggers one bind using the application context. getView
 * hands out the wrapper and clears loaded, so each bound ad is taken once.
 */
package app.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * AppLovin 的 native 广告：广告来自 AppLovinAdCache（NativeCacheTask 先初始化它），
 * 只通过反射读取 com.applovin.nativeAds.AppLovinNativeAd，绑定在 AdLayouts.nativeAd() 布局上
 */
public class AppLovinNativeAd extends NativeAdBase {
	private static AppLovinNativeAd instance = new AppLovinNativeAd();
	public static AppLovinNativeAd getInstance() {return instance;}

	private boolean loaded = false;
	/**
	 * loadNotified makes the bind in isLoaded happen at most once per instance.
	 */
	private boolean loadNotified = false;
	private View adWrapper;

	private AppLovinNativeAd() {}

	/**
	 * 缓存就绪时取下一条广告绑定；没就绪时什么也不做
	 */
	@Override
	public void loadAd(Context context, AdConfig config) {
		// The config argument is never read, which lets isLoaded pass null.
		if (!AppLovinAdCache.getInstance().isReady()) {
			return;
		}
		// When the cache has no ad, loaded and the previous wrapper are left as they were.
		final Object ad = AppLovinAdCache.getInstance().nextAd();
		if (ad == null) {
			return;
		}
		try {
			final Class adClass = Class.forName("com.applovin.nativeAds.AppLovinNativeAd");
			View adView = LayoutInflater.from(context).inflate(PackageConfig.getLayoutId(AdLayouts.nativeAd()), null);
			((TextView) adView.findViewById(PackageConfig.getId("nativeAdTitle"))).setText((String) adClass.getMethod("getTitle").invoke(ad));
			((TextView) adView.findViewById(PackageConfig.getId("nativeAdDesc"))).setText((String) adClass.getMethod("getDescriptionText").invoke(ad));
			((TextView) adView.findViewById(PackageConfig.getId("nativeAdCallToAction"))).setText((String) adClass.getMethod("getCtaText").invoke(ad));
			// Icon and main image are given as URLs to the shared image loader, unlike AdMob,
			// which supplies drawables.
			SdkCore.getImageLoader().displayImage((String) adClass.getMethod("getIconUrl").invoke(ad), (ImageView) adView.findViewById(PackageConfig.getId("nativeAdIcon")));
			SdkCore.getImageLoader().displayImage((String) adClass.getMethod("getImageUrl").invoke(ad), (ImageView) adView.findViewById(PackageConfig.getId("nativeAdMedia")));
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ad.launchClickTarget(context)
					try {
						// Uses the clicked view's context rather than the one captured at load
						// time.
						adClass.getMethod("launchClickTarget", Context.class).invoke(ad, v.getContext());
					} catch (Exception e) {
						Logger.log("applovin native click error!", e);
					}
				}
			});
			adWrapper = NativeAdManager.wrap(context, adView);
			// Set only after every field is bound; any reflective failure leaves loaded unchanged.
			loaded = true;
		} catch (Exception e) {
			Logger.log("applovin native bind error!", e);
		}
	}

	/**
	 * 与 FacebookNativeAd 一样，缓存第一次就绪后的查询绑定第一条广告；之后由缓存任务的 loadAd 绑定
	 */
	@Override
	public boolean isLoaded() {
		if (!loadNotified && AppLovinAdCache.getInstance().isReady()) {
			loadNotified = true;
			// Uses the application context because no activity is available here.
			loadAd(SdkCore.getInstance().getApplication(), null);
		}
		Logger.log("applovin", SdkCore.NATIVE, "isLoaded=" + loaded);
		return loaded;
	}

	/**
	 * 取走视图后要等下一次加载
	 */
	@Override
	public View getView() {
		loaded = false;
		return adWrapper;
	}

	@Override
	public void fitToScreen(int width, int height) {
		NativeAdManager.place(adWrapper, width, height, 0, 0, true);
	}

	@Override
	public void positionAt(int width, int height, int x, int y) {
		NativeAdManager.place(adWrapper, width, height, x, y, false);
	}
}
