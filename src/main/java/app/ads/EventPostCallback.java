/*
 * Logs the result of a batched event post from EventManager.postEvent. Neither outcome touches the
 * event queue.
 */
package app.ads;

import java.io.IOException;

class EventPostCallback implements HttpCallback {
	EventPostCallback(EventManager eventManager) {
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
