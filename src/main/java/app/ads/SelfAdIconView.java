/*
 * A RelativeLayout holding one ImageView that fills it and shows a self ad's icon. bindAd sets the
 * ad data, posts a show event and starts loading the icon. place sizes and moves the view and
 * routes clicks through IconClickHandler, and isReady reports whether the icon image is already
 * cached. place needs the view to be inside a RelativeLayout already, because it casts the current
 * layout params.
 */
package app.ads;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvonia.lib.IconClickListener;
import com.garvonia.lib.model.SelfAdData;
import com.garvonia.lib.utils.AdSize;
import com.nineoldandroids.view.ViewHelper;

public class SelfAdIconView extends RelativeLayout {
    
    private Context context;
    SelfAdData adData;
    private ImageView iconImage;
    IconClickListener iconClickListener;
    
    public SelfAdIconView(Context context) {
        super(context);
        this.context=context;
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconImage=new ImageView(context);
        iconImage.setLayoutParams(params);
        addView(iconImage);
    }
    
    public void place(int width, int height, int x, int y, IconClickListener listener) {
        iconClickListener = listener;
        
        // With no parent the params are null, and a parent that is not a RelativeLayout fails the
        // cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;

        float translateX;
        float translateY;
        // An x of -1 centres the view horizontally; on a 1080-pixel screen with width 200,
        // translateX is 440.
        if (x==-1) {
            translateX = (AdSize.getWidthPixels()-layoutParams.width)/ 2f;
        } else {
            translateX = x;
        }
        if (y==-1) {
            translateY = (AdSize.getHeightPixels()-layoutParams.height)/2f;
        } else {
            translateY = y;
        }
        
        setLayoutParams(layoutParams);
        
        ViewHelper.setTranslationX(this, translateX);
        ViewHelper.setTranslationY(this, translateY);
        
        // Each place call installs a new handler, so clicks go to the listener given most
        // recently.
        iconImage.setOnClickListener(new IconClickHandler(this));
    }
    
    public void bindAd(SelfAdData data) {
        adData = data;
        if ((iconImage!=null)&&(data!=null)) {
        	// The show event is posted at bind time, whether or not the view is on screen. Null
        	// data leaves adData null and posts nothing.
        	EventManager.getInstance().postEvent(null, SdkCore.ICON, "show", data);
        	SdkCore.getImageLoader().displayImage(data.icon, iconImage);
        }
    }
    
    public boolean isReady() {
        boolean isReady = false;
        if (adData != null) {
        	isReady = SdkCore.getImageLoader().isCached(adData.icon);
        }
        return isReady;
    }
}
