/*
 * Decodes a config response body as UTF-8, passes the text to OnlineParamManager and ExitTimer,
 * then tells the owner it loaded; request failures are ignored and decode or parse errors only
 * logged.
 */
package app.ads;

import java.io.IOException;

class ConfigCallback implements HttpCallback {

	final SdkCore owner;

	ConfigCallback(SdkCore sdkCore) {
		this.owner = sdkCore;
	}

	@Override
	public void onFailure(HttpRequest request, IOException ioexception) {
	}

	@Override
	public void onResponse(HttpResponse response) {
		try {
			String result = new String(response.body, "utf-8");

			OnlineParamManager.load(result);
			ExitTimer.getInstance().updateConfig(result);

			// notify
			owner.onConfigLoaded();
		} catch (Exception e) {
			Logger.logError("Receive cfg data Error!!!", e);
		}

	}
}
