/*
 * Sends encoded access requests by HTTP POST to one fixed URL and decodes the reply body. Every
 * send uses a new CyberHttpConnection but passes it the same synchronized cookie map, so cookie
 * state is shared by all sends on this object, including sends from several threads.
 */
package com.nornetro.acc.protocol;

import com.nornetro.androidapp.network.CyberHttpConnection;
import com.nornetro.androidapp.network.CyberHttpResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

/**
 * 到接入服务器（TeamanAccServ）的连接：以 HTTP POST 发送编码后的访问请求，解码应答。
 */
public class CyberAccConn {
	private String url = null;
	private Map<String, CookieStore> cookieMap = Collections.synchronizedMap(new HashMap<String, CookieStore>());

	public CyberAccConn(String url) {
		this.url = url;
	}

	/**
	 * 发送访问请求并等待应答（在调用线程上阻塞）
	 */
	public CyberAccResponse send(CyberAccRequest request) throws Exception {
		// A new HTTP connection is made for each call; only the cookie map carries over between
		// calls.
		CyberHttpConnection conn = new CyberHttpConnection();
		conn.setCookieMap(cookieMap);
		CyberHttpResponse resp = conn.doPost(url, request.toBytes());
		// A missing reply or body becomes an IOException before any decoding is attempted.
		if (resp == null || resp.getContent() == null) {
			throw new IOException("No reply from " + url);
		}
		return CyberAccResponse.fromBytes(resp.getContent());
	}
}
