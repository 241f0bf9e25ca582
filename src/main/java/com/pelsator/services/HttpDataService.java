/*
 * Every public method leads into request, which appends URL-encoded parameters to the URL and
 * opens an HttpURLConnection using the timeout for both connecting and reading. It then sets the
 * headers, writes the body as UTF-8 when there is one, and reads the whole response. Statuses of
 * 400 and above are read from the error stream, so the caller gets the error body with the code
 * instead of an exception. The connection is disconnected in finally on every path.
 */
package com.pelsator.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * DataConnection over HttpURLConnection. Parameters go into the query string, headers are set
 * when given, and the result holds the status and the body, for error statuses too.
 */
public class HttpDataService implements DataConnection {

	/** Connect and read timeout in milliseconds. */
	private int timeout;

	public HttpDataService(int timeout) {
		this.timeout = timeout;
	}

	public ConnectionResult<String> doPost(String httpUrl, String postData,
			Map<String, String> headers) throws IOException {
		return request("POST", httpUrl, headers, null, postData);
	}

	public ConnectionResult<String> doPost(String httpUrl, JSONObject postData,
			Map<String, String> headers, Map<String, String> parameters) throws IOException {
		// The JSON is sent as its string form; unlike the String overload, this overload also
		// takes query parameters.
		return request("POST", httpUrl, headers, parameters, postData.toString());
	}

	public ConnectionResult<String> doGet(String url, Map<String, String> headers,
			Map<String, String> parameters) throws IOException {
		return request("GET", url, headers, parameters, null);
	}

	public ConnectionResult<String> doGet(String url, Map<String, String> parameters)
			throws IOException {
		return doGet(url, null, parameters);
	}

	private ConnectionResult<String> request(String method, String url,
			Map<String, String> headers, Map<String, String> parameters, String body)
			throws IOException {
		StringBuilder fullUrl = new StringBuilder(url);
		if (parameters != null) {
			// Example: a url ending in ?x=1 with parameter p = "v w" becomes ?x=1&p=v+w; without a
			// ?, the first parameter opens the query with ?. URLEncoder turns spaces into +.
			char separator = url.contains("?") ? '&' : '?';
			for (Map.Entry<String, String> parameter : parameters.entrySet()) {
				fullUrl.append(separator).append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
				separator = '&';
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(fullUrl.toString()).openConnection();
		try {
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod(method);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				// Output must be enabled before getOutputStream is called; the method set above
				// stays as it was.
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			ConnectionResult<String> result = new ConnectionResult<String>();
			result.responseCode = connection.getResponseCode();
			// getInputStream throws for error codes, so the error stream is used instead; that
			// stream can be null when there is no body, which leaves the response as an empty
			// string.
			InputStream in = result.responseCode < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int read; (read = in.read(buffer)) != -1;) {
					content.write(buffer, 0, read);
				}
				in.close();
			}
			result.response = content.toString("UTF-8");
			return result;
		} finally {
			connection.disconnect();
		}
	}
}
