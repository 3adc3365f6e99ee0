/*
 * Shows a self-promotion icon in a full-window overlay RelativeLayout added to the activity's
 * decor view. init creates the container and posts an IconCacheTask, which builds and binds the
 * icon view on the main thread. showIcon places the view and starts a Timer whose IconRefreshTask
 * reposts that caching every interval; hideIcon hides the overlay and stops the timer. clickIcon
 * reports a click and opens a dialog or the market. init must precede showIcon and caching, which
 * use the activity and container it sets.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvonia.lib.IconClickListener;
import com.garvonia.lib.model.SelfAdData;

import java.util.Timer;

public class IconAdManager {

	private static IconAdManager instance = new IconAdManager();
	public static IconAdManager getInstance() {return instance;}
	
	private Timer refreshTimer;
	/**
	 * The default is 5000 ms. Each new timer replaces it with the online interval in seconds times
	 * 1000.
	 */
	private int refreshIntervalMs = 5000;

	RelativeLayout iconContainer = null;
	Activity activity;
	
	SelfAdIconView iconView;
	SelfAdData adData;
			
	/**
	 * 初始化icon
	 */
	public void init(Activity activity) {
		this.activity = activity;
		// Reset so that the next cache run creates a view inside the new container. The old
		// container stays in the previous activity's decor view.
		iconView = null;
		iconContainer = new RelativeLayout(activity);
		// The container spans the whole window but starts GONE, so nothing is visible until
		// showIcon.
		iconContainer.setVisibility(View.GONE);
		ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(iconContainer, layoutParam);
		
		Logger.log("self", SdkCore.ICON, "initIcon");
		cacheIcon();
	}
	
	/**
	 * 显示icon
	 * @param left icon左边距离屏幕左侧的距离
	 * @param top icon距离屏幕顶部的距离
	 * @param width icon宽
	 * @param height icon高
	 * @param listener icon回调函数
	 */
	public void showIcon(int left, int top, int width, int height, IconClickListener listener) {
		try {
			Logger.log("self", SdkCore.ICON, "show start");
			if (hasIcon()) {
				Logger.log("self", SdkCore.ICON, "showIcon");
				iconContainer.setVisibility(View.VISIBLE);
				// place takes width and height first, then left and top, which is a different
				// order from showIcon's parameters.
				iconView.place(width, height, left, top, listener);
				startRefresh();
			}
			Logger.log("self", SdkCore.ICON, "show end");
		} catch (Exception ex) {
			Logger.log("showIcon e", ex);
		}
	}
	
	/**
	 * 隐藏icon
	 */
	public void hideIcon() {
		// The null check lets hideIcon run before init.
		if (iconContainer != null) {
			iconContainer.setVisibility(View.GONE);
		}
		stopRefresh();
	}
	
	/**
	 * 检查是否存在icon
	 */
	public boolean hasIcon() {
		try {
			Logger.log("self", SdkCore.ICON, "hasIcon start");
			
			// A finished control state for ICON blocks the icon before the enable check is even
			// made.
			if (OnlineParamManager.getInstance().getControlConfig() != null && ControlChecker.isDone(OnlineParamManager.getInstance().getControlConfig(), SdkCore.ICON, null, null)) {
				Logger.log("self", SdkCore.ICON, "Ctrl is done!");
				return false;
			}
			// 1. 如果enable为否，直接返回
			boolean canShowSelfAd = OnlineParamManager.getInstance().isSelfAdEnabled(SdkCore.ICON, null);
			if (!canShowSelfAd) {
				Logger.log("self", SdkCore.ICON, "canShowSelfAd");
				return false;
			}
			// 2. icon已就绪则可以展示
			if (iconView != null && iconView.isReady()) {
				Logger.log("self", SdkCore.ICON, "can show");
				return true;
			}
			Logger.log("self", SdkCore.ICON, "not show");
			// The posted task runs later on the main thread. If hasIcon itself runs there, the
			// task cannot finish before the return below, which is then normally false.
			cacheIcon();
		} catch (Exception ex) {
			Logger.log("hasIcon error", ex);
		}
		Logger.log("self", SdkCore.ICON, "hasIcon end");
		// Reached on the not-ready path and after an exception. Either way it rechecks the current
		// view state.
		return iconView != null && iconView.isReady();
	}
	
	/**
	 * 缓存icon数据，比如图片
	 */
	public void cacheIcon() {
		// View creation must happen on the UI thread. The refresh Timer thread also calls this
		// method, and posting to the main looper routes its work there.
		new Handler(Looper.getMainLooper()).post(new IconCacheTask(this));
	}
	
	/**
	 * icon点击事件
	 */
	public void clickIcon(SelfAdData data) {
		try {
			// With no data passed, the current self icon ad is fetched. If there is none, no event
			// is sent and nothing opens.
			if (data == null) {
				data = FollowTaskManager.getInstance().getSelfAd(SdkCore.ICON, null);
				if (data == null) {
					return;
				}
			}
			Logger.log("self", SdkCore.ICON, "clicked");
			// The click goes through the batched postEvent, so it is sent only once three events
			// have queued. The null page is recorded as "unknown".
			EventManager.getInstance().postEvent(null, SdkCore.ICON, "click", data);
			if (ControlChecker.isDialogMode(OnlineParamManager.getInstance().getControlConfig())) {
				if (data != null && activity != null && !activity.isFinishing()) {
					SelfAdDialog dialog = new SelfAdDialog(activity, data, null, null);
					if (dialog.canShow()) {
						dialog.show();
					}
				}
			} else {
				if (data != null && activity != null) {
					TaskRewardManager.openMarket(activity, data, SdkCore.ICON);
				}
			}
		} catch (Exception ex) {
			Logger.log("IconManager adClick e", ex);
		}
	}
	
	private void stopRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	private void startRefresh() {
		// Only one timer runs. Repeated showIcon calls keep the interval read when the timer
		// started.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			// For example, an online value of 30 gives 30000 ms, and the first refresh comes one
			// interval after start. A non-positive value makes scheduleAtFixedRate throw
			// IllegalArgumentException, which showIcon's catch logs.
			refreshIntervalMs = OnlineParamManager.getInstance().getRefreshInterval(SdkCore.ICON) * 1000;
			IconRefreshTask refreshTask = new IconRefreshTask(this);
			refreshTimer.scheduleAtFixedRate(refreshTask, refreshIntervalMs, refreshIntervalMs);
		}
	}
}
