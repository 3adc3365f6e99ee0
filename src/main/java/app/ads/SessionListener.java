package app.ads;

import com.garvonia.lib.SDKAgent;

/**
 * 游戏在前台时按下 Home 键：回到游戏（下一次 onResume）时展示 switchin 插屏
 */
public class SessionListener {
	public void onHomePressed() {
		Logger.log("session", SDKAgent.PAGE_HOME, "home key pressed");
		SDKAgent.setPendingSwitchShow(true);
	}
}
