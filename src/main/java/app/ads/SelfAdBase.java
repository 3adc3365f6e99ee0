/*
 * Abstract contract for self-promoted ad units; listener and config are protected fields for
 * subclasses to set in load and use later.
 */
package app.ads;

import android.content.Context;
import android.view.View;

/**
 * 自有广告：load 选一个广告并加载其视图，加载成功后 listener.onLoaded 交出视图，show 返回要展示的视图
 */
public abstract class SelfAdBase {

	/**
	 * 自有广告视图的加载/展示回调（不是插屏的 SelfAdListener）
	 */
	public interface Listener {
		void onLoaded(SelfAdView view);

		void onShown();
	}

	protected Listener listener;
	protected AdConfig config;

	public abstract void load(Context context, Listener listener, AdConfig config);

	public abstract View show();

	public abstract boolean isLoaded();

	public abstract boolean allowsRetry();
}
