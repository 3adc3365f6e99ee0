package app.ads;

/**
 * 在主线程把 native 广告放到 x, y 处、width x height 的区域内
 */
public class ShowNativeTask implements Runnable {
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public ShowNativeTask(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		NativeAdManager.getInstance().showNative(x, y, width, height);
	}
}
