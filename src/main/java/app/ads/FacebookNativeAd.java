/*
 * Builds one native ad view for the whole process from ads held in FacebookAdCache, reaching the
 * Facebook ad classes only through reflection. The first isLoaded call after the cache is ready
 * triggers the build: loadAd inflates a 320x250 dp container inside a wrapper of the same size,
 * and bindNativeAd fills it from the next cached ad. getView hands out the wrapper and clears the
 * loaded flag. positionAt and fitToScreen then scale and move that wrapper, so the wrapper must
 * exist before either is called.
 */
package app.ads;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvonia.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Method;

public class FacebookNativeAd extends NativeAdBase{
	
	private static FacebookNativeAd instance = new FacebookNativeAd();
	
	/**
	 * Set by bindNativeAd when an ad was taken from the cache, and cleared by getView.
	 */
	private boolean loaded = false;
	/**
	 * Set after isLoaded has run its one build; from then on isLoaded only reports loaded.
	 */
	private boolean loadNotified = false;
	private Class nativeAdClass;
	private Class nativeAdImageClass;
	private Object nativeAd;
	private Object adChoicesView;
	private ViewGroup adContainer;
	private RelativeLayout adWrapper;
	private Context context;
	private Class adChoicesClass;
	/**
	 * Pixel size of the unscaled ad, worked out in loadAd; at density 2 this is 640 by 500.
	 */
	private int adWidth = 0;
	private int adHeight = 0;
	
	private FacebookNativeAd() {
		
	}
	
	public static NativeAdBase getInstance(){
		return instance;
	}
	
	@Override
	public void loadAd(Context context, AdConfig config){
		// Below API 11 nothing is built, so loaded stays false and adWrapper stays null.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			return;
		}
		// A missing config or empty id only logs, and earlier views and flags are left as they
		// were.
		if(config!=null && !TextUtils.isEmpty(config.id)){
			this.context = context;
			adWidth = (int)(AdSize.getDensity()*320);
			adHeight = (int)(AdSize.getDensity()*250);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each call inflates a fresh container and wrapper, replacing the ones from an earlier
            // call.
            adContainer = (ViewGroup) layoutInflater.inflate(PackageConfig.getLayoutId(AdLayouts.nativeAd()), null);
            
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adWidth, adHeight);
    		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            adContainer.setLayoutParams(lp);
            
            adWrapper = new RelativeLayout(context);
            adWrapper.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
            adWrapper.addView(adContainer);
            
    		// Binding only happens while FacebookAdCache reports ready. Otherwise the empty layout
    		// is kept and loaded is not set.
    		bindNativeAd();
		}else{
			Logger.log("facebook", SdkCore.NATIVE, "id is null!");
		}
	}

	private void bindNativeAd() {
		if(FacebookAdCache.getInstance().isReady()){
			try {
	            // If a class lookup fails, the exception is dropped and the fields keep their
	            // earlier values, which may be null. The reflective steps below then fail inside
	            // their own catch blocks.
	            adChoicesClass = Class.forName("com.facebook.ads.AdChoicesView");
	            nativeAdClass = Class.forName("com.facebook.ads.NativeAd");
	            nativeAdImageClass = Class.forName("com.facebook.ads.NativeAd$Image");
	        } catch (Exception e) {
	        }
	        // Takes the next ad from the shared cache, so each bind uses up one cached ad.
	        nativeAd = FacebookAdCache.getInstance().nextAd();
	        
	        if (nativeAd != null && adContainer != null) {
	            // Add AdChoices view to ad container.
	            if (adChoicesView == null) {
	                RelativeLayout.LayoutParams adChoicesViewLayout = new RelativeLayout.LayoutParams(
	                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	                adChoicesViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	                adChoicesViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	                try {
	                    adChoicesView = adChoicesClass.getConstructor(Context.class, nativeAdClass, boolean.class).newInstance(SdkCore.getInstance().getApplication(), nativeAd, true);
	                    adContainer.addView(((View) adChoicesView), adChoicesViewLayout);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }

	            try {
	                // Views are looked up by resource name through PackageConfig, so these ids
	                // must exist in the inflated nativeAd layout. A missing view yields null, and
	                // the catch below logs the exception that follows.
	                ImageView nativeAdIconView = (ImageView) adContainer.findViewById(PackageConfig.getId("nativeAdIcon"));
	                TextView nativeAdTitleView = (TextView) adContainer.findViewById(PackageConfig.getId("nativeAdTitle"));
	                TextView nativeAdSocialContextView = (TextView) adContainer.findViewById(PackageConfig.getId("nativeAdDesc"));
	                ImageView nativeAdMediaView = (ImageView) adContainer.findViewById(PackageConfig.getId("nativeAdMedia"));
	                TextView nativeAdCallToActionView = (TextView) adContainer.findViewById(PackageConfig.getId("nativeAdCallToAction"));
	                
	                String adCallToAction = (String)nativeAdClass.getMethod("getAdCallToAction").invoke(nativeAd);
	                String adTitle = (String)nativeAdClass.getMethod("getAdTitle").invoke(nativeAd);
	                String adSocialContext = (String)nativeAdClass.getMethod("getAdSubtitle").invoke(nativeAd);
	                Object nativeAdIcon = nativeAdClass.getMethod("getAdIcon").invoke(nativeAd);
	                Object nativeAdMedia = nativeAdClass.getMethod("getAdCoverImage").invoke(nativeAd);
	                
	                nativeAdCallToActionView.setText(adCallToAction);
	                nativeAdTitleView.setText(adTitle);
	                nativeAdSocialContextView.setText(adSocialContext);
	                
	                Method downMethod = nativeAdClass.getMethod("downloadAndDisplayImage", nativeAdImageClass, ImageView.class);
	                // Passing a null receiver works because downloadAndDisplayImage is called as a
	                // static method; it loads the icon and the cover image into their views.
	                downMethod.invoke(null, nativeAdIcon, nativeAdIconView);
	                downMethod.invoke(null, nativeAdMedia, nativeAdMediaView);
	                
	                // Register the whole container for click tracking.
	                nativeAdClass.getMethod("registerViewForInteraction", View.class).invoke(nativeAd, adContainer);
	            } catch(Exception e) {
	                e.printStackTrace();
	            }
	            // Set whenever an ad came from the cache and a container exists, even if a step in
	            // the try blocks above failed.
	            loaded = true;
	        }
		}
	}
	
	@Override
	public void positionAt(int width, int height, int x, int y) {
		// A width or height of -1 defaults to the screen width or height.
		if(width==-1){
			width = AdSize.getWidthPixels();
		}
		if(height==-1){
			height = AdSize.getHeightPixels();
		}
		// An x or y of -1 centres the area on the screen, using the width or height as it was
		// before being cut to the screen size.
		if(x==-1){
			x = (AdSize.getWidthPixels()-width)/2;
		}
		if(y==-1){
			y = (AdSize.getHeightPixels()-height)/2;
		}
		// The area is cut to the screen only after the centring above.
		if(height>AdSize.getHeightPixels()){
			height = AdSize.getHeightPixels();
		}
		if(width>AdSize.getWidthPixels()){
			width = AdSize.getWidthPixels();
		}
		
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) adWrapper.getLayoutParams();
		// Restores the unscaled size, because fitToScreen in portrait replaces it with the scaled
		// size.
		rl.width = adWidth;
		rl.height = adHeight;
		float scale;
		// Fits the ad inside the area: when the area is relatively wider than the ad, height
		// limits the scale, otherwise width does. With a 640x500 ad and a 1080x1920 area, 1.28 is
		// not below 0.5625, so scale is 1080/640 = 1.6875.
		if((adWidth*1.0f)/(adHeight*1.0f)<(width*1.0f)/(height*1.0f)){
			scale = (height*1.0f)/(adHeight*1.0f);
		}else{
			scale = (width*1.0f)/(adWidth*1.0f);
		}
		
		ViewHelper.setScaleX(adWrapper, scale);
		ViewHelper.setScaleY(adWrapper, scale);
		
		float tempWidth = adWidth*scale;
		float tempHeight = adHeight*scale;
		// Scaling is about the view's centre, so the scaled view's left edge sits (adWidth -
		// tempWidth)/2 from its layout position. Subtracting that offset and adding the centring
		// gap puts the scaled ad in the middle of the area. In the example tempWidth is 1080, rlX
		// is -220, and translationX is 0 + 0 + 220 = 220.
		float rlX = (adWidth-tempWidth)/2;
		float rlY = (adHeight-tempHeight)/2;
		ViewHelper.setTranslationX(adWrapper, x+(width-tempWidth)/2-rlX);
		ViewHelper.setTranslationY(adWrapper, y+(height-tempHeight)/2-rlY);
	}

	@Override
	public void fitToScreen(int width, int height) {
		if(width==-1){
			width = AdSize.getWidthPixels();
		}
		if(height==-1){
			height = AdSize.getHeightPixels();
		}
		if(height>AdSize.getHeightPixels()){
			height = AdSize.getHeightPixels();
		}
		if(width>AdSize.getWidthPixels()){
			width = AdSize.getWidthPixels();
		}
		
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) adWrapper.getLayoutParams();
		rl.width = adWidth;
		rl.height = adHeight;
		float scale;
		if((adWidth*1.0f)/(adHeight*1.0f)<(width*1.0f)/(height*1.0f)){
			scale = (height*1.0f)/(adHeight*1.0f);
		}else{
			scale = (width*1.0f)/(adWidth*1.0f);
		}
		
		ViewHelper.setScaleX(adWrapper, scale);
		ViewHelper.setScaleY(adWrapper, scale);
		
		// Translations are reset so an earlier positionAt offset does not carry over; the wrapper
		// stays at its layout position.
		ViewHelper.setTranslationX(adWrapper, 0);
		ViewHelper.setTranslationY(adWrapper, 0);
		
		// In portrait the layout size becomes the scaled size, for example 1080 by 843 for the
		// 1.6875 scale, so the layout bounds match what is drawn.
		if(SdkCore.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		    rl.width = (int)(adWidth*scale);
            rl.height = (int)(adHeight*scale);
		}
	}

	/**
	 * The first call after the cache becomes ready builds the view and returns whether an ad was
	 * bound. Later calls return the loaded flag, which getView clears.
	 */
	@Override
	public boolean isLoaded() {
		boolean r = FacebookAdCache.getInstance().isReady();
		if(r && !loadNotified){
			AdConfig config = new AdConfig();
			config.id = "facebook";
			// Uses the application context and a config whose id is "facebook", which passes the
			// empty-id check in loadAd.
			loadAd(SdkCore.getInstance().getApplication(), config);
			Logger.log("facebook", SdkCore.NATIVE, "isLoaded="+r);
			loadNotified = true;
			r = loaded;
		}else{
			Logger.log("facebook", SdkCore.NATIVE, "isLoaded="+loaded);
			r = loaded;
		}
		
		return r;
	}

	@Override
	public View getView() {
		// After this, isLoaded reports false until a later loadAd call (such as one from
		// NativeCacheTask) binds again, because isLoaded does not repeat its build.
		loaded = false;
		return adWrapper;
	}

}
