/*
 * Banner task whose position is fixed to Gravity.BOTTOM.
 */
package app.ads;

import android.app.Activity;
import android.view.Gravity;

/**
 * 主线程展示横幅，位置为底部居中
 */
public class ShowBannerTask extends ShowBannerPosTask {
	public ShowBannerTask(Activity activity) {
		super(activity, Gravity.BOTTOM);
	}
}
