/*
 * Performs one HTTP request through a fixed HTTP proxy with HttpURLConnection and wraps the result
 * as an Apache BasicHttpResponse. doGet and doPost both delegate to doHttp. doHttp sets the
 * method, timeouts, user agent and cookies, writes any body, then copies the status, headers and
 * body stream into the response. The connection is kept in a field so close can disconnect it
 * after the caller reads the body, and each new request replaces that field.
 */
package com.nornetro.androidapp.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;

/**
 * CMWAP 接入点下的 HTTPS 访问：经移动网关代理 10.0.0.172:80 建立隧道。
 */
public class HttpsConnOnCmwap {

	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private int soTimeout = 30000;
	private HttpURLConnection conn = null;

	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public HttpResponse doGet(String ua, String url, String rootPath,
			byte[] data, CookieStore cookie) throws IOException {
		return doHttp("GET", ua, url, data, cookie);
	}

	public HttpResponse doPost(String ua, String url, String rootPath,
			byte[] data, CookieStore cookie) throws IOException {
		return doHttp("POST", ua, url, data, cookie);
	}

	private HttpResponse doHttp(String method, String ua, String url,
			byte[] data, CookieStore cookie) throws IOException {
		// Every request goes through the same proxy; openConnection only prepares the connection
		// and does not connect yet.
		conn = (HttpURLConnection) new URL(url).openConnection(new Proxy(
				Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
		conn.setRequestMethod(method);
		conn.setConnectTimeout(soTimeout);
		conn.setReadTimeout(soTimeout);
		if (ua != null)
			conn.setRequestProperty("User-Agent", ua);
		// Cookies are sent as name=value pairs, each followed by a semicolon; attributes such as
		// path or expiry are not sent.
		if (cookie != null && !cookie.getCookies().isEmpty()) {
			StringBuilder cb = new StringBuilder();
			for (Cookie c : cookie.getCookies()) {
				cb.append(c.getName()).append("=").append(c.getValue()).append(";");
			}
			conn.setRequestProperty("Cookie", cb.toString());
		}
		conn.setDoInput(true);
		// Only a non-null body turns on output; its stream is closed before the status is read.
		if (data != null) {
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
		}
		// This call sends the request and reads the status line.
		int code = conn.getResponseCode();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1,
				code, conn.getResponseMessage());
		for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key; it is skipped because the
			// status is already set above.
			if (header.getKey() == null)
				continue;
			for (String value : header.getValue()) {
				response.addHeader(new BasicHeader(header.getKey(), value));
			}
		}
		// Any status other than 200 reads the error stream, which can be null when the server sent
		// no body.
		InputStream in = code == 200 ? conn.getInputStream() : conn.getErrorStream();
		BasicHttpEntity entity = new BasicHttpEntity();
		entity.setContent(in);
		// getContentLength gives -1 when the length is unknown.
		entity.setContentLength(conn.getContentLength());
		entity.setContentType(conn.getContentType());
		entity.setContentEncoding(conn.getContentEncoding());
		response.setEntity(entity);
		return response;
	}

	/**
	 * Call only after the body has been read, since disconnecting ends the stream held by the
	 * response entity.
	 */
	public void close() {
		if (conn != null) {
			conn.disconnect();
		}
	}
}
