/*
 * Reads the online control object: control codes, the done list of types not to show again, and
 * the dialog and exit flags. Every check treats a null control object as off.
 */
package app.ads;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线配置 control 的判断：{"code": 1, "dialog": true, "selfExitOnly": false, "done": ["icon"]}
 */
public class ControlChecker {

	/**
	 * 控制码为 1 时开启
	 */
	public static boolean check(int controlCode) {
		// Only 1 enables; 0, 2 or -1 all count as off.
		return controlCode == 1;
	}

	/**
	 * 该类型是否已被标记完成（不再展示）
	 */
	public static boolean isDone(JSONObject ctrl, String type, String page, String pkgname) {
		// Only type is compared; page and pkgname are unused. With done ["icon"], type "icon"
		// gives true and "banner" gives false.
		JSONArray done = ctrl == null ? null : ctrl.optJSONArray("done");
		if (done != null) {
			for (int i = 0; i < done.length(); i++) {
				if (type.equals(done.optString(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 点击自有广告时弹出详情对话框，而不是直接打开目标
	 */
	public static boolean isDialogMode(JSONObject ctrl) {
		return ctrl != null && ctrl.optBoolean("dialog");
	}

	/**
	 * 退出时只展示自有广告
	 */
	public static boolean isSelfExitOnly(JSONObject ctrl) {
		return ctrl != null && ctrl.optBoolean("selfExitOnly");
	}
}
