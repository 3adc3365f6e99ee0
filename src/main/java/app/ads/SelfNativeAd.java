/*
 * Builds a fixed-size native ad view from self-served ad data and places it on screen. prepare
 * (exit-keyed ad) and loadAd (any ad) pick an ad and a random image, inflate the landscape layout
 * into a container and bind text, icon and image. getView hands the container out once, recording
 * which ad was shown. positionAt and fitToScreen then scale and move the container, and clicks go
 * through onAdClicked.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvonia.lib.model.SelfAdData;
import com.garvonia.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

public class SelfNativeAd extends NativeAdBase {

	private static SelfNativeAd ins = new SelfNativeAd();

	private Context context;
	private View adView;
	private RelativeLayout container;
	/**
	 * The ad last handed out by getView; clicks are reported against it, not against adData, which
	 * a later prepare or loadAd may replace.
	 */
	private SelfAdData shown;
	private AdConfig config;
	private AdImage currentImg;
	/**
	 * Set by bindViews and cleared by getView, so each built view is offered only once.
	 */
	private boolean loaded;
	private SelfAdData adData;

	private int adWidth = 0;
	private int adHeight = 0;

	private SelfNativeAd() {
	}

	public static SelfNativeAd getInstance() {
		return ins;
	}

	public void prepare(Context c, AdConfig config) {
		this.context = c;
		this.config = config;

		// load self data
		adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, "exit");
		// no data or have no img
		if (adData == null) {
			loaded = false;
		} else {
			currentImg = adData.getRandomImageByNative();
			// No image on the exit-keyed ad: fall back to the ad for a null key and pick again.
			if (currentImg == null) {
				adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, null);
				if (adData == null) {
					// Nothing to show: the previous views stay, but are no longer offered.
					loaded = false;
					return;
				}
				currentImg = adData.getRandomImageByNative();
			}

			// layout name
			String layout = null;

			if (currentImg != null) {
				// Only landscape images ("l") get a layout; any other orientation leaves layout
				// null and loaded false.
				switch (currentImg.orientation) {
				case "l":
					layout = LayoutConfig.getLandscapeLayout();
					break;

				default:
					break;
				}
			}

			if (layout == null) {
				loaded = false;
			} else {
				// Base size is 320 by 250 density-independent pixels; at density 2 that is 640 by
				// 500.
				adWidth = (int) (320 * AdSize.getDensity());
				adHeight = (int) (250 * AdSize.getDensity());

				adView = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						PackageConfig.getLayoutId(layout), null);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				adView.setLayoutParams(params);

				container = new RelativeLayout(c);
				container.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
				container.addView(adView);

				bindViews();
			}

		}

	}

	@Override
	public void loadAd(Context c, AdConfig config) {
		this.context = c;
		this.config = config;

		// load self data
		adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, null);
		// no data or have no img
		if (adData == null) {
			// Repeats the same null-key lookup once before giving up.
			adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, null);
			if (adData == null) {
				loaded = false;
				return;
			}
		}

		currentImg = adData.getRandomImageByNative();
		if (currentImg == null) {
			adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.NATIVE, null);
			if (adData == null) {
				loaded = false;
				return;
			}
			currentImg = adData.getRandomImageByNative();
		}

		// layout name
		String layout = null;

		if (currentImg != null) {
			switch (currentImg.orientation) {
			case "l":
				layout = LayoutConfig.getLandscapeLayout();
				break;

			default:
				break;
			}
		}

		if (layout == null) {
			loaded = false;
		} else {
			adWidth = (int) (320 * AdSize.getDensity());
			adHeight = (int) (250 * AdSize.getDensity());

			adView = ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					PackageConfig.getLayoutId(layout), null);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adWidth, adHeight);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			adView.setLayoutParams(params);

			container = new RelativeLayout(c);
			container.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
			container.addView(adView);

			bindViews();
		}

	}

	@Override
	public void positionAt(int w, int h, int x, int y) {
		// A show event is posted on every call, before any sizing.
		EventManager.getInstance().postEvent(null, SdkCore.NATIVE, "show", adData);

		// -1 means full screen for w and h and centred for x and y; the centring uses the size
		// before clamping.
		if (w == -1) {
			w = AdSize.getWidthPixels();
		}

		if (h == -1) {
			h = AdSize.getHeightPixels();
		}

		if (x == -1) {
			x = (AdSize.getWidthPixels() - w) / 2;
		}

		if (y == -1) {
			y = (AdSize.getHeightPixels() - h) / 2;
		}

		// screen too small
		if (h > AdSize.getHeightPixels()) {
			h = AdSize.getHeightPixels();
		}

		if (w > AdSize.getWidthPixels()) {
			w = AdSize.getWidthPixels();
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		params.width = adWidth;
		params.height = adHeight;

		float scale;

		// Compares aspect ratios so the ad fills the box along one side without overflowing the
		// other.
		if (adWidth * 1.0f / adHeight < w * 1.0f / h) {
			// fit height
			scale = h * 1.0f / adHeight;
		} else {
			// fit width
			scale = w * 1.0f / adWidth;
		}

		ViewHelper.setScaleX(container, scale);
		ViewHelper.setScaleY(container, scale);

		// scaled size
		float scaledWidth = adWidth * scale;
		float scaledHeight = adHeight * scale;

		// Scaling is about the view's centre, so the edges move inward by these amounts and the
		// translation adds them back. Example: screen 1080 by 1920, ad 640 by 500, all -1: scale
		// 1.6875, scaled 1080 by 843.75, shrink -220 and -171.875, desired 0 and 538.125,
		// translation 220 and 710.
		float shrinkX = (adWidth - scaledWidth) / 2;
		float shrinkY = (adHeight - scaledHeight) / 2;

		float desiredX = x + (w - scaledWidth) / 2;
		float desiredY = y + (h - scaledHeight) / 2;

		float translationX = desiredX - shrinkX;
		float translationY = desiredY - shrinkY;

		ViewHelper.setTranslationX(container, translationX);
		ViewHelper.setTranslationY(container, translationY);
	}

	@Override
	public void fitToScreen(int w, int h) {
		if (w == -1) {
			w = AdSize.getWidthPixels();
		}

		if (h == -1) {
			h = AdSize.getHeightPixels();
		}

		// screen too small
		if (h > AdSize.getHeightPixels()) {
			h = AdSize.getHeightPixels();
		}

		if (w > AdSize.getWidthPixels()) {
			w = AdSize.getWidthPixels();
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
		params.width = adWidth;
		params.height = adHeight;

		float scale;

		if (adWidth * 1.0f / adHeight < w * 1.0f / h) {
			// fit height
			scale = h * 1.0f / adHeight;
		} else {
			// fit width
			scale = w * 1.0f / adWidth;
		}

		ViewHelper.setScaleX(container, scale);
		ViewHelper.setScaleY(container, scale);
		// Clears any offset left by an earlier positionAt.
		ViewHelper.setTranslationX(container, 0);
		ViewHelper.setTranslationY(container, 0);

		// in portrait, size the layout to the scaled ad
		if (SdkCore.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Orientation comes from the SdkCore context, not the one given to loadAd. Example:
			// 640 by 500 at scale 1.6875 becomes 1080 by 843 after truncation.
			params.width = (int) (adWidth * scale);
			params.height = (int) (adHeight * scale);
		}

	}

	@Override
	public boolean isLoaded() {
		// The online switch overrides a built view.
		if (!OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null)) {
			return false;
		}

		return loaded;
	}

	@Override
	public View getView() {
		// Returns the container and drops loaded until prepare or loadAd builds a new view.
		shown = adData;
		loaded = false;
		return container;
	}

	private void bindViews() {
		ImageView icon = (ImageView) adView.findViewById(PackageConfig.getId("nativeAdIcon"));
		TextView title = (TextView) adView.findViewById(PackageConfig.getId("nativeAdTitle"));
		TextView desc = (TextView) adView.findViewById(PackageConfig.getId("nativeAdDesc"));
		ImageView img = (ImageView) adView.findViewById(PackageConfig.getId("nativeAdMedia"));

		// currentImg is non-null here, because a layout is only chosen when an image exists;
		// loaded is set before binding, and views missing from the layout are skipped.
		loaded = true;

		if (title != null) {
			title.setText(adData.title);
		}

		if (desc != null) {
			desc.setText(adData.sdesc);
		}

		if (icon != null) {
			SdkCore.getImageLoader().displayImage(adData.icon, icon);
		}

		if (img != null) {
			// Image URL joins the image host, the configured resource path and the chosen image's
			// path.
			SdkCore.getImageLoader().displayImage(
					AnalyticsConfig.buildUrl(SdkCore.imageHost, SdkCore.getConfig().getResourcePath(), currentImg.path),
					img);
		}

		adView.setOnClickListener(new NativeAdClickListener(this));
	}

	final void onAdClicked() {
		// Uses the context from the last prepare or loadAd to open the target of the ad that was
		// shown.
		EventManager.getInstance().postEvent(null, SdkCore.NATIVE, "click", shown);
		// open the ad target
		TaskRewardManager.openMarket(context, shown, SdkCore.NATIVE);
	}
}
