/*
 * Keeps one BannerView shared across activities. showBanner attaches it to the activity's content
 * FrameLayout at a given vertical gravity, and removeBanner takes it out again. The banner is
 * found among the content's children by its tag 100. Non-Activity contexts are ignored. Pause and
 * focus calls go straight to the view.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 横幅广告管理器
 */
public class BannerManager {
	/**
	 * Created lazily from the first activity passed to showBanner and reused for later activities.
	 */
	private BannerView bannerView;
	private static BannerManager instance = new BannerManager();
	
	public static BannerManager getInstance() {
		return instance;
	}
	
	/**
	 * 展示横幅广告
	 * @param position 显示位置
	 */
	@SuppressWarnings("deprecation")
	public void showBanner(Context activity, int position) {
		if(activity instanceof Activity) {
			try {
				if(bannerView == null) {
					bannerView = createBannerView(activity);
				}
		
				ViewGroup vg = (ViewGroup) ((Activity)activity).findViewById(android.R.id.content);
				// If a child with the banner's tag is already present, the method returns without
				// re-adding. The requested position is not applied in that case.
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					if(bannerView.getTag().equals(child.getTag())){
						return;
					}
				}
				
				// A view may have only one parent, and addView throws if it still has one. The
				// banner is therefore detached from the previous activity's layout first.
				if(bannerView.getParent() != null){
					((ViewGroup)bannerView.getParent()).removeView(bannerView);
				}
				
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				
				// position is OR'd with CENTER_HORIZONTAL, so callers pass a vertical gravity. For
				// example, Gravity.BOTTOM gives a bottom-centred banner.
				lp.gravity = Gravity.CENTER_HORIZONTAL | position;
				vg.addView(bannerView, lp);
			} catch (Exception e) {
				Logger.log("add banner error!", e);
			}
		}
	}
	
	/**
	 * 释放bannerView
	 */
	public void release() {
		// BannerUtils does the release. The bannerView field is kept and reused by later
		// showBanner calls.
		BannerUtils.release();
	}

	private static BannerView createBannerView(Context context) {
		BannerView bannerView =  new BannerView(context);
		// The Integer tag 100 is the key that the scans in showBanner and removeBanner compare
		// with equals.
		bannerView.setTag(100);
		return bannerView;
	}
	/**
	 * 删除bannerView
	 */
	public void removeBanner(Context activity) {
		if(activity instanceof Activity) {
			try {
				if(bannerView != null){
					ViewGroup vg = (ViewGroup) ((Activity)activity).findViewById(android.R.id.content);
					// Only the first child with a matching tag is removed. A banner attached to a
					// different activity is left alone.
					for (int i = 0; i < vg.getChildCount(); i++) {
						View child = vg.getChildAt(i);
						if(bannerView.getTag().equals(child.getTag())){
							((ViewGroup)((Activity)activity).findViewById(android.R.id.content)).removeViewAt(i);
							return;
						}
					}
				}
			} catch (Exception e) {
				Logger.log("remove banner error!", e);
			}
		}
	}
	
	/**
	 * 清除bannerView focus
	 */
	public void clearBannerFocus(){
		if(bannerView != null){
			bannerView.clearFocus();
		}
	}
	
	/**
	 * 暂停bannerView
	 */
	public void pauseBanner(){
		if(bannerView != null){
			bannerView.pause();
		}
	}
}
