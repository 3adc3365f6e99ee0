/*
 * Holds the self-promoted ad data parsed from the online config: weighted ads per type, wall
 * tasks, and recommended apps. OnlineParamManager.load feeds load, which replaces all three
 * collections; the getters then filter them, with getSelfAd making a weighted random pick and
 * getOffers hiding tasks recorded as done in the garvonia_task_done preferences. Completing a task
 * writes its taskKey there, so that key format ties completeTask, getOffers and clickForFeature
 * together.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garvonia.lib.SDKAgent;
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
		// Each key under selfads becomes a type; a value that is not an array parses to an empty
		// list.
		Map<String, List<SelfAdData>> ads = new HashMap<String, List<SelfAdData>>();
		JSONObject types = config.optJSONObject("selfads");
		if (types != null) {
			for (java.util.Iterator<String> it = types.keys(); it.hasNext();) {
				String type = it.next();
				ads.put(type, parseAds(types.optJSONArray(type)));
			}
		}
		selfAds = ads;
		// Missing offers or more arrays give empty lists, not null, so later loops need no null
		// checks.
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
	 * 某类型的全部自有广告
	 */
	List<SelfAdData> getSelfAds(String type) {
		List<SelfAdData> ads = selfAds.get(type);
		// Returns the stored list itself, not a copy; an unknown type yields a fresh empty list.
		return ads == null ? new ArrayList<SelfAdData>() : ads;
	}

	/**
	 * 按权重随机取一个该类型的自有广告；该类型在页面 tag 上未开启时为 null
	 */
	public SelfAdData getSelfAd(String type, String tag) {
		List<SelfAdData> ads = selfAds.get(type);
		if (ads == null || ads.isEmpty() || !OnlineParamManager.getInstance().isSelfAdEnabled(type, tag)) {
			return null;
		}
		// Negative weights count as zero. Example: weights 2, 0, 3 give a total of 5; r = 3 goes
		// 3-2=1, 1-0=1, 1-3=-2, so the third ad is chosen, and a zero-weight ad is never picked.
		int total = 0;
		for (SelfAdData ad : ads) {
			total += Math.max(ad.weight, 0);
		}
		// All weights zero or negative means no ad, rather than a call to nextInt(0), which would
		// throw.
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

	/**
	 * 广告墙任务：TASK_ALL 全部，TASK_INSTALL 安装任务，TASK_FOLLOW 关注任务，已完成的不列出
	 */
	public List<SelfAdData> getOffers(int taskType) {
		// TASK_INSTALL and TASK_FOLLOW match on tasktype; any other value lists every unfinished
		// task.
		String type = taskType == SDKAgent.TASK_INSTALL ? "install" : taskType == SDKAgent.TASK_FOLLOW ? "follow" : null;
		List<SelfAdData> list = new ArrayList<SelfAdData>();
		for (SelfAdData ad : offers) {
			if ((type == null || type.equals(ad.tasktype)) && !doneTasks().getBoolean(taskKey(ad), false)) {
				list.add(ad);
			}
		}
		return list;
	}

	public List<SelfAdData> getMoreApps() {
		// A copy, so callers cannot change the stored list.
		return new ArrayList<SelfAdData>(moreApps);
	}

	/**
	 * 记下任务已完成，之后不再列出
	 */
	public void completeTask(SelfAdData ad) {
		doneTasks().edit().putBoolean(taskKey(ad), true).apply();
	}

	/**
	 * 是否有未完成的关注任务
	 */
	public boolean hasTask() {
		return !followTasks(null).isEmpty();
	}

	public boolean hasTaskForFeature(String tag) {
		return !followTasks(tag).isEmpty();
	}

	/**
	 * 点击 feature 为 tag 的第 position 个未完成关注任务：记下任务并打开其社交主页
	 */
	public void clickForFeature(String tag, int position) {
		List<SelfAdData> tasks = followTasks(tag);
		if (position < 0 || position >= tasks.size()) {
			return;
		}
		SelfAdData ad = tasks.get(position);
		// The task is recorded as done before the follow page opens, so it leaves the list even if
		// opening goes wrong.
		completeTask(ad);
		Activity activity = SDKAgent.getCurrentActivity();
		// Falls back to the application context when no activity is current.
		TaskRewardManager.follow(activity != null ? activity : SdkCore.getInstance().getContext(), ad.feature, ad.socialid, ad.coins);
	}

	private List<SelfAdData> followTasks(String feature) {
		List<SelfAdData> tasks = new ArrayList<SelfAdData>();
		for (SelfAdData ad : getOffers(SDKAgent.TASK_FOLLOW)) {
			if (feature == null || feature.equals(ad.feature)) {
				tasks.add(ad);
			}
		}
		return tasks;
	}

	/**
	 * 任务的标识：install:包名，follow:feature/socialid
	 */
	static String taskKey(SelfAdData ad) {
		// Example: an install task with pkgname p gives "install:p"; a follow task with feature f
		// and socialid 7 gives "follow:f/7". Any tasktype other than install uses the
		// feature/socialid form.
		return ad.tasktype + ":" + ("install".equals(ad.tasktype) ? ad.pkgname : ad.feature + "/" + ad.socialid);
	}

	/**
	 * 已完成的任务，按 taskKey 记录
	 */
	static SharedPreferences doneTasks() {
		return SdkCore.getInstance().getContext().getSharedPreferences("garvonia_task_done", Context.MODE_PRIVATE);
	}

	private static List<SelfAdData> parseAds(JSONArray array) {
		List<SelfAdData> ads = new ArrayList<SelfAdData>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			SelfAdData ad = new SelfAdData();
			for (Field field : SelfAdData.class.getFields()) {
				// Reflection copies every public String field whose name appears in the JSON with
				// a non-null value; other fields keep their defaults.
				if (field.getType() == String.class && json.has(field.getName()) && !json.isNull(field.getName())) {
					try {
						field.set(ad, json.optString(field.getName()));
					} catch (IllegalAccessException e) {
						Logger.logException(e);
					}
				}
			}
			// Missing weight or coins default to 1.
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
