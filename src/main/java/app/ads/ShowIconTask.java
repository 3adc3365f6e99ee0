/*
 * Runnable that holds an icon's position, size and click listener and passes them unchanged to
 * IconAdManager.showIcon. Unlike the banner and exit tasks, it does not catch exceptions.
 */
package app.ads;

import com.garvonia.lib.IconClickListener;

/**
 * 主线程中在 x, y 处以 width x height 显示 icon
 */
public class ShowIconTask implements Runnable {
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final IconClickListener listener;

	public ShowIconTask(int x, int y, int width, int height, IconClickListener listener) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.listener = listener;
	}

	@Override
	public void run() {
		IconAdManager.getInstance().showIcon(x, y, width, height, listener);
	}
}
