package app.ads;

/**
 * 自有 native 广告的布局名（SelfNativeAd 按图片方向选取）
 */
public class LayoutConfig {
	/**
	 * 横图（"l"）的布局
	 */
	public static String getLandscapeLayout() {
		return "garvonia_native_landscape";
	}
}
