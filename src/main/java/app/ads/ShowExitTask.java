/*
 * Runnable that asks ExitAdManager to show the exit window for the Activity with the given
 * listener. Any exception is logged, so a failure does not propagate out of run.
 */
package app.ads;

import android.app.Activity;

import com.garvonia.lib.ExitListener;

/**
 * 主线程中展示退出窗口
 */
public class ShowExitTask implements Runnable {
	private final Activity activity;
	private final ExitListener exitListener;

	public ShowExitTask(Activity activity, ExitListener exitListener) {
		this.activity = activity;
		this.exitListener = exitListener;
	}

	@Override
	public void run() {
		try {
			ExitAdManager.getInstance().showExit(activity, exitListener);
		} catch (Exception e) {
			Logger.logError("showExit error", e);
		}
	}
}
