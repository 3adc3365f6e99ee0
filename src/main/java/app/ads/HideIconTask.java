/*
 * Runnable that hides the icon ad through IconAdManager.
 */
package app.ads;

/**
 * 主线程中隐藏 icon
 */
public class HideIconTask implements Runnable {
	@Override
	public void run() {
		IconAdManager.getInstance().hideIcon();
	}
}
