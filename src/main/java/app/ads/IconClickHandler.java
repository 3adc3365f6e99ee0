/*
 * Click listener for a SelfAdIconView's image: it reports a click on the view's current ad to
 * IconAdManager, then tells the host listener if one was given.
 */
package app.ads;

import android.view.View;

class IconClickHandler implements View.OnClickListener {
    
    final SelfAdIconView iconView;
    
    IconClickHandler(SelfAdIconView iconView) {
        this.iconView = iconView;
    }

    @Override
    public void onClick(View v) {
        IconAdManager.getInstance().clickIcon(iconView.adData);
        if (iconView.iconClickListener != null) {
        	iconView.iconClickListener.iconClick();
        }
    }
    

}
