/*
 * Builds the exit confirmation dialog. Its content is either a native ad view taken at
 * construction time, scaled to the dialog once it is first laid out, or a self interstitial added
 * when it loads. The player's answer goes to the ExitListener: the positive button calls onExit,
 * while the negative button or back/cancel calls onCancel.
 */
package app.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvonia.lib.ExitListener;

/**
 * 退出对话框：内容为已加载的 native 广告视图；没有 native 时通过 SelfInterstitialAd 展示一个自有广告。
 * 「退出」回调 onExit，「留下」或返回键回调 onCancel
 */
public class ExitDialog {
	private final Context activity;
	private final AdConfig config;
	private final NativeAdBase nativeAd;
	private final View nativeView;
	private final ExitListener exitListener;
	/**
	 * Created on each show and read later by layout and load callbacks.
	 */
	private FrameLayout content;

	public ExitDialog(Context activity, AdConfig config, NativeAdBase nativeAd, ExitListener exitListener) {
		this.activity = activity;
		this.config = config;
		this.exitListener = exitListener;
		this.nativeAd = nativeAd;
		// 在此取走 native 视图，之后 NativeAdManager.load 再准备下一个
		nativeView = nativeAd == null ? null : nativeAd.getView();
	}

	/**
	 * 只展示自有广告的退出对话框
	 */
	public ExitDialog(Context activity, ExitListener exitListener) {
		this(activity, null, null, exitListener);
	}

	public void show() {
		content = new FrameLayout(activity);
		if (nativeView != null) {
			// fitToScreen 取 RelativeLayout.LayoutParams：外层与广告同高、在 content 中居中，广告按原大小布局，
			// 对话框第一次布局后按它给 content 的空间缩放
			RelativeLayout room = new RelativeLayout(activity);
			room.setGravity(Gravity.CENTER);
			room.addView(nativeView);
			// The wrapper height comes from the native view's own layout params, so that view must
			// already have them.
			content.addView(room, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nativeView.getLayoutParams().height, Gravity.CENTER));
			content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener first means fitToScreen runs once, on the first
					// layout, with the space the dialog gave content.
					content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					nativeAd.fitToScreen(content.getWidth(), content.getHeight());
					content.requestLayout();
				}
			});
		} else {
			// 图片已缓存时 onLoaded 在 load 中即被调用，否则在图片下载完成后
			SelfInterstitialAd.getInstance().load(activity, new SelfAdBase.Listener() {
				@Override
				public void onLoaded(SelfAdView view) {
					// Adds the view that show returns, not the view passed to onLoaded.
					content.addView(SelfInterstitialAd.getInstance().show());
				}

				@Override
				public void onShown() {
					Logger.log("self", SdkCore.SELF_AD, "exit shown");
				}
			}, config);
		}
		// One Answer object handles both buttons and the cancel event, so every way of closing
		// reaches the listener.
		Answer answer = new Answer();
		new AlertDialog.Builder(activity)
				.setTitle(PackageConfig.getStringId("garvonia_exit_title"))
				.setView(content)
				.setPositiveButton(PackageConfig.getStringId("garvonia_exit_leave"), answer)
				.setNegativeButton(PackageConfig.getStringId("garvonia_exit_stay"), answer)
				.setOnCancelListener(answer)
				.show();
	}

	/**
	 * 玩家的回答交给宿主的 ExitListener
	 */
	private class Answer implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button other than positive counts as staying.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				exitListener.onExit();
			} else {
				exitListener.onCancel();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			exitListener.onCancel();
		}
	}
}
