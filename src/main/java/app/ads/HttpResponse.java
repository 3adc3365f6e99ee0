/*
 * Holds the raw body bytes of a successful request.
 */
package app.ads;

public class HttpResponse {
	public byte[] body;
}
