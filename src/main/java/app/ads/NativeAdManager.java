/*
 * Selects a native ad and places its view over an Activity. Static helpers check and pick among
 * the AdMob, Facebook, AppLovin and self native singletons and post cache refills. The singleton
 * holds one full-screen container that init adds to the window, showNative fills with the chosen
 * view and hideNative empties. Before init, showNative shows nothing and hideNative does nothing.
 * wrap and place give the AdMob and AppLovin views the same 320x250 dp wrapper and scaling that
 * FacebookNativeAd uses.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvonia.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

/**
 * native 广告的选取和缓存，也是游戏界面上的 native：init 在 Activity 的窗口上放一个全屏容器，showNative 把
 * loadNative 选出的广告视图放进去并用 positionAt 定位，hideNative 移除
 */
public class NativeAdManager {
	
	/**
	 * The check order is fixed here rather than taken from the config: self, then AdMob, Facebook
	 * and AppLovin. Calling FacebookNativeAd.isLoaded can build that ad's view the first time its
	 * cache is ready.
	 */
	public static boolean hasNative() {
    	try {
    		if(SelfNativeAd.getInstance().isLoaded()){
    			return true;
    		}
    		if (AdMobNativeAd.getInstance().isLoaded()) {
    			return true;
			}
    		if (FacebookNativeAd.getInstance().isLoaded()) {
    			return true;
    		}
    		if (AppLovinNativeAd.getInstance().isLoaded()) {
    			return true;
    		}
    	} catch (final Exception e) {
    		Logger.logError("hasNative e", e);
    	}
    	return false;
    }

	/**
	 * The named ad is returned if it is loaded. Otherwise the first loaded network in
	 * OnlineParamManager's order is used, and failing that the self ad when enabled, whether or
	 * not it is loaded. The config scan itself never picks the self ad.
	 */
	public static NativeAdBase loadNative(String tip) {
		NativeAdBase nativeAd = null;
		try {
			if ("admob".equals(tip)) {
				nativeAd = AdMobNativeAd.getInstance();
			}else if ("facebook".equals(tip)) {
				nativeAd = FacebookNativeAd.getInstance();
			}else if ("applovin".equals(tip)) {
				nativeAd = AppLovinNativeAd.getInstance();
			}else if ("self".equals(tip)) {
				nativeAd = SelfNativeAd.getInstance();
			}
			
			if (nativeAd == null || !nativeAd.isLoaded()) {
				AdConfig[] configs = OnlineParamManager.getInstance().getAdConfigs(SdkCore.NATIVE);
				if(configs!=null){
					for (AdConfig config : configs) {
    					if ("admob".equals(config.name)) {
    	    				if (AdMobNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AdMobNativeAd.getInstance();
    	    					Logger.log("admob", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("facebook".equals(config.name)) {
    	    				if (FacebookNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = FacebookNativeAd.getInstance();
    	    					Logger.log("facebook", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("applovin".equals(config.name)) {
    	    				if (AppLovinNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AppLovinNativeAd.getInstance();
    	    					Logger.log("applovin", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    			}
    					
    				}
				}
				
				if (nativeAd == null || !nativeAd.isLoaded()) {
					if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null)) {
						nativeAd = SelfNativeAd.getInstance();
						Logger.log("self", SdkCore.NATIVE, "data fill");
					}
				}
			}
			
		} catch (Exception e) {
			Logger.logError("isLoadNative e", e);
		}
		
		return nativeAd;
	}

	public static void cacheNative() {
    	new Handler(Looper.getMainLooper()).post(new NativeCacheTask());
    }

	/**
	 * Differs from loadNative only in calling SelfNativeAd.prepare before the self ad is picked,
	 * both for the tip "self" and for the fallback.
	 */
	public static NativeAdBase loadNativeOnExit(String tip) {
		NativeAdBase nativeAd = null;
		try {
			if ("admob".equals(tip)) {
				nativeAd = AdMobNativeAd.getInstance();
			}else if ("facebook".equals(tip)) {
				nativeAd = FacebookNativeAd.getInstance();
			}else if ("applovin".equals(tip)) {
				nativeAd = AppLovinNativeAd.getInstance();
			}else if ("self".equals(tip)) {
				SelfNativeAd.getInstance().prepare(SdkCore.getInstance().getApplication(), null);
				nativeAd = SelfNativeAd.getInstance();
			}
			
			if (nativeAd == null || !nativeAd.isLoaded()) {
				AdConfig[] configs = OnlineParamManager.getInstance().getAdConfigs(SdkCore.NATIVE);
				if(configs!=null){
					for (AdConfig config : configs) {
    					if ("admob".equals(config.name)) {
    	    				if (AdMobNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AdMobNativeAd.getInstance();
    	    					Logger.log("admob", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("facebook".equals(config.name)) {
    	    				if (FacebookNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = FacebookNativeAd.getInstance();
    	    					Logger.log("facebook", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    				
    	    			}else if ("applovin".equals(config.name)) {
    	    				if (AppLovinNativeAd.getInstance().isLoaded()) {
    	    					nativeAd = AppLovinNativeAd.getInstance();
    	    					Logger.log("applovin", SdkCore.NATIVE, "data fill");
    	    					break;
    	    				}
    	    			}
    					
    				}
				}
				
				if (nativeAd == null || !nativeAd.isLoaded()) {
					if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null)) {
						SelfNativeAd.getInstance().prepare(SdkCore.getInstance().getApplication(), null);
						nativeAd = SelfNativeAd.getInstance();
						Logger.log("self", SdkCore.NATIVE, "data fill");
					}
				}
			}
			
		} catch (Exception e) {
			Logger.logError("isLoadNativeByExit e", e);
		}
		
		return nativeAd;
	}

	private static NativeAdManager instance = new NativeAdManager();
	public static NativeAdManager getInstance() {return instance;}

	private RelativeLayout nativeContainer;

	private NativeAdManager() {}

	/**
	 * 初始化native：容器在 decor view 中、内容之上，展示前隐藏
	 */
	public void init(Activity activity) {
		// Each call adds a new container to the given window and replaces the reference to any
		// earlier one.
		nativeContainer = new RelativeLayout(activity);
		nativeContainer.setVisibility(View.GONE);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(nativeContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 是否有可展示的native；网络和自有 native 都关闭时为 false，之前缓存的广告也不算
	 */
	public boolean isReady() {
		return isOn() && hasNative();
	}

	/**
	 * 刷新缓存：加载还没就绪的自有和网络 native 广告
	 */
	public void load() {
		cacheNative();
	}

	void showNative(int x, int y, int width, int height) {
		try {
			// When both switches are off nothing is picked, even if an ad is cached.
			NativeAdBase nativeAd = isOn() ? loadNative(null) : null;
			// loadNative 可能返回未加载的自有广告
			if (nativeAd != null && nativeAd.isLoaded() && nativeContainer != null) {
				View view = nativeAd.getView();
				// A view can have only one parent, so it is removed from any earlier parent before
				// being added here.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				// Clears a previously shown ad so that the container holds only one.
				nativeContainer.removeAllViews();
				// 加进 RelativeLayout 后 positionAt 取到的是 RelativeLayout.LayoutParams
				nativeContainer.addView(view);
				nativeContainer.setVisibility(View.VISIBLE);
				nativeAd.positionAt(width, height, x, y);
				Logger.log("native", SdkCore.NATIVE, "show");
			}
		} catch (Exception e) {
			Logger.logError("showNative e", e);
		}
		// 展示的广告已被取走，缓存下一条
		load();
	}

	void hideNative() {
		if (nativeContainer != null) {
			// Does nothing before init.
			nativeContainer.removeAllViews();
			nativeContainer.setVisibility(View.GONE);
		}
	}

	private static boolean isOn() {
		// True if either network natives or the self native is switched on. isReady and showNative
		// use it to ignore cached ads when both are off.
		return OnlineParamManager.isTypeEnabled(SdkCore.NATIVE) || OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null);
	}

	/**
	 * AdMob、AppLovin 的 native 视图：与 FacebookNativeAd 一样，adView 以 320x250 dp 居中放在同样大小的外层里
	 */
	static RelativeLayout wrap(Context context, View adView) {
		// At density 2 the view and its wrapper are 640 by 500 pixels.
		int adWidth = (int) (AdSize.getDensity() * 320);
		int adHeight = (int) (AdSize.getDensity() * 250);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth, adHeight);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		adView.setLayoutParams(lp);
		RelativeLayout wrapper = new RelativeLayout(context);
		wrapper.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
		wrapper.addView(adView);
		return wrapper;
	}

	/**
	 * wrap 的外层的 positionAt（fit 为 false）和 fitToScreen（fit 为 true），同 SelfNativeAd：宽高 -1 为屏幕宽高，
	 * 位置 -1 为居中，区域不超过屏幕；按比例缩放进区域并在区域中居中。fitToScreen 不平移，竖屏时布局大小取缩放后的大小
	 */
	static void place(View wrapper, int width, int height, int x, int y, boolean fit) {
		// The unscaled size is read from the wrapped child, so the wrapper must be a ViewGroup
		// whose first child carries the size set by wrap.
		ViewGroup.LayoutParams base = ((ViewGroup) wrapper).getChildAt(0).getLayoutParams();
		if (width == -1) {
			width = AdSize.getWidthPixels();
		}
		if (height == -1) {
			height = AdSize.getHeightPixels();
		}
		if (x == -1) {
			x = (AdSize.getWidthPixels() - width) / 2;
		}
		if (y == -1) {
			y = (AdSize.getHeightPixels() - height) / 2;
		}
		width = Math.min(width, AdSize.getWidthPixels());
		height = Math.min(height, AdSize.getHeightPixels());
		// Fit-inside scale: with a 640x500 base and a 1080x1920 area, the area is relatively
		// narrower, so width decides and scale is 1080/640 = 1.6875.
		float scale = base.width * 1.0f / base.height < width * 1.0f / height ? height * 1.0f / base.height : width * 1.0f / base.width;
		ViewHelper.setScaleX(wrapper, scale);
		ViewHelper.setScaleY(wrapper, scale);
		// 以中心缩放：x + (width - base.width * scale) / 2 - (base.width - base.width * scale) / 2
		ViewHelper.setTranslationX(wrapper, fit ? 0 : x + (width - base.width) / 2f);
		ViewHelper.setTranslationY(wrapper, fit ? 0 : y + (height - base.height) / 2f);
		boolean portrait = fit && wrapper.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Outside portrait fitting, the wrapper is reset to its unscaled size, undoing an earlier
		// portrait fit.
		wrapper.getLayoutParams().width = portrait ? (int) (base.width * scale) : base.width;
		wrapper.getLayoutParams().height = portrait ? (int) (base.height * scale) : base.height;
	}
}
