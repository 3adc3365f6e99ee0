/*
 * The self interstitial, kept as one shared instance. load picks a self ad from FollowTaskManager
 * and builds a SelfAdView for it. loaded becomes true only when SelfInterstitialCallback hears
 * that the view loaded successfully; show hands out the view, clears loaded and posts a show
 * event. isLoaded is also false whenever the self ad switch is off.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.garvonia.lib.model.SelfAdData;

public class SelfInterstitialAd extends SelfAdBase {
    
    private static SelfInterstitialAd instance = new SelfInterstitialAd();
    private SelfAdData adData;
    SelfAdView adView;
    boolean loaded;
    
    private SelfInterstitialAd() {
        
    }
    
    public static SelfAdBase getInstance(){
        return instance;
    }
    
    @Override
    public void load(final Context context, Listener listener, AdConfig config) {
        this.listener = listener;
        this.config = config;
        // Reset first so that a pending or failed load does not leave an earlier ad reported as
        // ready.
        loaded = false;
        Logger.log("self", SdkCore.SELF_AD, "load start");
        adData = FollowTaskManager.getInstance().getSelfAd(SdkCore.SELF_AD, null);
    	
        // With no ad, adView keeps its previous value but loaded stays false.
        if (adData != null) {
            adView = new SelfAdView(context);
            adView.setCallback(createListener());
            adView.setAdData(adData);
            Logger.log("self", SdkCore.SELF_AD, "load end");
        }
    }

    @Override
    public View show() {
        loaded = false;
        EventManager.getInstance().postEvent(null,SdkCore.SELF_AD,"show",adData);
        return adView;
    }
    
    @Override
    public boolean isLoaded() {
    	if (!OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.SELF_AD, null)) {
            return false;
        }
    	return loaded;
    }
    
    @Override
    public boolean allowsRetry() {
        return false;
    }
    
    private SelfAdCallback createListener() {
    	return new SelfInterstitialCallback(this);
    }

}
