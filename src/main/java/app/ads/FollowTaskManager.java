package app.ads;

import com.garvonia.lib.model.SelfAdData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 自有广告数据：按类型的自有广告（selfads）、广告墙任务（offers）和更多推荐（more）
 */
public class FollowTaskManager {
	private static FollowTaskManager instance = new FollowTaskManager();
	public static FollowTaskManager getInstance() {return instance;}

	private final Random random = new Random();
	private Map<String, List<SelfAdData>> selfAds = new HashMap<String, List<SelfAdData>>();
	private List<SelfAdData> offers = new ArrayList<SelfAdData>();
	private List<SelfAdData> moreApps = new ArrayList<SelfAdData>();

	private FollowTaskManager() {}

	void load(JSONObject config) {
		Map<String, List<SelfAdData>> ads = new HashMap<String, List<SelfAdData>>();
		JSONObject types = config.optJSONObject("selfads");
		if (types != null) {
			for (java.util.Iterator<String> it = types.keys(); it.hasNext();) {
				String type = it.next();
				ads.put(type, parseAds(types.optJSONArray(type)));
			}
		}
		selfAds = ads;
		offers = parseAds(config.optJSONArray("offers"));
		moreApps = parseAds(config.optJSONArray("more"));
	}

	List<SelfAdData> getAllAds() {
		List<SelfAdData> all = new ArrayList<SelfAdData>(offers);
		all.addAll(moreApps);
		for (List<SelfAdData> ads : selfAds.values()) {
			all.addAll(ads);
		}
		return all;
	}

	/**
	 * 按权重随机取一个该类型的自有广告；该类型在页面 tag 上未开启时为 null
	 */
	public SelfAdData getSelfAd(String type, String tag) {
		List<SelfAdData> ads = selfAds.get(type);
		if (ads == null || ads.isEmpty() || !OnlineParamManager.getInstance().isSelfAdEnabled(type, tag)) {
			return null;
		}
		int total = 0;
		for (SelfAdData ad : ads) {
			total += Math.max(ad.weight, 0);
		}
		if (total <= 0) {
			return null;
		}
		int r = random.nextInt(total);
		for (SelfAdData ad : ads) {
			r -= Math.max(ad.weight, 0);
			if (r < 0) {
				return ad;
			}
		}
		return null;
	}

	private static List<SelfAdData> parseAds(JSONArray array) {
		List<SelfAdData> ads = new ArrayList<SelfAdData>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			SelfAdData ad = new SelfAdData();
			for (Field field : SelfAdData.class.getFields()) {
				if (field.getType() == String.class && json.has(field.getName()) && !json.isNull(field.getName())) {
					try {
						field.set(ad, json.optString(field.getName()));
					} catch (IllegalAccessException e) {
						Logger.logException(e);
					}
				}
			}
			ad.weight = json.optInt("weight", 1);
			ad.coins = json.optInt("coins", 1);
			JSONObject market = json.optJSONObject("market");
			if (market != null) {
				ad.market = new AdMarket();
				ad.market.url = market.optString("url", null);
			}
			JSONArray images = json.optJSONArray("img");
			if (images != null) {
				ad.img = new ArrayList<AdImage>();
				for (int j = 0; j < images.length(); j++) {
					AdImage image = new AdImage();
					image.orientation = images.optJSONObject(j).optString("orientation", null);
					image.path = images.optJSONObject(j).optString("path", null);
					ad.img.add(image);
				}
			}
			ads.add(ad);
		}
		return ads;
	}
}
