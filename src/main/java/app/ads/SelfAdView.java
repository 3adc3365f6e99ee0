/*
 * Shows one self ad as an ImageView. setAdData takes a random image from getRandomImageByExit,
 * falls back to the icon URL when there is none, and hands the built URL to the image loader.
 * setImageBitmap and window attachment are forwarded to the callback without a null check, so
 * setCallback must come before setAdData or attaching. A click posts a click event and opens the
 * ad target.
 */
package app.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.garvonia.lib.model.SelfAdData;

/**
 * 自有广告的图片视图：显示一张已缓存的广告图片（没有时显示图标），图片显示后回调 onLoadSuccess，
 * 挂到窗口上（展示）时回调 onShown；点击记录事件并打开广告目标
 */
public class SelfAdView extends ImageView {
	private SelfAdCallback callback;
	SelfAdData adData;

	public SelfAdView(Context context) {
		super(context);
		setAdjustViewBounds(true);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventManager.getInstance().postEvent(null, SdkCore.SELF_AD, "click", adData);
				TaskRewardManager.openMarket(getContext(), adData, SdkCore.SELF_AD);
			}
		});
	}

	public void setCallback(SelfAdCallback callback) {
		this.callback = callback;
	}

	/**
	 * 图片已缓存时立即显示，否则下载完成后在主线程显示
	 */
	public void setAdData(SelfAdData data) {
		adData = data;
		AdImage image = data.getRandomImageByExit();
		String url = image == null ? data.getIconUrl()
				: AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), image.path);
		SdkCore.getImageLoader().displayImage(url, this);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		callback.onLoadSuccess();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		callback.onShown();
	}
}
