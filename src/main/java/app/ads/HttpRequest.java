/*
 * Url and body of a failed post, handed to HttpCallback.onFailure.
 */
package app.ads;

public class HttpRequest {
	public final String url;
	public final String body;

	HttpRequest(String url, String body) {
		this.url = url;
		this.body = body;
	}
}
