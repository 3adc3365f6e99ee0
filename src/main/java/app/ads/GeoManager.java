/*
 * Reports the device language and country from the default locale, and fetches a geo value and an
 * area code from the server.
 */
package app.ads;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Locale;

/**
 * 设备语言地区，以及服务端按请求给出的 geo 与区号
 */
public class GeoManager {
	static final String GEO_URL = "/geo";
	private static String geo;
	private static String areaCode;

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getRegion() {
		return Locale.getDefault().getCountry();
	}

	public static void update() {
		// Asynchronous: geo and areaCode are set on the HttpClient worker thread and are null
		// until the first successful response; a response without a key sets that value to null.
		HttpClient.post(AnalyticsConfig.getUrl(GEO_URL), "{}", new HttpCallback() {
			@Override
			public void onFailure(HttpRequest request, IOException e) {
				Logger.log("geo update error", e);
			}

			@Override
			public void onResponse(HttpResponse response) {
				try {
					JSONObject json = new JSONObject(new String(response.body, "utf-8"));
					geo = json.optString("geo", null);
					areaCode = json.optString("areaCode", null);
				} catch (Exception e) {
					Logger.logError("geo response error", e);
				}
			}
		});
	}

	public static String getGeo() {
		return geo;
	}

	public static String getAreaCode() {
		return areaCode;
	}
}
