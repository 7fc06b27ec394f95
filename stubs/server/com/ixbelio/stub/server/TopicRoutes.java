/*
 * Part of the stand-in for the app's server "TeamanAccServ": a topic's page and following topics —
 * rest_article_qrybytopic (the topic's intro with its creator, participants and whether the viewer follows it, and
 * its articles, type 0 newest first / 1 hottest first) and rest_article_followtopic (flag 0 follows, 1 no longer
 * follows; ArticleRoutes' "topicFollows" table). Also the listing of the articles of a tag or topic that TagRoutes'
 * rest_article_qrybytag shares: hot = the article's likes and comments, the newest first among equals; snapshot =
 * the time the list was read.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class TopicRoutes {

	private TopicRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_article_qrybytopic", TopicRoutes::qrybytopic);
		server.route("rest_article_followtopic", TopicRoutes::followtopic);
	}

	/** info = the topic (TopicInfoMessage), rows = a page of its articles in the order of type. */
	static Reply qrybytopic(Call call) {
		synchronized (call.state) {
			int topicId = ArticleRoutes.intParam(call, "topicId", 0);
			JsonObject t = call.state.find("topics", "id", topicId);
			if (t == null) {
				return Reply.fail(Reply.FAILED, "话题不存在");
			}
			JsonObject author = call.state.find("users", "userId", ArticleRoutes.num(t, "userId"));
			JsonObject info = new JsonObject();
			info.addProperty("topicName", ArticleRoutes.str(t, "topicName"));
			info.addProperty("topicDesc", ArticleRoutes.str(t, "topicDesc"));
			info.addProperty("userId", ArticleRoutes.num(t, "userId"));
			info.addProperty("avatar", call.expand(ArticleRoutes.str(author, "avatar")));
			info.addProperty("nickname", ArticleRoutes.str(author, "nickname"));
			info.addProperty("participant", ArticleRoutes.num(ArticleRoutes.topicMessage(call.state, t), "participant"));
			info.addProperty("publicTime", ArticleRoutes.str(t, "publicTime"));
			info.addProperty("followed", follows(call.state, ArticleRoutes.viewerId(call), topicId) ? 1 : 0);
			return Reply.ok(articles(call, a -> ArticleRoutes.num(a, "topicId") == topicId, info));
		}
	}

	/** The signed-in user follows the topic (flag 0) or no longer follows it (flag 1). */
	static Reply followtopic(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = ArticleRoutes.num(user, "userId");
		int topicId = ArticleRoutes.intParam(call, "topicId", 0);
		synchronized (call.state) {
			if (call.state.find("topics", "id", topicId) == null) {
				return Reply.fail(Reply.FAILED, "话题不存在");
			}
			if (ArticleRoutes.intParam(call, "flag", 0) == 1) {
				call.state.table("topicFollows").removeIf(f -> ArticleRoutes.num(f, "userId") == userId
						&& ArticleRoutes.num(f, "topicId") == topicId);
			} else if (!follows(call.state, userId, topicId)) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", userId);
				row.addProperty("topicId", topicId);
				row.addProperty("time", ArticleRoutes.now());
				call.state.table("topicFollows").add(row);
			}
		}
		return Reply.ok(null);
	}

	/**
	 * msg {info, total, num, pgNo, rows: [ArticleMessage], snapshot} of the shown articles that match, type 1
	 * hottest first, else newest first (the caller holds the state's lock).
	 */
	static JsonObject articles(Call call, Predicate<JsonObject> match, JsonObject info) {
		ServerState state = call.state;
		List<JsonObject> articles = new ArrayList<>();
		for (JsonObject a : ArticleRoutes.shown(state)) {
			if (match.test(a)) {
				articles.add(a);
			}
		}
		Comparator<JsonObject> newest = Comparator.<JsonObject, String>comparing(a -> ArticleRoutes.str(a, "publicTime"))
				.thenComparingInt(a -> ArticleRoutes.num(a, "id")).reversed();
		if (ArticleRoutes.intParam(call, "type", 0) == 1) {
			articles.sort(Comparator.<JsonObject>comparingInt(a -> -heat(state, a)).thenComparing(newest));
		} else {
			articles.sort(newest);
		}
		int viewer = ArticleRoutes.viewerId(call);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : articles) {
			rows.add(ArticleRoutes.articleMessage(call, a, viewer));
		}
		JsonObject msg = ArticleRoutes.page(call, rows);
		msg.add("info", info);
		msg.addProperty("snapshot", ArticleRoutes.now());
		return msg;
	}

	private static int heat(ServerState state, JsonObject article) {
		int id = ArticleRoutes.num(article, "id");
		return ArticleRoutes.likeNum(state, id) + ArticleRoutes.comments(state, id);
	}

	static boolean follows(ServerState state, int userId, int topicId) {
		for (JsonObject f : state.table("topicFollows")) {
			if (ArticleRoutes.num(f, "userId") == userId && ArticleRoutes.num(f, "topicId") == topicId) {
				return true;
			}
		}
		return false;
	}
}
