/*
 * Part of the stand-in for the app's server "TeamanAccServ": search — rest_article_search (the shown articles whose
 * title, summary, text or tag names hold the keyword, newest first), rest_article_searchtag (the tags whose name holds
 * it; order 2 most followed first, else newest first), rest_article_searchtopic (the topics whose name or description
 * holds it; order 2 hottest first, else newest first) and rest_user_search (the people whose nickname or
 * introduction holds it, most fans first, with their counts and the viewer's relation). The keyword is matched
 * ignoring case; an empty one is refused. Answered from ArticleRoutes' and TagRoutes' tables, paged by page and num.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SearchRoutes {

	private SearchRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_article_search", SearchRoutes::searchArticles);
		server.route("rest_article_searchtag", SearchRoutes::searchTags);
		server.route("rest_article_searchtopic", SearchRoutes::searchTopics);
		server.route("rest_user_search", SearchRoutes::searchUsers);
	}

	/** rows = ArticleMessage. */
	static Reply searchArticles(Call call) {
		String keyword = keyword(call);
		if (keyword == null) {
			return Reply.fail(Reply.FAILED, "请输入搜索关键字");
		}
		synchronized (call.state) {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject a : ArticleRoutes.shown(call.state)) {
				List<String> texts = new ArrayList<>();
				texts.add(ArticleRoutes.str(a, "title"));
				texts.add(ArticleRoutes.str(a, "summary"));
				texts.add(ArticleRoutes.str(a, "text"));
				if (a.has("tagList") && a.get("tagList").isJsonArray()) {
					for (JsonElement t : a.getAsJsonArray("tagList")) {
						texts.add(ArticleRoutes.str(t.getAsJsonObject(), "tagName"));
					}
				}
				if (holds(keyword, texts.toArray(new String[0]))) {
					found.add(a);
				}
			}
			found.sort(Comparator.<JsonObject, String>comparing(a -> ArticleRoutes.str(a, "publicTime"))
					.thenComparingInt(a -> ArticleRoutes.num(a, "id")).reversed());
			int viewer = ArticleRoutes.viewerId(call);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : found) {
				rows.add(ArticleRoutes.articleMessage(call, a, viewer));
			}
			return Reply.ok(ArticleRoutes.page(call, rows));
		}
	}

	/** rows = TaglistMessage {tagId, tagName, image, newNum, participant (followers)}. */
	static Reply searchTags(Call call) {
		String keyword = keyword(call);
		if (keyword == null) {
			return Reply.fail(Reply.FAILED, "请输入搜索关键字");
		}
		synchronized (call.state) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject tag : call.state.table("tags")) {
				if (holds(keyword, ArticleRoutes.str(tag, "tagName"))) {
					JsonObject row = new JsonObject();
					row.addProperty("tagId", ArticleRoutes.num(tag, "tagId"));
					row.addProperty("tagName", ArticleRoutes.str(tag, "tagName"));
					row.addProperty("image", call.expand(ArticleRoutes.str(tag, "image")));
					row.addProperty("newNum", ArticleRoutes.num(tag, "newNum"));
					row.addProperty("participant", TagRoutes.followers(call.state, ArticleRoutes.num(tag, "tagId")));
					rows.add(row);
				}
			}
			Comparator<JsonObject> newest = Comparator.comparingInt(r -> -ArticleRoutes.num(r, "tagId"));
			if (ArticleRoutes.intParam(call, "order", 1) == 2) {
				rows.sort(Comparator.<JsonObject>comparingInt(r -> -ArticleRoutes.num(r, "participant"))
						.thenComparing(newest));
			} else {
				rows.sort(newest);
			}
			return Reply.ok(ArticleRoutes.page(call, rows));
		}
	}

	/** rows = TopiclistMessage {topicId, topicName, topicDesc, participant, heatDegree}. */
	static Reply searchTopics(Call call) {
		String keyword = keyword(call);
		if (keyword == null) {
			return Reply.fail(Reply.FAILED, "请输入搜索关键字");
		}
		synchronized (call.state) {
			List<JsonObject> topics = new ArrayList<>();
			for (JsonObject t : call.state.table("topics")) {
				if (holds(keyword, ArticleRoutes.str(t, "topicName"), ArticleRoutes.str(t, "topicDesc"))) {
					topics.add(t);
				}
			}
			Comparator<JsonObject> newest = Comparator.<JsonObject, String>comparing(t -> ArticleRoutes.str(t, "publicTime"))
					.thenComparingInt(t -> ArticleRoutes.num(t, "id")).reversed();
			topics.sort(newest);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : topics) {
				rows.add(ArticleRoutes.topicMessage(call.state, t));
			}
			if (ArticleRoutes.intParam(call, "order", 2) == 2) {
				rows.sort(Comparator.comparingInt(r -> -ArticleRoutes.num(r, "heatDegree")));
			}
			return Reply.ok(ArticleRoutes.page(call, rows));
		}
	}

	/** rows = TalentlistMessage {userId, avatar, nickname, beLike, fans, likeNum, publicNum, relation}. */
	static Reply searchUsers(Call call) {
		String keyword = keyword(call);
		if (keyword == null) {
			return Reply.fail(Reply.FAILED, "请输入搜索关键字");
		}
		synchronized (call.state) {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject u : call.state.table("users")) {
				if (holds(keyword, ArticleRoutes.str(u, "nickname"), ArticleRoutes.str(u, "introduction"))) {
					found.add(counted(call.state, u));
				}
			}
			found.sort(Comparator.<JsonObject>comparingInt(t -> -ArticleRoutes.num(t, "fans"))
					.thenComparingInt(t -> ArticleRoutes.num(t, "userId")));
			int viewer = ArticleRoutes.viewerId(call);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : found) {
				rows.add(ArticleRoutes.talentMessage(call, t, viewer));
			}
			return Reply.ok(ArticleRoutes.page(call, rows));
		}
	}

	/** A user with publicNum (shown articles), beLike (likes they got) and fans, as ArticleRoutes.talents makes them. */
	private static JsonObject counted(ServerState state, JsonObject u) {
		int userId = ArticleRoutes.num(u, "userId");
		int published = 0;
		int liked = 0;
		for (JsonObject a : ArticleRoutes.shown(state)) {
			if (ArticleRoutes.num(a, "userId") == userId) {
				published++;
				liked += ArticleRoutes.likeNum(state, ArticleRoutes.num(a, "id"));
			}
		}
		int fans = 0;
		for (JsonObject f : state.table("follows")) {
			if (ArticleRoutes.num(f, "followedUserId") == userId) {
				fans++;
			}
		}
		JsonObject t = new JsonObject();
		t.addProperty("userId", userId);
		t.addProperty("avatar", ArticleRoutes.str(u, "avatar"));
		t.addProperty("nickname", ArticleRoutes.str(u, "nickname"));
		t.addProperty("publicNum", published);
		t.addProperty("beLike", liked);
		t.addProperty("fans", fans);
		return t;
	}

	/** The keyword in lower case, null when none or blank. */
	private static String keyword(Call call) {
		String keyword = call.param("keyword");
		return keyword == null || keyword.trim().isEmpty() ? null : keyword.trim().toLowerCase(Locale.ROOT);
	}

	private static boolean holds(String keyword, String... texts) {
		for (String text : texts) {
			if (text != null && text.toLowerCase(Locale.ROOT).contains(keyword)) {
				return true;
			}
		}
		return false;
	}
}
