/*
 * Callbacks that video providers send about caching, showing, closing and clicks.
 */
package app.ads;

public interface VideoAdListener {
	void onLoadFailed();

	void onLoaded(VideoAdProvider provider);

	void onShow();

	void onClose();

	void onClick();
}
