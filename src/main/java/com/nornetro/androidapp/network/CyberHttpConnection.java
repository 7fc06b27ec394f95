/*
 * Sends GET and POST requests and turns each answer into a CyberHttpResponse, with per-host cookie
 * handling and progress callbacks. doGet and both doPost variants add a scheme if needed and call
 * doHttp. doHttp picks a transport: HttpsConnOnCmwap for https in CMWAP mode, otherwise
 * HttpURLConnection, going through a fixed HTTP proxy when CMWAP is on. It wraps the result as an
 * Apache HttpResponse and passes it to processHttpResponse, which stores Set-Cookie values and
 * buffers the body. The connection, stream and cancel flag are instance fields that each request
 * overwrites and that close() releases.
 */
package com.nornetro.androidapp.network;

import android.util.Log;

import com.nornetro.androidapp.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;

/**
 * HTTP 协议封装。
 */
public class CyberHttpConnection {

	private Map<String, CookieStore> cookieMap = new HashMap<String, CookieStore>();
	private boolean isCmwap = false;
	private String ua = null;
	private String headerAccept = "application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5";
	/**
	 * Extra request headers for the HttpURLConnection path only; entries with null or empty values
	 * are skipped when sent.
	 */
	private Map<String, String> header = new HashMap<String, String>();
	private NotifyHttpProgress notifyProgress = null;
	private HttpsConnOnCmwap httpsConn = null;
	private InputStream entityInputStream = null;
	/**
	 * Set by cancel() and read only inside processHttpResponse; nothing in this class sets it back
	 * to false.
	 */
	private boolean isCancelled = false;

	private HttpURLConnection httpUrlConn = null;
	/**
	 * Both timeouts are in milliseconds; readTimeout is also the socket timeout on the
	 * https-over-CMWAP path.
	 */
	private int connectTimeout = 15000;
	private int readTimeout = 30000;

	public CyberHttpConnection(boolean isCmwap) {
		this.isCmwap = isCmwap;
	}

	public CyberHttpConnection() {
		this(false);
	}

	/**
	 * Any exception, checked or not, reaches the caller unwrapped through sneakyThrow; a null
	 * return comes from processHttpResponse on cancel or a non-200 status.
	 */
	private CyberHttpResponse doHttp(String method, String url, byte[] data) {

		// start---test
		Log.d("cyberapp", "send=>" + ByteUtil.bytesToHex(data));
		// end---test

		HttpResponse httpResponse = null;
		String rootPath = getRootPath(url);
		CookieStore cookie = cookieMap.get(rootPath);
		// Produces text such as "a=1;b=2;", or an empty string when the host has no store.
		String cookieStr = getCookieStr(rootPath);
		try {
			// This path uses HttpsConnOnCmwap with only the user agent, root path, body and cookie
			// store, so the Accept, Accept-Charset and header map settings below are not sent.
			if (isCmwap && url.startsWith("https://")) {
				System.out.println("######https in CMWAP #####");
				httpsConn = new HttpsConnOnCmwap();
				httpsConn.setSoTimeout(readTimeout);
				if (method.equalsIgnoreCase("GET")) {
					httpResponse = httpsConn.doGet(ua, url, getRootPath(url),
							null, cookie);
				} else {
					httpResponse = httpsConn.doPost(ua, url, getRootPath(url),
							data, cookie);
				}

			} else {

				URL u = new URL(url);

				if (isCmwap) {

					httpUrlConn = (HttpURLConnection) u
							.openConnection(new Proxy(Proxy.Type.HTTP,
									new InetSocketAddress("10.0.0.172", 80)));

				} else {
					httpUrlConn = (HttpURLConnection) u.openConnection();

				}

				if (ua != null)
					httpUrlConn.setRequestProperty("User-Agent", ua);
				if (headerAccept != null)
					httpUrlConn.setRequestProperty("Accept", headerAccept);

				httpUrlConn.setRequestProperty("Accept-Charset",
						"utf-8, iso-8859-1, utf-16, *;q=0.7");

				// Upper-casing lets callers pass "post" or "get", since HttpURLConnection accepts
				// only upper-case method names.
				httpUrlConn.setRequestMethod(method.toUpperCase(Locale
						.getDefault()));

				if (header != null && header.size() > 0) {

					for (String key : header.keySet()) {

						String value = header.get(key);
						if (value != null && !value.equals("")) {
							httpUrlConn.setRequestProperty(key, value);
						}

					}
				}

				if (cookieStr != null) {
					httpUrlConn.setRequestProperty("Cookie", cookieStr);
				}

				httpUrlConn.setDoInput(true);
				// Output is enabled only for POST, so a GET never opens a request body.
				httpUrlConn.setDoOutput(method.equalsIgnoreCase("post"));
				httpUrlConn.setConnectTimeout(connectTimeout);
				httpUrlConn.setReadTimeout(readTimeout);

				httpUrlConn.connect();

				if (method.equalsIgnoreCase("post")) {

					DataOutputStream dos = new DataOutputStream(
							httpUrlConn.getOutputStream());
					// For POST, data must be non-null; both doPost variants always pass a byte
					// array.
					dos.write(data);
					dos.flush();
					dos.close();

				}

				// The status line is always labelled HTTP/1.1, whatever version the server used.
				httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1,
						httpUrlConn.getResponseCode(),
						httpUrlConn.getResponseMessage());

				if (httpUrlConn.getHeaderFields() != null) {
					int headerNumber = httpUrlConn.getHeaderFields().size();
					for (int i = 0; i < headerNumber; i++) {

						String key = httpUrlConn.getHeaderFieldKey(i);

						// HttpURLConnection reports the status line at position 0 with a null key;
						// that key check skips it.
						if (key != null && !key.equals(""))
							httpResponse.addHeader(new BasicHeader(httpUrlConn
									.getHeaderFieldKey(i), httpUrlConn
									.getHeaderField(i)));
					}
				}

				BasicHttpEntity entity = new BasicHttpEntity();
				// Only a 200 answer gets its stream, chunked flag, encoding, type and length
				// copied; other codes attach the error stream, which processHttpResponse never
				// reads.
				if (httpUrlConn.getResponseCode() == 200) {

					entity.setContent(httpUrlConn.getInputStream());

					String str = httpUrlConn
							.getHeaderField("Transfer-Encoding");
					if (str != null && str.toLowerCase().indexOf("chunked") > -1)
						entity.setChunked(true);
					else
						entity.setChunked(false);

					entity.setContentEncoding(httpUrlConn
							.getContentEncoding());
					entity.setContentType(httpUrlConn.getContentType());
					// Length is -1 when the server gives none, which sends processHttpResponse
					// into its unknown-length loop.
					entity.setContentLength(httpUrlConn.getContentLength());

				} else {
					entity.setContent(httpUrlConn.getErrorStream());
				}
				httpResponse.setEntity(entity);

			}

			return processHttpResponse(url, httpResponse);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	private String getBasePath(String url) {
		String tmp = url;
		if (tmp.startsWith("http://")) {
			tmp = tmp.replaceFirst("http://", "");
		} else if (tmp.startsWith("https://")) {
			tmp = tmp.replaceFirst("https://", "");
		}
		int len = tmp.lastIndexOf('/');
		if (len > -1) {
			String basePath = tmp.substring(0, len);
			if (url.startsWith("http://"))
				return "http://" + basePath;
			else if (url.startsWith("https://"))
				return "https://" + basePath;
		}
		return url;
	}

	private String getCookieStr(String host) {
		String cookieStr = "";
		StringBuffer cb = new StringBuffer();
		CookieStore store = cookieMap.get(host);
		if (store != null) {
			for (Cookie c : store.getCookies()) {
				cb.append(c.getName()).append("=").append(c.getValue())
						.append(";");
			}
			cookieStr = cb.toString();
		}

		return cookieStr;
	}

	private String getRootPath(String url) {
		String tmp = url;
		int len = -1;
		String rootPath;
		if (tmp.startsWith("http://")) {
			tmp = tmp.replaceFirst("http://", "");
			len = tmp.indexOf('/');
			if (len > -1) {
				rootPath = tmp.substring(0, len);
			} else {
				rootPath = tmp;
			}
			return "http://" + rootPath;
		} else if (tmp.startsWith("https://")) {
			tmp = tmp.replaceFirst("https://", "");
			len = tmp.indexOf('/');
			if (len > -1) {
				rootPath = tmp.substring(0, len);
			} else {
				rootPath = tmp;
			}
			return "https://" + rootPath;
		}
		return url;
	}

	/**
	 * 处理HTTP应答。
	 * 
	 * @throws IOException
	 */
	private CyberHttpResponse processHttpResponse(String sURL,
			HttpResponse httpResponse) throws IOException {
		String rootPath = getRootPath(sURL);
		CookieStore cookie = cookieMap.get(rootPath);
		String setCookie = null;
		// 每个Set-Cookie头只取名称=值部分，忽略path、domain、expires等属性
		for (Header h : httpResponse.getHeaders("Set-Cookie")) {
			String v = h.getValue();
			if (v == null)
				continue;
			int semi = v.indexOf(';');
			String pair = (semi > -1) ? v.substring(0, semi) : v;
			// Headers "a=1; Path=/" and "b=2" give "a=1;b=2".
			setCookie = (setCookie == null) ? pair : setCookie + ";" + pair;
		}

		if (setCookie != null) {

			CookieStore tmpCookie = new BasicCookieStore();
			String sKey = "";
			String sValue = "";

			StringTokenizer st = new StringTokenizer(setCookie, ";");
			while (st.hasMoreTokens()) {

				String item = st.nextToken();
				sKey = "";
				sValue = "";

				int iPos = -1;
				iPos = item.indexOf('=');

				// Tokens without '=', with '=' first, or with an empty name or value after
				// trimming are dropped, e.g. "=x" and "a=".
				if (item.indexOf('=') > 0) {
					sKey = item.substring(0, iPos);
					if (iPos < item.length() - 1) {
						sValue = item.substring(iPos + 1);
					}
				}
				sKey = sKey.trim();
				sValue = sValue.trim();
				if (!sKey.equals("") && !sValue.equals("")) {
					BasicClientCookie cookieItem = new BasicClientCookie(sKey,
							sValue);
					tmpCookie.addCookie(cookieItem);
				}
			}

			// The first store for a host is kept by reference; after that,
			// BasicCookieStore.addCookie replaces any cookie with the same name, domain and path.
			if (cookie == null) {
				cookieMap.put(rootPath, tmpCookie);
				cookie = tmpCookie;
			} else {
				for (Cookie c : tmpCookie.getCookies()) {
					cookie.addCookie(c);
				}
			}

		}

		if (notifyProgress != null)
			notifyProgress.notifyHttpProgress(sURL, 1, "连接服务器成功");
		
		
		
		
		// A cancel before this point discards the response even though its cookies were already
		// stored.
		if (isCancelled == true) {
			close();
			return null;
		}
		
		
		CyberHttpResponse ret = null;
		// Any status other than 200 returns null after close().
		if (httpResponse.getStatusLine().getStatusCode() == 200) {

			HttpEntity entity = httpResponse.getEntity();
			// 建立返回结果实例
			ret = new CyberHttpResponse();
			// 设置内容编码
			if (entity.getContentEncoding() != null)
				ret.setContentEncoding(entity.getContentEncoding().getValue());
			// 设置内容类型
			if (entity.getContentType() != null)
				ret.setContentType(entity.getContentType().getValue());
			// 设置Cookie
			ret.setCookie(cookie);
			// 设置应答码
			ret.setRespCode(httpResponse.getStatusLine().getStatusCode());
			// 设置返回消息
			ret.setRespMessage(httpResponse.getStatusLine()
					.getReasonPhrase());

			ret.setHttpVer(httpResponse.getStatusLine().getProtocolVersion()
					.toString());

			ByteArrayOutputStream contentBaos = new ByteArrayOutputStream();
			int nTryTotal = 0;

			// A length of zero, or of 1073741824 or more, matches neither branch, so the content
			// stays an empty array.
			int contentLen = (int) entity.getContentLength();
			if (contentLen > 0 && contentLen < 1073741824) {
				// 存在完整内容
				int lastPercent = 1;
				byte[] buf = new byte[512];
				entityInputStream = entity.getContent();
				while (true) {
					int nCount = entityInputStream.read(buf);
					if (nCount > -1) {
						if (nCount > 0) {
							contentBaos.write(buf, 0, nCount);
							nTryTotal += nCount;
							// 5120 of 10240 bytes gives 50; progress fires only when this
							// percentage rises past the last reported one, and cancel is checked
							// only then.
							int iPercent = (int) nTryTotal * 100 / contentLen;
							if (iPercent > lastPercent) {
								if (notifyProgress != null) {
									notifyProgress.notifyHttpProgress(
											sURL,
											iPercent,
											"正在接收数据("
													+ (nTryTotal / 1000)
													+ "/"
													+ (contentLen / 1000)
													+ ")KB");
									lastPercent = iPercent;
								}

								if (isCancelled) {
									close();
									return null;
								}
							}
						}
					} else {
						// Reached at end of stream, which is the loop's only normal exit.
						entity.consumeContent();
						break;
					}

				}
			} else if (contentLen < 0) {
				// 使用缓冲队列获取数据
				int time = 1;
				int lastPercent = 1;
				byte[] buf = new byte[512];
				int nCount;
				entityInputStream = entity.getContent();
				while ((nCount = entityInputStream.read(buf)) > -1) {
					if (nCount > 0) {
						contentBaos.write(buf, 0, nCount);

						nTryTotal += nCount;
						if (nTryTotal / 10240 > time) {

							if (lastPercent + 3 < 100)
								lastPercent += 3;

							if (isCancelled) {
								close();
								return null;
							}
							if (notifyProgress != null)
								notifyProgress.notifyHttpProgress(sURL,
										lastPercent, "正在接收数据("
												+ (nTryTotal) + ")Bytes");

							time++;
						}

					}
				}
			}
			// The whole body is held in memory before it is returned.
			ret.setContent(contentBaos.toByteArray());
			contentBaos.close();

		}
		close();
		return ret;
	}

	/**
	 * Only sets a flag: a blocked read is not interrupted, and the flag takes effect at
	 * processHttpResponse's next check.
	 */
	public void cancel() {
		isCancelled = true;
	}

	/**
	 * The fields are not cleared, so a later call closes the same objects again; a failing stream
	 * close is ignored.
	 */
	public void close() {
		if (entityInputStream != null) {
			try {
				entityInputStream.close();
			} catch (Exception e) {

			}
		}

		if (httpsConn != null) {
			httpsConn.close();
		}

		if (httpUrlConn != null) {
			httpUrlConn.disconnect();
		}

	}

	/**
	 * 使用GET方法访问指定的页面。
	 */
	public CyberHttpResponse doGet(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}
		System.out.println("try to get url : " + url);
		return doHttp("GET", url, null);
	}

	/**
	 * 提交表单。
	 */
	public CyberHttpResponse doPost(String url, FormManager form) {
		if (form.getAction() != null && form.getAction().trim().equals("")) {
		}
		String post = "";
		if (form.getAction().toLowerCase().startsWith("http://")) {
			post = form.getAction();
		} else if (form.getAction().toLowerCase().startsWith("https://")) {
			post = form.getAction();
		} else if (form.getAction().startsWith("/")) {
			post = getRootPath(url) + form.getAction();
		} else {
			if (url.endsWith("/")) {
				post = url + form.getAction();
			} else {
				post = getBasePath(url) + '/' + form.getAction();
			}
		}
		post = post.trim();
		if (!post.startsWith("http"))
			post = "http://" + post;
		// 提交Post
		System.out.println("### post action is : " + post);
		ByteArrayOutputStream sb = new ByteArrayOutputStream();
		try {
			// The form's pairs are URL-encoded as name=value joined by '&' and become the POST
			// body.
			UrlEncodedFormEntity posts = new UrlEncodedFormEntity(form.getElements());
			posts.writeTo(sb);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}

		return doPost(post, sb.toByteArray());
	}

	/**
	 * 发送二进制数据。
	 */
	public CyberHttpResponse doPost(String url, byte[] httpBody) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = "http://" + url;
		}

		return doHttp("POST", url, httpBody);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Returns the live map, so changes made by the caller apply to later requests.
	 */
	public Map<String, CookieStore> getCookieMap() {
		return cookieMap;
	}

	public Map<String, String> getHeader() {
		return header;
	}

	public NotifyHttpProgress getNotifyProgress() {
		return notifyProgress;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public String getUa() {
		return ua;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/**
	 * host may be a full URL, since only its scheme and authority form the key.
	 */
	public void setCookie(String host, CookieStore cookie) {
		if (cookie != null) {
			String rootPath = getRootPath(host);
			CookieStore tmpCookie = cookieMap.get(rootPath);
			if (tmpCookie == null) {
				cookieMap.put(rootPath, cookie);
			} else {
				for (Cookie c : cookie.getCookies()) {
					tmpCookie.addCookie(c);
				}
			}
		}
	}

	public void setCookieMap(Map<String, CookieStore> cookieMap) {
		this.cookieMap = cookieMap;
	}

	public void setNotifyProgress(NotifyHttpProgress notifyProgress) {
		this.notifyProgress = notifyProgress;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	// Rethrows any throwable, checked or not, without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so the throwable is thrown as it is; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

	/**
	 * Called with percent 1 once headers are handled and with higher values while the body is
	 * read.
	 */
	public interface NotifyHttpProgress {
		public void notifyHttpProgress(String sourceUrl, int percent, String msg);
	}

}
