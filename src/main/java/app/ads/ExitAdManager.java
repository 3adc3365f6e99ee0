/*
 * Chooses what the exit dialog shows. If the control config says self-only, a self dialog is shown
 * directly. Otherwise the "exit" native ad is used if it is already loaded; failing that, a
 * self-ad dialog is used when self native ads are enabled, and a plain dialog when they are not.
 * After showing, the non-self-only path starts a background native load.
 */
package app.ads;

import android.content.Context;

import com.garvonia.lib.ExitListener;

/**
 * 退出广告管理器
 */
public class ExitAdManager {
	private static ExitAdManager instance = new ExitAdManager();
	public static ExitAdManager getInstance() { return instance;}
	
	private AdConfig exitAdData;
	NativeAdBase exitAd;
	ExitDialog exitDialog;
	
	/**
	 * 展示退出广告窗口
	 */
	public void showExit(Context activity, ExitListener exitListener) {
		// Cleared on each call so that an ad from an earlier exit is never reused.
		exitAd = null;
		if (ControlChecker.isSelfExitOnly(OnlineParamManager.getInstance().getControlConfig())) {
			showSelfExit(activity, exitListener);
		} else {
			exitAdData = AdDataManager.getInstance().getAd(SdkCore.NATIVE, "exit");
			if (exitAdData != null && SdkCore.NATIVE.equals(exitAdData.type)) {
				exitAd = NativeAdManager.loadNativeOnExit(exitAdData.name);
			}

			// A third-party ad is used only if it is loaded at this moment. Nothing waits for a
			// load to finish.
			if (exitAdData != null && SdkCore.NATIVE.equals(exitAdData.type) && exitAd != null && exitAd.isLoaded()) {
				exitDialog = new ExitDialog(activity, exitAdData, exitAd, exitListener);
				Logger.log(exitAdData.name, exitAdData.type, "exit show");
			} else if (OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.NATIVE, null)) {
				// A fresh AdConfig named "self" replaces the looked-up config. Its type is left at
				// the default value.
				exitAdData = new AdConfig();
				exitAdData.name = "self";
				exitDialog = new ExitDialog(activity, exitAdData, null, exitListener);
				Logger.log(exitAdData.name, exitAdData.type, "exit show");
			} else {
				exitAdData = new AdConfig();
				exitAdData.name = "self";
				exitDialog = new ExitDialog(activity, exitListener);
			}
			if (exitDialog != null) {
				exitDialog.show();
			} else {
				showSelfExit(activity, exitListener);
			}
			//后台准备native广告数据
			// 在 show 之后：对话框第一次布局时 fitToScreen 缩放的还是它取走的视图，之后才换成下一个
			NativeAdManager.getInstance().load();
		}
	}
	
	/**
	 * 展示退出自己广告数据的窗口
	 */
	private void showSelfExit(Context activity, ExitListener exitListener) {
		// This path does not start a background NativeAdManager load.
		exitDialog = new ExitDialog(activity, exitListener);
		Logger.log("exit show type=self");
		exitDialog.show();
	}
}
