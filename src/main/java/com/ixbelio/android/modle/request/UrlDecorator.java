/*
 * Builds a URL by appending key=value query pairs to a base address, encoding each value as UTF-8
 * form data, and returns the result through toString.
 */
package com.ixbelio.android.modle.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 给地址追加参数：地址中已有"?"时用"&"连接，否则用"?"
 */
public class UrlDecorator {

	private StringBuilder url;

	public UrlDecorator(String url) {
		this.url = new StringBuilder(url);
	}

	public UrlDecorator add(String key, String value) {
		// Example: base "h/p", then add("a","1") and add("b","x y"), gives "h/p?a=1&b=x+y".
		url.append(url.indexOf("?") >= 0 ? "&" : "?");
		url.append(key).append("=");
		// A null value leaves just "key=" with nothing after it.
		if (value != null) {
			try {
				url.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				url.append(value);
			}
		}
		return this;
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
