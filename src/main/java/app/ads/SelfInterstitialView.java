/*
 * Full-screen interstitial built from a black RelativeLayout holding a fit-centre image and a
 * close button in the top-right corner. setListener and setData come first. show then picks a
 * random image, loads it and wraps this layout in a new fullscreen Dialog, reporting onShown, or
 * reports onError when there is no data or image. Tapping the image reports onClicked and opens
 * the target. The close button and release both dismiss the dialog, which reports onClosed through
 * the dismiss listener.
 */
package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvonia.lib.model.SelfAdData;

/**
 * 自有插屏：全屏对话框中显示自有广告的一张已缓存图片和关闭按钮。点击图片打开广告目标，
 * 展示、点击、关闭都通知 listener
 */
public class SelfInterstitialView extends RelativeLayout {
	private InterstitialListener listener;
	private SelfAdData adData;
	private final ImageView image;
	private Dialog dialog;

	public SelfInterstitialView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClicked();
				// Uses the dialog's context, so this only works after show has created the dialog.
				TaskRewardManager.openMarket(dialog.getContext(), adData, SdkCore.INTERSTITIAL);
			}
		});
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageView close = new ImageView(context);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(close, closeParams);
	}

	public void setListener(InterstitialListener listener) {
		this.listener = listener;
	}

	public void setData(SelfAdData data) {
		adData = data;
	}

	/**
	 * 在 context（Activity）上展示；没有已缓存的图片时报告失败
	 */
	public void show(Context context, String key) {
		AdImage img = adData == null ? null : adData.getRandomImage();
		if (img == null) {
			listener.onError();
			return;
		}
		Logger.log("self", SdkCore.INTERSTITIAL, "show " + key);
		SdkCore.getImageLoader().displayImage(AnalyticsConfig.buildUrl(SdkCore.imageHost,
				SdkCore.getConfig().getResourcePath(), img.path), image);
		// The view is reused across show calls, so it is detached from the previous dialog's tree
		// first, because setContentView rejects a view that already has a parent.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(this);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onClosed();
			}
		});
		dialog.show();
		listener.onShown();
	}

	/**
	 * 关闭正在展示的对话框
	 */
	public void release() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
