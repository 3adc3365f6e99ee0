/*
 * Builds a titleless dialog from one self ad's title, description and icon. Its button opens the
 * ad target through TaskRewardManager.openMarket and then dismisses the dialog. The dismiss
 * listener is fixed at construction. Callers should check canShow before showing, which needs the
 * Activity still running and the icon already in the image loader's cache.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvonia.lib.model.SelfAdData;

/**
 * 自有广告详情对话框（control 的 dialog 模式）：图标、名称、描述和一个打开广告目标的按钮
 */
public class SelfAdDialog extends Dialog {
	private final Activity activity;
	private final SelfAdData data;

	/**
	 * @param type 打开目标时的广告类型，可为 null
	 * @param dismissListener 对话框关闭时的回调，可为 null
	 */
	public SelfAdDialog(final Activity activity, final SelfAdData data, final String type, DialogInterface.OnDismissListener dismissListener) {
		super(activity);
		this.activity = activity;
		this.data = data;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(PackageConfig.getLayoutId("garvonia_dialog"));
		((TextView) findViewById(PackageConfig.getId("garvonia_dialog_title"))).setText(data.title);
		((TextView) findViewById(PackageConfig.getId("garvonia_dialog_desc"))).setText(data.sdesc);
		// The icon is loaded by the shared image loader, and canShow checks this same URL in its
		// cache.
		SdkCore.getImageLoader().displayImage(data.getIconUrl(), (ImageView) findViewById(PackageConfig.getId("garvonia_dialog_icon")));
		findViewById(PackageConfig.getId("garvonia_dialog_button")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskRewardManager.openMarket(activity, data, type);
				dismiss();
			}
		});
		// A null listener here simply leaves the dialog without a dismiss listener.
		setOnDismissListener(dismissListener);
	}

	/**
	 * 广告图标已缓存且 Activity 未结束时才展示
	 */
	public boolean canShow() {
		return !activity.isFinishing() && SdkCore.getImageLoader().isCached(data.getIconUrl());
	}
}
