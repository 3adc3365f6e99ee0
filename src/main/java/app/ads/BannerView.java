/*
 * Shows self-promoted banner ads in an ImageView that rotates on a timer scheduled through the
 * view's own handler. Attaching to a window starts run, which shows one ad and schedules itself
 * again after the configured interval. pause or detaching cancels the next run. Clicks post an
 * event and open the market for the ad last shown.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvonia.lib.model.SelfAdData;

/**
 * 横幅自有广告：加到窗口时取一个横幅广告显示其横向图片，之后每 refresh 秒换一个，pause 或移出窗口停止轮换；
 * 点击打开广告目标
 */
public class BannerView extends ImageView implements View.OnClickListener, Runnable {
	private SelfAdData adData;

	public BannerView(Context context) {
		super(context);
		setAdjustViewBounds(true);
		setOnClickListener(this);
		// Registers itself as the banner that BannerUtils.release acts on.
		BannerUtils.bannerView = this;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing pending runs first keeps a single rotation chain when the view is attached
		// again.
		removeCallbacks(this);
		run();
	}

	@Override
	protected void onDetachedFromWindow() {
		pause();
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		SelfAdData ad = FollowTaskManager.getInstance().getSelfAd(BannerUtils.TYPE_BANNER, null);
		AdImage image = ad == null ? null : ad.getRandomOutPortraitImage();
		// With no ad or image, adData and the current image stay, so a click still targets the
		// last shown ad.
		if (image != null) {
			adData = ad;
			SdkCore.getImageLoader().displayImage(AnalyticsConfig.buildUrl(SdkCore.imageHost,
					SdkCore.getConfig().getResourcePath(), image.path), this);
			EventManager.getInstance().postEvent(null, BannerUtils.TYPE_BANNER, "show", ad);
		}
		// Reschedules whether or not an ad was found; an interval of 30 gives 30 * 1000 = 30000
		// ms. The long literal keeps the product in long arithmetic.
		postDelayed(this, OnlineParamManager.getInstance().getRefreshInterval(BannerUtils.TYPE_BANNER) * 1000L);
	}

	public void pause() {
		removeCallbacks(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks before any ad has been shown do nothing.
		if (adData != null) {
			Logger.log("self", BannerUtils.TYPE_BANNER, "clicked");
			EventManager.getInstance().postEvent(null, BannerUtils.TYPE_BANNER, "click", adData);
			TaskRewardManager.openMarket(SdkCore.getInstance().getContext(), adData, BannerUtils.TYPE_BANNER);
		}
	}
}
