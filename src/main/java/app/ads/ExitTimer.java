/*
 * Keeps the exit delay from the online config and records, in private shared preferences, when the
 * game exited and the earliest time it may be bothered again. updateConfig should run before
 * recordExit, or the delay stays at its previous value, which is 0 at start.
 */
package app.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * 记录游戏退出时间，以及在线配置 exit.delay（秒）给出的下次可打扰的时间
 */
public class ExitTimer {
	private static ExitTimer instance = new ExitTimer();
	public static ExitTimer getInstance() {return instance;}

	static final String PREFS = "garvonia_exit";
	private long delaySeconds = 0;

	public void updateConfig(String json) {
		try {
			JSONObject exit = new JSONObject(json).optJSONObject("exit");
			// A missing exit object resets the delay to 0; invalid JSON is logged and keeps the
			// previous delay.
			delaySeconds = exit == null ? 0 : exit.optLong("delay");
		} catch (Exception e) {
			Logger.logError("ExitTimer updateConfig e", e);
		}
	}

	public void recordExit(long millis) {
		// The two times are written in one edit; apply commits it asynchronously. For example,
		// millis 1,000,000 with delay 60 stores return_time 1,060,000.
		SdkCore.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong("exit_time", millis)
				.putLong("return_time", millis + delaySeconds * 1000)
				.apply();
	}
}
