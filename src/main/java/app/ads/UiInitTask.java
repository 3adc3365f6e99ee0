/*
 * Runnable that fills AdSize's display metrics from the current Activity, logging any failure
 * instead of throwing.
 */
package app.ads;

import com.garvonia.lib.SDKAgent;
import com.garvonia.lib.utils.AdSize;

/**
 * 主线程初始化：从当前 Activity 的显示取屏幕尺寸
 */
public class UiInitTask implements Runnable {
	@Override
	public void run() {
		try {
			AdSize.init(SDKAgent.getCurrentActivity());
		} catch (Exception e) {
			Logger.logError("UiInitTask error", e);
		}
	}
}
