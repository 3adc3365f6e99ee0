/*
 * Base for video providers, holding the callback listener and config; lifecycle hooks default to
 * nothing.
 */
package app.ads;

public abstract class VideoAdProvider {
	protected VideoAdListener listener;
	protected AdConfig config;

	public abstract void show(VideoAdListener l);

	public abstract boolean isLoaded();
	
	public void detachListener() {
		listener = null;
	}
	
	public void onResume() {
	}
	
	public void destroy() {
	}
}
