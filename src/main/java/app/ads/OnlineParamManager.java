/*
 * Keeps the server-delivered online config as one JSON object and answers typed queries on it,
 * with defaults when keys are missing. load parses the text, pushes fbNativeId, the exchange value
 * and the self-ad data out to other classes, then swaps in the new object; the getters read only
 * that object, so before load they all see an empty config.
 */
package app.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线参数：服务端下发的配置（格式见 README），每种广告类型在 types 下有
 * enabled（网络广告开关）、ads（广告源列表）、self（展示自有广告的页面，"*" 为全部）和 refresh（秒）
 */
public class OnlineParamManager {
	private static OnlineParamManager instance = new OnlineParamManager();
	public static OnlineParamManager getInstance() {return instance;}

	private static JSONObject config = new JSONObject();

	public String fbNativeId;

	private OnlineParamManager() {}

	public static void load(String json) throws JSONException {
		// A parse error throws here, before any state has changed.
		JSONObject cfg = new JSONObject(json);
		instance.fbNativeId = cfg.optString("fbNativeId", null);
		AnalyticsConfig.exchange = cfg.optInt("exchange");
		FollowTaskManager.getInstance().load(cfg);
		// Swapped in last, after FollowTaskManager has its data.
		config = cfg;
	}

	/**
	 * -1 关闭，0 视频优先，1 插屏优先
	 */
	public static int getAdMode() {
		return config.optInt("adMode", -1);
	}

	/**
	 * 某类型的网络广告是否开启
	 */
	public static boolean isTypeEnabled(String type) {
		return typeConfig(type).optBoolean("enabled");
	}

	/**
	 * 某类型的自有广告在页面 tag 上是否开启，tag 为 null 时只看该类型
	 */
	public boolean isSelfAdEnabled(String type, String tag) {
		JSONArray pages = typeConfig(type).optJSONArray("self");
		if (pages == null || pages.length() == 0) {
			return false;
		}
		for (int i = 0; i < pages.length(); i++) {
			String page = pages.optString(i);
			// A null tag matches the first listed page, and "*" matches any tag. Example: self
			// ["menu"] with tag "exit" gives false, and with tag null gives true.
			if (tag == null || tag.equals(page) || "*".equals(page)) {
				return true;
			}
		}
		return false;
	}

	public AdConfig[] getAdConfigs(String type) {
		JSONArray ads = typeConfig(type).optJSONArray("ads");
		// No ads array gives null, whereas an empty array gives a zero-length array.
		if (ads == null) {
			return null;
		}
		AdConfig[] configs = new AdConfig[ads.length()];
		for (int i = 0; i < configs.length; i++) {
			configs[i] = toAdConfig(ads.optJSONObject(i), type);
		}
		return configs;
	}

	/**
	 * 页面 page 指定的广告，如 "pages": {"exit": {"name": "facebook", "type": "native"}}
	 */
	AdConfig getPageAd(String page) {
		JSONObject pages = config.optJSONObject("pages");
		JSONObject ad = pages == null ? null : pages.optJSONObject(page);
		// The ad type comes from the page entry itself, not from a types section.
		return ad == null ? null : toAdConfig(ad, ad.optString("type", null));
	}

	public int getRefreshInterval(String type) {
		// A missing refresh means 30 seconds; 0 or negative values are raised to 1.
		return Math.max(1, typeConfig(type).optInt("refresh", 30));
	}

	public JSONObject getControlConfig() {
		return config.optJSONObject("control");
	}

	public int getControlCode() {
		JSONObject control = getControlConfig();
		// No control section gives code 0.
		return control == null ? 0 : control.optInt("code");
	}

	public String getParam(String key) {
		JSONObject params = config.optJSONObject("params");
		// Null when absent; non-string values that are present come back as their string form.
		return params == null || !params.has(key) ? null : params.optString(key);
	}

	public String getResourcePath() {
		return config.optString("resourcePath", "/images/");
	}

	boolean isBlocked() {
		return config.optBoolean("blocked");
	}

	private static JSONObject typeConfig(String type) {
		JSONObject types = config.optJSONObject("types");
		JSONObject typeConfig = types == null ? null : types.optJSONObject(type);
		// Returns an empty object for an unknown type so callers fall back to their defaults
		// instead of handling null.
		return typeConfig == null ? new JSONObject() : typeConfig;
	}

	private static AdConfig toAdConfig(JSONObject json, String type) {
		AdConfig ad = new AdConfig();
		ad.name = json.optString("name", null);
		ad.id = json.optString("id", null);
		ad.type = type;
		return ad;
	}
}
