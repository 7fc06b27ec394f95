/*
 * Part of the stand-in for the app's server "TeamanAccServ": the H5 pages the app opens in IxbelioWebView, served
 * as plain pages under the H5 base (config H5PageBaseUrl = ${base}AppSrv/, plus the app's "App2.1.x/"). One
 * handler renders a page by its name from the state and the query; each area adds its pages with
 * PageRoutes.page(name, renderer) from its own register. Here: myZoom.jsp (the signed-in user's zone, whose links
 * call the app's JS bridge h5CommonWeb), the zone's lists of the user othersId (myAttention.jsp and
 * othersAttention.jsp: the users it follows; myFans.jsp and othersFans.jsp: the users who follow it; myGroups.jsp:
 * the groups it is a member of; a row opens that user's zone or that group through the bridge) and aboutApp.jsp
 * (the version the app runs and the newest one).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class PageRoutes {

	/** The path of the pages on the stand-in. */
	static final String PATH = "/AppSrv/App2.1.x/";

	/** A page, rendered from the request's query parameters, the state and the stand-in's root address. */
	interface Page {
		String render(Map<String, String> query, ServerState state, String base);
	}

	private static final Map<String, Page> PAGES = new ConcurrentHashMap<>();

	private PageRoutes() {
	}

	static void register(TeamanAccServ server) {
		page("myZoom.jsp", PageRoutes::myZoom);
		page("myAttention.jsp", (query, state, base) -> people(query, state, true));
		page("othersAttention.jsp", (query, state, base) -> people(query, state, true));
		page("myFans.jsp", (query, state, base) -> people(query, state, false));
		page("othersFans.jsp", (query, state, base) -> people(query, state, false));
		page("myGroups.jsp", PageRoutes::groups);
		page("aboutApp.jsp", PageRoutes::aboutApp);
		server.context(PATH, exchange -> serve(server.state(), exchange));
	}

	/** Serves the page of this name (e.g. "articleDetails.jsp") under the H5 base. */
	static void page(String name, Page page) {
		PAGES.put(name, page);
	}

	private static void serve(ServerState state, HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(PATH.length());
		Page page = PAGES.get(name);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		int status = page == null ? 404 : 200;
		String html = page == null ? html("页面不存在", "<p>页面不存在：" + esc(name) + "</p>")
				: page.render(query(exchange.getRequestURI().getRawQuery()), state, base);
		Multipart.write(exchange, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	/** The zone of the user of userId + token: profile, and the links of the JS bridge. */
	static String myZoom(Map<String, String> query, ServerState state, String base) {
		JsonObject user = state.find("users", "userId", query.get("userId"));
		String token = query.get("token");
		if (user == null || token == null || token.isEmpty() || !token.equals(user.get("token").getAsString())) {
			return html("我的", "<p>登录已失效，请重新登录</p>"
					+ "<p><a href=\"javascript:h5CommonWeb.reLogin()\">登录</a></p>");
		}
		JsonObject p = AccountRoutes.profile(user);
		String id = String.valueOf(p.get("userId").getAsInt());
		String[] sexes = { "保密", "男", "女", "保密" };
		int sex = p.get("sex").getAsInt();
		StringBuilder body = new StringBuilder();
		if (!p.get("avatar").getAsString().isEmpty()) {
			body.append("<img id=\"avatar\" src=\"").append(esc(p.get("avatar").getAsString()))
					.append("\" width=\"80\" height=\"80\"/>");
		}
		body.append("<h2 id=\"nickname\">").append(esc(p.get("nickname").getAsString())).append("</h2>");
		body.append("<p id=\"sex\">").append(sexes[sex >= 0 && sex < sexes.length ? sex : 0]).append("</p>");
		body.append("<p id=\"birthday\">").append(esc(p.get("birthday").getAsString())).append("</p>");
		body.append("<p id=\"introduction\">").append(esc(p.get("introduction").getAsString())).append("</p>");
		body.append("<p><a href=\"javascript:h5CommonWeb.editUserInfo('").append(id).append("')\">编辑资料</a></p>");
		body.append("<p><a href=\"javascript:h5CommonWeb.Attention('").append(id).append("')\">关注</a> ");
		body.append("<a href=\"javascript:h5CommonWeb.Fans('").append(id).append("')\">粉丝</a> ");
		body.append("<a href=\"javascript:h5CommonWeb.Groups('").append(id).append("')\">群组</a></p>");
		return html("我的", body.toString());
	}

	/** The users that othersId follows (following) or that follow it, each row a link to that user's zone. */
	static String people(Map<String, String> query, ServerState state, boolean following) {
		synchronized (state) {
			String id = query.getOrDefault("othersId", "");
			StringBuilder body = new StringBuilder();
			for (JsonObject f : state.table("follows")) {
				String other = ArticleRoutes.str(f, following ? "followedUserId" : "userId");
				if (ArticleRoutes.str(f, following ? "userId" : "followedUserId").equals(id)) {
					JsonObject user = state.find("users", "userId", other);
					body.append("<p><a href=\"javascript:h5CommonWeb.gotoZoom('").append(other).append("')\">")
							.append(esc(ArticleRoutes.str(user, "nickname"))).append("</a></p>");
				}
			}
			return html(following ? "关注" : "粉丝", body.length() == 0 ? "<p>暂无</p>" : body.toString());
		}
	}

	/** The groups whose members (the owner among them) hold othersId, each row a link to that group. */
	static String groups(Map<String, String> query, ServerState state, String base) {
		synchronized (state) {
			String id = query.getOrDefault("othersId", "");
			StringBuilder body = new StringBuilder();
			for (JsonObject g : state.table("groups")) {
				if (GroupRoutes.memberIds(state, g).stream().anyMatch(member -> String.valueOf(member).equals(id))) {
					body.append("<p><a href=\"javascript:h5CommonWeb.viewGroup('").append(ArticleRoutes.num(g, "id"))
							.append("')\">").append(esc(ArticleRoutes.str(g, "name"))).append("</a></p>");
				}
			}
			return html("群组", body.length() == 0 ? "<p>暂无</p>" : body.toString());
		}
	}

	/** About the app: the version it runs (query version) and the newest Android version. */
	static String aboutApp(Map<String, String> query, ServerState state, String base) {
		JsonObject newest = null;
		for (JsonObject v : state.table("versions")) {
			if (v.get("osType").getAsInt() == 1
					&& (newest == null || v.get("verCode").getAsInt() > newest.get("verCode").getAsInt())) {
				newest = v;
			}
		}
		StringBuilder body = new StringBuilder("<h2>茶人 Teaman</h2>");
		body.append("<p id=\"version\">当前版本：").append(esc(query.getOrDefault("version", ""))).append("</p>");
		if (newest != null) {
			body.append("<p id=\"newest\">最新版本：").append(esc(newest.get("newVer").getAsString())).append("</p>");
			body.append("<p>").append(esc(newest.get("releaseNotes").getAsString())).append("</p>");
		}
		return html("关于茶人", body.toString());
	}

	/** A whole page of this title and body. */
	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>";
	}

	static String esc(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return q;
	}
}
