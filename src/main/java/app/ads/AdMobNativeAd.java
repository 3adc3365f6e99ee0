/*
 * Loads one AdMob native app-install ad through reflection and binds it into a
 * NativeAppInstallAdView holding the shared native layout. The proxy listener calls bind on a
 * successful load; bind fills each asset view, registers it with the ad view, and wraps the
 * result. The loaded flag is set only after binding succeeds and is cleared when getView hands the
 * view out, so each loaded ad is taken once.
 */
package app.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

/**
 * AdMob 的 native（应用安装）广告，只通过反射调用 AdMob SDK：
 * new AdLoader.Builder(context, id).forAppInstallAd(listener).build().loadAd(new AdRequest.Builder().build())，
 * 加载到的广告绑定在 NativeAppInstallAdView 中的 AdLayouts.nativeAd() 布局上
 */
public class AdMobNativeAd extends NativeAdBase {
	private static AdMobNativeAd instance = new AdMobNativeAd();
	public static AdMobNativeAd getInstance() {return instance;}

	private static final String FORMATS = "com.google.android.gms.ads.formats.";

	/**
	 * loaded goes true only in bind and false only in getView; adWrapper keeps the last bound view
	 * even after it is taken.
	 */
	private boolean loaded = false;
	private View adWrapper;

	private AdMobNativeAd() {}

	@Override
	public void loadAd(final Context context, AdConfig config) {
		// Without a unit id no request is made and loaded stays as it was.
		if (config == null || TextUtils.isEmpty(config.id)) {
			Logger.log("admob", SdkCore.NATIVE, "id is null!");
			return;
		}
		try {
			Class listenerClass = Class.forName(FORMATS + "NativeAppInstallAd$OnAppInstallAdLoadedListener");
			Class builderClass = Class.forName("com.google.android.gms.ads.AdLoader$Builder");
			Class requestBuilderClass = Class.forName("com.google.android.gms.ads.AdRequest$Builder");
			Object listener = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[]{listenerClass}, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					// Only the success callback is handled. args[0] is the loaded ad object passed
					// to bind.
					if (method.getName().equals("onAppInstallAdLoaded")) {
						Logger.log("admob", SdkCore.NATIVE, "load success");
						bind(context, args[0]);
					}
					return null;
				}
			});
			Object builder = builderClass.getConstructor(Context.class, String.class).newInstance(context, config.id);
			builderClass.getMethod("forAppInstallAd", listenerClass).invoke(builder, listener);
			Object adLoader = builderClass.getMethod("build").invoke(builder);
			Object request = requestBuilderClass.getMethod("build").invoke(requestBuilderClass.getConstructor().newInstance());
			// loadAd is found by the request's runtime class rather than a looked-up class.
			adLoader.getClass().getMethod("loadAd", request.getClass()).invoke(adLoader, request);
		} catch (Exception e) {
			Logger.log("admob native load error!", e);
		}
	}

	private void bind(Context context, Object ad) {
		try {
			Class adClass = Class.forName(FORMATS + "NativeAppInstallAd");
			Class viewClass = Class.forName(FORMATS + "NativeAppInstallAdView");
			// The layout is inflated into the SDK view so that the SDK can track the child views
			// registered below.
			ViewGroup adView = (ViewGroup) viewClass.getConstructor(Context.class).newInstance(context);
			LayoutInflater.from(context).inflate(PackageConfig.getLayoutId(AdLayouts.nativeAd()), adView);
			// 每行：布局中的视图、取素材的方法、在 NativeAppInstallAdView 上登记该视图的方法
			String[][] assets = {{"nativeAdTitle", "getHeadline", "setHeadlineView"}, {"nativeAdDesc", "getBody", "setBodyView"},
					{"nativeAdCallToAction", "getCallToAction", "setCallToActionView"}, {"nativeAdIcon", "getIcon", "setIconView"},
					{"nativeAdMedia", "getImages", "setImageView"}};
			// Each row pairs a layout view, a getter on the ad, and the setter that registers the
			// view. For example, the title row sets the headline text on nativeAdTitle and then
			// calls setHeadlineView with it.
			for (String[] asset : assets) {
				View view = adView.findViewById(PackageConfig.getId(asset[0]));
				Object value = adClass.getMethod(asset[1]).invoke(ad);
				// 大图取第一张
				if (value instanceof List) {
					// getImages returns a list, so only its first image is used, and an empty list
					// leaves no image.
					value = ((List) value).isEmpty() ? null : ((List) value).get(0);
				}
				// A null text is set as-is, while a null image leaves the ImageView untouched. The
				// view is registered in both cases.
				if (view instanceof TextView) {
					((TextView) view).setText((CharSequence) value);
				} else if (value != null) {
					((ImageView) view).setImageDrawable((Drawable) Class.forName(FORMATS + "NativeAd$Image").getMethod("getDrawable").invoke(value));
				}
				viewClass.getMethod(asset[2], View.class).invoke(adView, view);
			}
			// setNativeAd is called after every asset view is registered.
			viewClass.getMethod("setNativeAd", Class.forName(FORMATS + "NativeAd")).invoke(adView, ad);
			adWrapper = NativeAdManager.wrap(context, adView);
			// If any reflective step above throws, loaded stays false and the previous wrapper is
			// kept.
			loaded = true;
		} catch (Exception e) {
			Logger.log("admob native bind error!", e);
		}
	}

	@Override
	public boolean isLoaded() {
		Logger.log("admob", SdkCore.NATIVE, "isLoaded=" + loaded);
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
		// Scales the wrapper to fill the given area at the origin; positionAt instead places it at
		// x, y.
		NativeAdManager.place(adWrapper, width, height, 0, 0, true);
	}

	@Override
	public void positionAt(int width, int height, int x, int y) {
		NativeAdManager.place(adWrapper, width, height, x, y, false);
	}
}
