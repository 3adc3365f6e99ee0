package app.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A Facebook native ad from FacebookAdCache, bound by FacebookNativeAd and shown as an interstitial: its
 * view in the middle of a full-screen dialog with a close control.
 */
public class FbNativeDialogAd extends InterstitialAdBase {
	private static FbNativeDialogAd instance = new FbNativeDialogAd();
	public static FbNativeDialogAd getInstance() {return instance;}

	private FbNativeDialogAd() {}

	/**
	 * Binds the next ad of the shared cache (InterstitialCacheTask has initialised it) to a new view.
	 */
	@Override
	public void loadAd(Context context, AdConfig config) {
		this.config = config;
		FacebookNativeAd.getInstance().loadAd(context, config);
	}

	@Override
	public boolean isLoaded() {
		return FacebookNativeAd.getInstance().isLoaded();
	}

	@Override
	public void loadWithListener(Context context, final InterstitialListener listener, String tag) {
		this.listener = listener;
		View adView = FacebookNativeAd.getInstance().getView();
		if (adView == null) {
			listener.onError();
			return;
		}
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		// Clicks are handled by the SDK on the registered view; a tap on the ad is reported here too.
		FrameLayout adFrame = new FrameLayout(context) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && FbNativeDialogAd.this.listener != null) {
					FbNativeDialogAd.this.listener.onClicked();
				}
				return super.dispatchTouchEvent(event);
			}
		};
		adFrame.setClickable(true);
		adFrame.addView(adView);

		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(adFrame, adParams);

		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView close = new ImageView(context);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(close, closeParams);

		dialog.setContentView(root);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (FbNativeDialogAd.this.listener != null) {
					FbNativeDialogAd.this.listener.onClosed();
				}
			}
		});
		dialog.show();
		listener.onShown();
	}
}
