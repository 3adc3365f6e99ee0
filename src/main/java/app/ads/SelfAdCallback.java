/*
 * Relayed by SelfAdView when its image is set and when it is attached.
 */
package app.ads;

/**
 * SelfAdView 的回调：图片已显示（加载成功），视图已展示
 */
public interface SelfAdCallback {
	void onLoadSuccess();

	void onShown();
}
