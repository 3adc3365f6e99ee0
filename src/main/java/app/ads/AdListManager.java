/*
 * Returns the ad sources the online config lists for a type. With none it gives an empty
 * ArrayList; otherwise it gives a fixed-size view of the config array.
 */
package app.ads;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 某类型要缓存的广告源，取自在线配置的 types.<type>.ads
 */
public class AdListManager {
	private static AdListManager instance = new AdListManager();
	public static AdListManager getInstance() {return instance;}

	public List<AdConfig> getAdList(String type) {
		AdConfig[] configs = OnlineParamManager.getInstance().getAdConfigs(type);
		return configs == null ? new ArrayList<AdConfig>() : Arrays.asList(configs);
	}
}
