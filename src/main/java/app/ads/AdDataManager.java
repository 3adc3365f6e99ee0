package app.ads;

/**
 * 页面上指定的广告（在线配置的 pages）
 */
public class AdDataManager {
	private static AdDataManager instance = new AdDataManager();
	public static AdDataManager getInstance() {return instance;}

	/**
	 * 页面 page 上类型为 type 的广告，没有时为 null
	 */
	public AdConfig getAd(String type, String page) {
		AdConfig ad = OnlineParamManager.getInstance().getPageAd(page);
		return ad != null && type.equals(ad.type) ? ad : null;
	}
}
