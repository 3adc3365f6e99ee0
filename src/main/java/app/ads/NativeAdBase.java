/*
 * Common shape of the native ads: loading, readiness, the view to show, and two ways to scale and
 * place it.
 */
package app.ads;

import android.content.Context;
import android.view.View;

public abstract class NativeAdBase {
	
	public abstract void loadAd(Context context, AdConfig config);
	public abstract boolean isLoaded();
	public abstract View getView();
	public abstract void fitToScreen(int width, int height);
	public abstract void positionAt(int width, int height,
			int x,
			int y);
}
