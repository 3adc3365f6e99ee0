/*
 * Fills one shared StatisticsInfo with device and app fields, appends an EventInfo record per
 * event, and posts the whole object as JSON to the event URL. postEvent queues events until three
 * have built up. postSingleEvent sends at once, together with anything already queued.
 * initStatistics should run first; otherwise posts carry unset header fields. Both senders share
 * the same infos list.
 */
package app.ads;

import android.text.TextUtils;

import com.garvonia.lib.model.EventInfo;
import com.garvonia.lib.model.SelfAdData;
import com.garvonia.lib.model.StatisticsInfo;

import org.json.JSONException;

/**
 * 事件管理器
 */
public class EventManager {
	private static EventManager instance = new EventManager();
	private EventManager() {}
	public static EventManager getInstance() {return instance;}
	
	/**
	 * Header fields are set once by initStatistics. The infos list accumulates events between
	 * sends.
	 */
	private StatisticsInfo statistics = new StatisticsInfo();
	
	/**
	 * 初始化事件实例
	 */
	public void initStatistics() {
		try {
			statistics.host = TaskRewardManager.getConfig("APP_KEY");
			statistics.dpi = DeviceInfo.getDpi(SdkCore.getInstance().getContext());
			statistics.model = DeviceInfo.getModel();
			statistics.appv = DeviceInfo.getAppVersion(SdkCore.getInstance().getContext());
			statistics.tzone = DeviceInfo.getTimeZone();
			statistics.osv = "Android " + DeviceInfo.getOsVersion();
			statistics.terminalId = DeviceInfo.getTerminalId();
			statistics.lang = GeoManager.getLanguage();
			statistics.reg = GeoManager.getRegion();
			statistics.sdkv = String.valueOf(1016);
			statistics.ver = "v1";
			statistics.utype = SdkCore.getInstance().getUserType();
			// content joins key:value pairs with "$$", for example
			// "terminalId:<id>$$dpi:<dpi>$$lang:..." in that fixed order.
			statistics.content = "terminalId:" + statistics.terminalId + "$$dpi:" + statistics.dpi + "$$lang:" + statistics.lang + "$$model:" + statistics.model + "$$osv:" + statistics.osv + "$$reg:" + statistics.reg;
		} catch (Exception e) {
			// An exception from any getter leaves the fields after it unset. Nothing retries.
			Logger.log("EventManager initEventManager e",e);
		}
	}
	
	/**
	 * 事件发送，累计3条后上报
	 * @param eventPage 事件来源
	 * @param eventAdType 广告类型
	 * @param eventType 事件类型
	 * @param data 广告数据
	 */
	public void postEvent(String eventPage, String eventAdType, String eventType, SelfAdData data) {
		try {
			// Null or empty arguments become "unknown", so every record has all three fields
			// filled.
			eventPage = TextUtils.isEmpty(eventPage) ? "unknown" : eventPage;
			eventAdType = TextUtils.isEmpty(eventAdType) ? "unknown" : eventAdType;
			eventType = TextUtils.isEmpty(eventType) ? "unknown" : eventType;
			EventInfo infos = new EventInfo();
			infos.page = eventPage;
			infos.adtype = eventAdType;
			infos.event = eventType;
			// t is the wall-clock time in milliseconds, as a string.
			infos.t = String.valueOf(System.currentTimeMillis());
			infos.net = TaskRewardManager.getNetworkType();
			// obj, res and src are filled only when ad data is given. res also needs
			// getRandomImage to return an image.
			if(data != null){
				infos.obj = data.pkgname;
				AdImage adImage = data.getRandomImage();
				if(adImage != null){
					infos.res = adImage.path;
				}
				infos.src = data.market != null ? data.market.url : null;
			}
			statistics.infos.add(infos);
			Logger.log(infos.event, infos.adtype, infos.obj);
			
			// The first two calls only queue. The third serialises all three events, clears the
			// list and posts them.
			if (statistics.infos.size() >= 3) {
				String json = null;
				try {
					json = JsonUtil.toJson(statistics);
					// The list is cleared only after serialisation succeeds; on a JSONException
					// the events stay queued for the next attempt. The clear happens before the
					// HTTP result is known, and EventPostCallback only logs, so a failed post does
					// not re-queue them.
					statistics.infos.clear();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(json)) {
					String url = AnalyticsConfig.getUrl(SdkCore.EVENT_URL);
					Logger.log("event post url=>" + url);
					HttpClient.post(url, json, new EventPostCallback(this));
				}
			}
		} catch (Exception e) {
			Logger.log("EventManager onEvent e",e);
		}
	}
	
	/**
	 * 单个事件监听发送
	 * @param eventAdPage 事件来源
	 * @param eventAdType 广告类型
	 * @param eventType 事件类型
	 * @param data 广告数据
	 */
	public void postSingleEvent(String eventAdPage, String eventAdType, String eventType, SelfAdData data) {
		try {
			eventAdPage = TextUtils.isEmpty(eventAdPage) ? "unknown" : eventAdPage;
			eventAdType = TextUtils.isEmpty(eventAdType) ? "unknown" : eventAdType;
			eventType = TextUtils.isEmpty(eventType) ? "unknown" : eventType;
			EventInfo infos = new EventInfo();
			infos.page = eventAdPage;
			infos.adtype = eventAdType;
			infos.event = eventType;
			infos.t = String.valueOf(System.currentTimeMillis());
			infos.net = TaskRewardManager.getNetworkType();
			if(data != null){
				infos.obj = data.pkgname;
				AdImage adImage = data.getRandomImage();
				if(adImage != null){
					infos.res = adImage.path;
				}
				infos.src = data.market != null ? data.market.url : null;
			}
			// The whole statistics object is serialised, so events queued by postEvent below its
			// threshold are sent along with this one.
			statistics.infos.add(infos);
			Logger.log(infos.event, infos.adtype, infos.obj);
			
			String json = null;
			try {
				json = JsonUtil.toJson(statistics);
				statistics.infos.clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!TextUtils.isEmpty(json)) {
				String url = AnalyticsConfig.getUrl(SdkCore.EVENT_URL);
				Logger.log("event post url=>" + url);
				HttpClient.post(url, json, new SingleEventPostCallback(this));
			}
		} catch (Exception e) {
			Logger.log("EventManager onEventBySingle e",e);
		}
	}
}
