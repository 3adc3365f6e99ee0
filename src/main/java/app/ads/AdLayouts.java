package app.ads;

/**
 * 网络 native 广告的布局名
 */
public class AdLayouts {
	/**
	 * Facebook、AdMob、AppLovin 的 native 广告共用的布局
	 */
	public static String nativeAd() {
		return "garvonia_native_ad";
	}
}
