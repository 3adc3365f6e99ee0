/*
 * Holds ad and share settings as public static fields and fills them from MobclickAgent online
 * config parameters. initUmengOnlineParam can apply the values already cached on the device right
 * away. It then asks MobclickAgent to flush and refresh the online config, and registers a
 * listener that reruns all eight parsers when non-null data arrives. Each parser reads its own
 * parameter key and writes its own set of fields, so the order in which they run does not matter.
 * Other code reads the fields directly, or reads popup values through getPopupMapVal.
 */
package com.elrilin.op.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Declared abstract and holds only static members, so callers use it without creating instances.
 */
public abstract class UMengUtil {

	private static final String TAG = "UMengUtil";

    /**
     * sIsAdmobBannerShow is true only after the last parsed "admob" banner value was above zero;
     * sAdmobBanner keeps the last positive value.
     */
    public static boolean sIsAdmobBannerShow = false;
    public static String sAdmobBannerUnitID = "";
    public static int sAdmobBanner = 0;
    public static String sAdmobInterstialUnitID = "";
    public static String sAdmobNativeUnitID = "";
    public static int sAdmobNative = 0;

    public static String sUnity3dVideoUnitId = "";

    public static String sVungleVideoUnitId = "";

    public static String sFacebookBannerUnitID = "";
    public static boolean sIsFacebookBannerShow = false;
    public static int sFacebookBanner = 0;
    public static String sFacebookInterstialUnitID = "";
    public static String sFacebookNativeUnitID = "";
    public static int sFacebookNative = 0;
    public static String facebookdTestDeviceId = "";

    /**
     * Written by initFirst from the "banner" entry of the "first" parameter.
     */
    public static int sFirstBanner = 0;

    public static String sChartboostAppID = "";
    public static String sChartboostAppSignature = "";

    public static int sVungleUseNum = 0;

    public static String sTapjoyAppId = "";
    public static String sTapjoySecretKey = "";

    /**
     * Default share title, replaced by initShareText whenever the "share_title" parameter is
     * non-empty.
     */
    public static String sShareTitle = "%s - Best game to Play!";
    public static String sShareText = "Can you beat me on this game?" +
            "Find  \"%s\" on Google play! %u";

    /**
     * Defaults for the node counters; initAdNode overrides them one key at a time, and the keys
     * "faile" and "fail" both write NODE_FAILE.
     */
    public static int NODE_WIN = 3, NODE_FAILE = 3, NODE_PAUSE = 3, NODE_LAUNCH = 0, NODE_OPEN = 1;
    /**
     * Stays null until initAdPopupRatio first runs; getPopupMapVal treats a null map as 0 for
     * every key.
     */
    public static Map<String, Integer> sPopupMap;

	/**
	 * With isNeedFromLocalCache true, the fields are set from the parameter values currently
	 * available before the refresh is requested. With false, they keep their current values until
	 * the listener receives data. The context is captured by the listener, so it must stay valid
	 * until the callback runs.
	 */
	public static void initUmengOnlineParam(final Context context, boolean isNeedFromLocalCache) {
		if (isNeedFromLocalCache) {
			initAdNode(context);
        	initAdBanner(context);
			initAdPopupRatio(context);
			initMyid(context);
			initShareText(context);
			initAdNative(context);
			initAdNativeId(context);
			initFirst(context);
		}

		MobclickAgent.flush(context);
		MobclickAgent.updateOnlineConfig(context);
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject data) {
				DebugUtil.i(TAG, "umeng onlineConfig onDataReceived");
                // Null data leaves every field as it was; only non-null data triggers a full
                // reparse.
                if (data != null) {
                    DebugUtil.i(TAG, data.toString());
					initMyid(context);
                	initAdNode(context);
        			initAdBanner(context);
        			initAdPopupRatio(context);
        			initShareText(context);
					initAdNative(context);
					initAdNativeId(context);
					initFirst(context);
                }
			}
		});
		// Concatenating with "" turns a null "version" value into the text "null" rather than
		// failing.
		DebugUtil.i(TAG, MobclickAgent.getConfigParams(context, "version") + "");
	}

	/**
	 * Each piece returned by OPUtil.getStrings is read as key=value; for example "win=2" sets
	 * NODE_WIN to 2. A piece without "=" fails at index 1 and a non-numeric value fails to parse;
	 * both are skipped and leave that counter unchanged. Unknown keys are ignored, and the key is
	 * not trimmed, so " win=2" matches nothing.
	 */
	private static void initAdNode(Context context) {
		String nodeStr = MobclickAgent.getConfigParams(context, "node");
		// A blank "node" parameter leaves every counter at its current value.
		if (!nodeStr.trim().equals("")) {
			String[] nodes = OPUtil.getStrings(nodeStr);
			for (int i = 0; i < nodes.length; i++) {
				if (!nodes[i].trim().equals("")) {
					String key = nodes[i].split("=")[0];
					try {
						int val = Integer.parseInt(nodes[i].split("=")[1]);
						if (key.equals("win"))
							NODE_WIN = val;
						else if (key.equals("faile"))
							NODE_FAILE = val;
						else if (key.equals("pause"))
							NODE_PAUSE = val;
						else if (key.equals("launch"))
							NODE_LAUNCH = val;
						else if (key.equals("fail"))
							NODE_FAILE = val;
						else if (key.equals("open"))
							NODE_OPEN = val;
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						//nothing,do not change
					}
				}
			}
		}
	}

	/**
	 * Replaces the map with a new one on every call, so keys missing from the newest config are
	 * gone and a blank "popup" leaves the map empty. Invalid entries are stored as 0: "home=abc"
	 * and "home" both map home to 0. A repeated key keeps its last value.
	 */
	private static void initAdPopupRatio(Context context) {
		sPopupMap = new HashMap<String, Integer>();
		String popup = MobclickAgent.getConfigParams(context, "popup");
		DebugUtil.i(TAG, "popup:" + popup);
		if (!popup.trim().equals("")) {
			String[] popups = OPUtil.getStrings(popup);
			for (int i = 0; i < popups.length; i++) {
				if (!popups[i].trim().equals("")) {
					String key = popups[i].split("=")[0];
					try {
						int val = Integer.parseInt(popups[i].split("=")[1]);
						sPopupMap.put(key, val);
					} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
						sPopupMap.put(key, 0);//配置项无效时记为0
					}
				}
			}
		}
	}

	/**
	 * Reads one sub-value per name from "myid" via OPUtil.getString and splits it on "*" into two
	 * IDs. For example, "abc*def" gives abc as the first ID and def as the second, both trimmed.
	 * With fewer than two parts an error is logged and the old IDs stay; extra parts are ignored.
	 * An empty sub-value skips that name entirely.
	 */
	private static void initMyid(Context context){
		String myidStr = MobclickAgent.getConfigParams(context, "myid");
		DebugUtil.i(TAG, "init config myid:" + myidStr);

		String admobMyidStr = OPUtil.getString("admob", myidStr);
		if (!"".equals(admobMyidStr)) {
			// split takes a regex, so "*" must be escaped. Trailing empty parts are dropped, so
			// "abc*" yields length 1 and is rejected.
			final String[] admobMyids = admobMyidStr.split("\\*");
			if (admobMyids.length < 2) {
				DebugUtil.e(TAG, "myid admob array num length error,curent length:" + admobMyids.length);
			} else {
                sAdmobBannerUnitID = admobMyids[0].trim();
                sAdmobInterstialUnitID = admobMyids[1].trim();
			}

		}

		String cbMyidStr = OPUtil.getString("cb", myidStr);
		if (!"".equals(cbMyidStr)) {
			final String[] cbMyids = cbMyidStr.split("\\*");
			if (cbMyids.length < 2) {
				DebugUtil.e(TAG, "myid cb array num length error,curent length:" + cbMyids.length);
			} else {
				sChartboostAppID = cbMyids[0].trim();
				sChartboostAppSignature = cbMyids[1].trim();
			}
		}

		// The first part becomes sUnity3dVideoUnitId and the second becomes sVungleVideoUnitId.
		String videoMyidStr = OPUtil.getString("video", myidStr);
		if (!"".equals(videoMyidStr)) {
			final String[] videoMyids = videoMyidStr.split("\\*");
			if (videoMyids.length < 2) {
				DebugUtil.e(TAG, "myid cb array num length error,curent length:" + videoMyids.length);
			} else {
				sUnity3dVideoUnitId = videoMyids[0].trim();
				sVungleVideoUnitId = videoMyids[1].trim();
			}
		}

		String tapjoyMyidStr = OPUtil.getString("tapjoy", myidStr);
		if (!"".equals(tapjoyMyidStr)) {
			final String[] tapjoyMyids = tapjoyMyidStr.split("\\*");
			if (tapjoyMyids.length < 2) {
				DebugUtil.e(TAG, "myid cb array num length error,curent length:" + tapjoyMyids.length);
			} else {
				sTapjoyAppId = tapjoyMyids[0].trim();
				sTapjoySecretKey = tapjoyMyids[1].trim();
			}
		}

		String fbMyidStr = OPUtil.getString("fb", myidStr);
		if (!"".equals(fbMyidStr)) {
			final String[] fbMyids = fbMyidStr.split("\\*");
			if (fbMyids.length < 2) {
				DebugUtil.e(TAG, "myid fb array num length error,curent length:" + fbMyids.length);
			} else {
				sFacebookBannerUnitID = fbMyids[0].trim();
				sFacebookInterstialUnitID = fbMyids[1].trim();
			}
		}
	}

	/**
	 * Reads the "admob" and "fb" entries of "banner". For example, "3" turns the banner flag on
	 * and stores 3. A value of "0", a negative number or a non-number turns the flag off and
	 * leaves the stored count unchanged. An empty entry changes nothing.
	 */
	private static void initAdBanner(Context context) {
		String banner = MobclickAgent.getConfigParams(context, "banner");
		String admobS = OPUtil.getString("admob", banner);
		if (!admobS.equals("")) {
			int val = 0;
            try {
                val = Integer.valueOf(admobS);
            } catch (NumberFormatException e) {
                //ignore, val stays 0
            }
			if (val > 0) {
                sIsAdmobBannerShow = true;
                sAdmobBanner = val;
            } else {
                sIsAdmobBannerShow = false;
            }
		}
		String fbS = OPUtil.getString("fb", banner);
		if (!fbS.equals("")) {
			int val = 0;
            try {
                val = Integer.valueOf(fbS);
            } catch (NumberFormatException e) {
                //ignore, val stays 0
            }
			if (val > 0) {
                sIsFacebookBannerShow = true;
                sFacebookBanner = val;
            } else {
                sIsFacebookBannerShow = false;
            }
		}
		DebugUtil.i(TAG, "banner show:" + sIsAdmobBannerShow);
	}

	/**
	 * Stores any parsed integer, including zero or negative values. An unparseable entry keeps the
	 * previous value, and an empty one is skipped.
	 */
	private static void initAdNative(Context context) {
		String nativeStr = MobclickAgent.getConfigParams(context, "native");
		String admobS = OPUtil.getString("admob", nativeStr);
		if (!admobS.equals("")) {
			try {
				sAdmobNative = Integer.valueOf(admobS);
			} catch (NumberFormatException e) {
				//nothing,do not change
			}
		}
		String fbS = OPUtil.getString("fb", nativeStr);
		if (!fbS.equals("")) {
			try {
				sFacebookNative = Integer.valueOf(fbS);
			} catch (NumberFormatException e) {
				//nothing,do not change
			}
		}
	}

	/**
	 * Unlike the other parsers, this one does not check for an empty result, so whatever
	 * OPUtil.getString returns replaces the earlier IDs.
	 */
	private static void initAdNativeId(Context context) {
		String nativeId = MobclickAgent.getConfigParams(context, "nativeid");
		sAdmobNativeUnitID = OPUtil.getString("admob", nativeId);
		sFacebookNativeUnitID = OPUtil.getString("fb", nativeId);
	}

	/**
	 * Only the "banner" entry of "first" is read; an empty or non-numeric entry keeps the previous
	 * sFirstBanner.
	 */
	private static void initFirst(Context context) {
		String first = MobclickAgent.getConfigParams(context, "first");
		String bannerS = OPUtil.getString("banner", first);
		if (!bannerS.equals("")) {
			try {
				sFirstBanner = Integer.valueOf(bannerS);
			} catch (NumberFormatException e) {
				//nothing,do not change
			}
		}

	}

	/**
	 * TextUtils.isEmpty is true for null or "", so a missing parameter keeps the current title or
	 * text.
	 */
	private static void initShareText(Context context) {
		String shareTitle = MobclickAgent.getConfigParams(context, "share_title");
		if (!TextUtils.isEmpty(shareTitle)) {
			sShareTitle = shareTitle;
		}
		DebugUtil.i(TAG, "share title:" + sShareTitle);

		String shareText = MobclickAgent.getConfigParams(context, "share_text");
		if (!TextUtils.isEmpty(shareText)) {
			sShareText = shareText;
		}
		DebugUtil.i(TAG, "share text:" + sShareText);
	}

	/**
	 * Returns 0 when the map has not been built, when the key is absent, or when the config value
	 * was invalid. Callers cannot tell these three cases apart.
	 */
	public static int getPopupMapVal(String key){
		if((sPopupMap != null) && (sPopupMap.get(key) != null)){
			return sPopupMap.get(key);
		}else{
			return 0;
		}
	}

}
