/*
 * Small HTTP helper on HttpURLConnection: fetch makes a blocking request and returns the body,
 * while post runs that request on a new thread and reports to a callback.
 */
package app.ads;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台线程中的 HTTP 请求，结果在该线程回调
 */
public class HttpClient {

	public static void post(final String url, final String body, final HttpCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One new thread per call; the callback runs on that thread, not the main thread,
				// so any UI work must be posted.
				HttpResponse response = new HttpResponse();
				try {
					response.body = fetch(url, body);
				} catch (IOException e) {
					// Only IOException reaches onFailure, with the url and body wrapped for the
					// caller.
					callback.onFailure(new HttpRequest(url, body), e);
					return;
				}
				callback.onResponse(response);
			}
		}).start();
	}

	/**
	 * 同步请求：body 为 null 时 GET，否则 POST
	 */
	static byte[] fetch(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("utf-8"));
				out.close();
			}
			// Any status of 400 or more becomes an IOException carrying the code and the url.
			if (conn.getResponseCode() >= 400) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
