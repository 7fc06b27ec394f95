/*
 * Part of the stand-in for the app's server "TeamanAccServ": the message centre of the signed-in user, computed from
 * the tables that the other routes keep (read only here) —
 * rest_user_getnewfans (the "follows" rows that follow the user, newest first),
 * rest_article_latestlikelist (the "likes" of others on the user's articles, newest first) and
 * rest_article_latestcommentlist (the "comments" of others on the user's articles and their replies to the user's
 * comments, newest first).
 * Each list marks its rows isNew against the snapshot the app sends back (what it saw when it last read the list)
 * and answers the snapshot of now: {userId, fansCount|favCount, ver} (the rows beyond the count seen are new) and
 * {userId, commentId, ver} (comments after the last one seen are new). A snapshot of another user counts as none,
 * and with none every row is new.
 * Also othersZoom.jsp, the zone of a user as others see it (from a QR card or a link), whose "私信" link opens the
 * chat of the app's JS bridge.
 */
package com.ixbelio.stub.server;

import static com.ixbelio.stub.server.ArticleRoutes.intParam;
import static com.ixbelio.stub.server.ArticleRoutes.num;
import static com.ixbelio.stub.server.ArticleRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class MessageRoutes {

	private MessageRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_user_getnewfans", MessageRoutes::newfans);
		server.route("rest_article_latestlikelist", MessageRoutes::latestlikes);
		server.route("rest_article_latestcommentlist", MessageRoutes::latestcomments);
		PageRoutes.page("othersZoom.jsp", MessageRoutes::othersZoom);
	}

	/** The people who follow the signed-in user, newest first; relation = whether the user follows them back. */
	static Reply newfans(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int me = num(user, "userId");
			List<JsonObject> follows = new ArrayList<>();
			for (JsonObject f : call.state.table("follows")) {
				if (num(f, "followedUserId") == me && num(f, "userId") != me) {
					follows.add(f);
				}
			}
			newestFirst(follows);
			int seen = Math.min(seenCount(call, me, "fansCount"), follows.size());
			List<JsonObject> rows = new ArrayList<>();
			for (int i = 0; i < follows.size(); i++) {
				JsonObject fan = person(call, num(follows.get(i), "userId"));
				fan.addProperty("relation", follows(call.state, me, num(follows.get(i), "userId")) ? 1 : 0);
				fan.addProperty("isNew", i < follows.size() - seen ? 1 : 0);
				rows.add(fan);
			}
			JsonObject snapshot = snapshot(me);
			snapshot.addProperty("fansCount", follows.size());
			return Reply.ok(page(call, rows, snapshot));
		}
	}

	/** The likes of others on the signed-in user's articles, newest first. */
	static Reply latestlikes(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int me = num(user, "userId");
			List<JsonObject> likes = new ArrayList<>();
			for (JsonObject l : call.state.table("likes")) {
				JsonObject article = article(call.state, num(l, "articleId"));
				if (article != null && num(article, "userId") == me && num(l, "userId") != me) {
					likes.add(l);
				}
			}
			newestFirst(likes);
			int seen = Math.min(seenCount(call, me, "favCount"), likes.size());
			List<JsonObject> rows = new ArrayList<>();
			for (int i = 0; i < likes.size(); i++) {
				JsonObject row = person(call, num(likes.get(i), "userId"));
				about(call, row, article(call.state, num(likes.get(i), "articleId")));
				row.addProperty("isNew", i < likes.size() - seen ? 1 : 0);
				rows.add(row);
			}
			JsonObject snapshot = snapshot(me);
			snapshot.addProperty("favCount", likes.size());
			return Reply.ok(page(call, rows, snapshot));
		}
	}

	/**
	 * The comments of others on the signed-in user's articles (type 0) and their replies to the user's comments
	 * (type 1, on any article), newest first.
	 */
	static Reply latestcomments(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int me = num(user, "userId");
			List<JsonObject> comments = new ArrayList<>();
			for (JsonObject c : call.state.table("comments")) {
				JsonObject article = article(call.state, num(c, "articleId"));
				JsonObject replied = num(c, "commentId") > 0 ? call.state.find("comments", "id", num(c, "commentId"))
						: null;
				boolean toMe = replied != null && num(replied, "userId") == me
						|| article != null && num(article, "userId") == me;
				if (article != null && toMe && num(c, "userId") != me) {
					comments.add(c);
				}
			}
			comments.sort((a, b) -> num(b, "id") - num(a, "id"));
			JsonObject before = sent(call, me);
			int lastSeen = before == null ? 0 : num(before, "commentId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : comments) {
				JsonObject row = person(call, num(c, "userId"));
				row.addProperty("id", num(c, "id"));
				row.addProperty("comment", str(c, "text"));
				JsonObject replied = num(c, "commentId") > 0 ? call.state.find("comments", "id", num(c, "commentId"))
						: null;
				row.addProperty("type", replied != null && num(replied, "userId") == me ? 1 : 0);
				about(call, row, article(call.state, num(c, "articleId")));
				row.addProperty("isNew", num(c, "id") > lastSeen ? 1 : 0);
				rows.add(row);
			}
			JsonObject snapshot = snapshot(me);
			snapshot.addProperty("commentId", comments.isEmpty() ? lastSeen : Math.max(lastSeen, num(comments.get(0), "id")));
			return Reply.ok(page(call, rows, snapshot));
		}
	}

	/** A user's zone as others see it: the profile, and links to follow and to chat. */
	static String othersZoom(Map<String, String> query, ServerState state, String base) {
		synchronized (state) {
			JsonObject user = state.find("users", "userId", query.get("userId"));
			if (user == null) {
				return PageRoutes.html("茶人", "<p>用户不存在</p>");
			}
			String id = String.valueOf(num(user, "userId"));
			String avatar = str(user, "avatar").replace("${base}", base);
			StringBuilder body = new StringBuilder();
			if (!avatar.isEmpty()) {
				body.append("<img id=\"avatar\" src=\"").append(PageRoutes.esc(avatar))
						.append("\" width=\"80\" height=\"80\"/>");
			}
			body.append("<h2 id=\"nickname\">").append(PageRoutes.esc(str(user, "nickname"))).append("</h2>");
			body.append("<p id=\"introduction\">").append(PageRoutes.esc(str(user, "introduction"))).append("</p>");
			body.append("<p><a href=\"javascript:h5CommonWeb.Attention('").append(id).append("')\">关注</a> ");
			body.append("<a href=\"javascript:h5CommonWeb.Fans('").append(id).append("')\">粉丝</a> ");
			body.append("<a href=\"javascript:h5CommonWeb.chat('").append(id).append("','")
					.append(PageRoutes.esc(avatar)).append("','").append(PageRoutes.esc(str(user, "nickname")))
					.append("')\">私信</a></p>");
			return PageRoutes.html(str(user, "nickname"), body.toString());
		}
	}

	// ---- rows ----

	/** {userId, avatar, nickname} of a user. */
	private static JsonObject person(Call call, int userId) {
		JsonObject u = call.state.find("users", "userId", userId);
		JsonObject row = new JsonObject();
		row.addProperty("userId", userId);
		row.addProperty("avatar", call.expand(str(u, "avatar")));
		row.addProperty("nickname", str(u, "nickname"));
		return row;
	}

	/** The article a like or comment is about: articleId, articleType, title, text, image. */
	private static void about(Call call, JsonObject row, JsonObject article) {
		row.addProperty("articleId", num(article, "id"));
		row.addProperty("articleType", num(article, "type"));
		row.addProperty("title", str(article, "title"));
		row.addProperty("text", str(article, "summary").isEmpty() ? str(article, "text") : str(article, "summary"));
		JsonArray images = new JsonArray();
		JsonElement image = article.get("image");
		if (image != null && image.isJsonArray()) {
			for (JsonElement i : image.getAsJsonArray()) {
				images.add(call.expand(i.getAsString()));
			}
		}
		row.add("image", images);
	}

	// ---- snapshots ----

	private static JsonObject snapshot(int userId) {
		JsonObject snapshot = new JsonObject();
		snapshot.addProperty("userId", userId);
		snapshot.addProperty("ver", 1);
		return snapshot;
	}

	/** The snapshot the app sent (JSON text), when it is one of this user's; else null. */
	private static JsonObject sent(Call call, int userId) {
		String text = call.param("snapshot");
		if (text == null || text.isEmpty()) {
			return null;
		}
		try {
			JsonElement e = JsonParser.parseString(text);
			if (e.isJsonObject() && num(e.getAsJsonObject(), "userId") == userId) {
				return e.getAsJsonObject();
			}
		} catch (RuntimeException e) {
			// not a snapshot of this server: none
		}
		return null;
	}

	/** The count of rows the app had seen (a field of the snapshot it sent), 0 when none. */
	private static int seenCount(Call call, int userId, String field) {
		JsonObject before = sent(call, userId);
		return before == null ? 0 : num(before, field);
	}

	// ---- state ----

	private static JsonObject article(ServerState state, int id) {
		JsonObject a = state.find("articles", "id", id);
		return a == null || num(a, "status") != 0 ? null : a;
	}

	private static boolean follows(ServerState state, int userId, int followedUserId) {
		for (JsonObject f : state.table("follows")) {
			if (num(f, "userId") == userId && num(f, "followedUserId") == followedUserId) {
				return true;
			}
		}
		return false;
	}

	/** Newest first: by time, rows of the same time in the reverse of the order they were kept. */
	private static void newestFirst(List<JsonObject> rows) {
		Collections.reverse(rows);
		rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
	}

	// ---- helpers ----

	/** The page of rows asked for by page (from 1) and num, with the snapshot. */
	private static JsonObject page(Call call, List<JsonObject> rows, JsonObject snapshot) {
		JsonObject msg = ArticleRoutes.page(call, rows);
		msg.add("snapshot", snapshot);
		return msg;
	}
}
