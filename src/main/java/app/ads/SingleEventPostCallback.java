/*
 * Logs the result of an immediate event post from EventManager.postSingleEvent. The sent events
 * were already cleared from the queue.
 */
package app.ads;

import java.io.IOException;

class SingleEventPostCallback implements HttpCallback {
	SingleEventPostCallback(EventManager eventManager) {
		this.owner = eventManager;
	}

	final EventManager owner;

	@Override
	public void onFailure(HttpRequest request, IOException e) {
		Logger.log("event post error", e);
	}

	@Override
	public void onResponse(HttpResponse response) {
		Logger.log("event post success");
	}
}
