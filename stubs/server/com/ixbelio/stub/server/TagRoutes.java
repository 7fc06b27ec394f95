/*
 * Part of the stand-in for the app's server "TeamanAccServ": the tag list and following tags, answered from the
 * "tags" table (tagId, tagName, image, newNum) and the "tagFollows" table (userId, tagId) —
 * rest_article_taglist (a page of tags, order 2 = most followed first, else newest first; participant = the
 * tag's followers) and rest_article_followtags (the signed-in user follows each tag of tagIdList); also
 * rest_article_followtag (flag 0 follows, 1 no longer follows) and rest_article_qrybytag (a tag's page).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TagRoutes {

	private TagRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_article_taglist", TagRoutes::taglist);
		server.route("rest_article_followtags", TagRoutes::followtags);
		server.route("rest_article_followtag", TagRoutes::followtag);
		server.route("rest_article_qrybytag", TagRoutes::qrybytag);
	}

	/** msg {total, num, pgNo, rows: [{tagId, tagName, image, newNum, participant}]} for page and num. */
	static Reply taglist(Call call) {
		int order = call.msg.has("order") ? call.msg.get("order").getAsInt() : 1;
		int page = Math.max(1, call.msg.has("page") ? call.msg.get("page").getAsInt() : 1);
		int num = call.msg.has("num") ? call.msg.get("num").getAsInt() : 10;
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			for (JsonObject tag : call.state.table("tags")) {
				JsonObject row = new JsonObject();
				row.addProperty("tagId", tag.get("tagId").getAsInt());
				row.addProperty("tagName", tag.get("tagName").getAsString());
				row.addProperty("image", tag.has("image") ? call.expand(tag.get("image").getAsString()) : "");
				row.addProperty("newNum", tag.has("newNum") ? tag.get("newNum").getAsInt() : 0);
				row.addProperty("participant", followers(call.state, tag.get("tagId").getAsInt()));
				rows.add(row);
			}
		}
		Comparator<JsonObject> newest = Comparator.comparingInt(r -> -r.get("tagId").getAsInt());
		if (order == 2) {
			rows.sort(Comparator.<JsonObject>comparingInt(r -> -r.get("participant").getAsInt()).thenComparing(newest));
		} else {
			rows.sort(newest);
		}
		JsonArray pageRows = new JsonArray();
		int from = num > 0 ? (page - 1) * num : 0;
		int to = num > 0 ? Math.min(rows.size(), from + num) : rows.size();
		for (int i = from; i < to; i++) {
			pageRows.add(rows.get(i));
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("total", rows.size());
		msg.addProperty("num", pageRows.size());
		msg.addProperty("pgNo", page);
		msg.add("rows", pageRows);
		return Reply.ok(msg);
	}

	/** The signed-in user follows every tag of tagIdList (those it follows already stay followed once). */
	static Reply followtags(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = user.get("userId").getAsInt();
		JsonElement list = call.msg.get("tagIdList");
		synchronized (call.state) {
			if (list != null && list.isJsonArray()) {
				for (JsonElement id : list.getAsJsonArray()) {
					int tagId = id.getAsInt();
					if (call.state.find("tags", "tagId", tagId) == null) {
						return Reply.fail(Reply.FAILED, "标签不存在");
					}
				}
				for (JsonElement id : list.getAsJsonArray()) {
					if (!follows(call.state, userId, id.getAsInt())) {
						JsonObject row = new JsonObject();
						row.addProperty("userId", userId);
						row.addProperty("tagId", id.getAsInt());
						call.state.table("tagFollows").add(row);
					}
				}
			}
		}
		return Reply.ok(null);
	}

	/** The signed-in user follows the tag (flag 0) or no longer follows it (flag 1). */
	static Reply followtag(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = user.get("userId").getAsInt();
		int tagId = ArticleRoutes.intParam(call, "tagId", 0);
		synchronized (call.state) {
			if (call.state.find("tags", "tagId", tagId) == null) {
				return Reply.fail(Reply.FAILED, "标签不存在");
			}
			if (ArticleRoutes.intParam(call, "flag", 0) == 1) {
				call.state.table("tagFollows").removeIf(f -> f.get("userId").getAsInt() == userId
						&& f.get("tagId").getAsInt() == tagId);
			} else if (!follows(call.state, userId, tagId)) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", userId);
				row.addProperty("tagId", tagId);
				call.state.table("tagFollows").add(row);
			}
		}
		return Reply.ok(null);
	}

	/** A tag's page: info {tagName, intro (the tag's desc), followed by the viewer} and its articles (TopicRoutes). */
	static Reply qrybytag(Call call) {
		int tagId = ArticleRoutes.intParam(call, "tagId", 0);
		synchronized (call.state) {
			JsonObject tag = call.state.find("tags", "tagId", tagId);
			if (tag == null) {
				return Reply.fail(Reply.FAILED, "标签不存在");
			}
			JsonObject info = new JsonObject();
			info.addProperty("tagName", tag.get("tagName").getAsString());
			info.addProperty("intro", tag.has("desc") ? tag.get("desc").getAsString() : "");
			info.addProperty("followed", follows(call.state, ArticleRoutes.viewerId(call), tagId) ? 1 : 0);
			return Reply.ok(TopicRoutes.articles(call, a -> tagged(a, tagId), info));
		}
	}

	private static boolean tagged(JsonObject article, int tagId) {
		JsonElement tags = article.get("tagList");
		if (tags != null && tags.isJsonArray()) {
			for (JsonElement t : tags.getAsJsonArray()) {
				if (t.getAsJsonObject().get("tagId").getAsInt() == tagId) {
					return true;
				}
			}
		}
		return false;
	}

	static int followers(ServerState state, int tagId) {
		int n = 0;
		for (JsonObject f : state.table("tagFollows")) {
			if (f.get("tagId").getAsInt() == tagId) {
				n++;
			}
		}
		return n;
	}

	static boolean follows(ServerState state, int userId, int tagId) {
		for (JsonObject f : state.table("tagFollows")) {
			if (f.get("userId").getAsInt() == userId && f.get("tagId").getAsInt() == tagId) {
				return true;
			}
		}
		return false;
	}
}
