/*
 * Result callback for HttpClient.post, invoked on its worker thread.
 */
package app.ads;

import java.io.IOException;

public interface HttpCallback {
	void onFailure(HttpRequest request, IOException e);

	void onResponse(HttpResponse response);
}
