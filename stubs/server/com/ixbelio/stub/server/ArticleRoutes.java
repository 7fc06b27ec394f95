/*
 * Part of the stand-in for the app's server "TeamanAccServ": the home tab and reading — the recommended articles
 * (rest_homepage_article, with the per-day counts "info"), banners, talents, the followed content of the viewer
 * (rest_homepage_allattentions: what the people it follows did; rest_article_usertopic / usertag: the topics and
 * tags it follows), the topic lists (rest_article_topiclist, order 1 newest / 2 hottest), an article's author bar
 * (rest_article_detail) and body (the H5 page articleDetails.jsp), likes, follows of people, comments, reports,
 * recommendations to fans and shares.
 * Tables: "articles" (id, userId, type 1 post / 2 long article / 3 video, title, summary, text, image[], imageSize[],
 * tagList[{tagId, tagName}], topicId, publicTime, recommandTime (empty: not recommended), status 0 shown, video
 * {videoUrl, thumbnail, videoLength, videoSize}), "banners", "topics" (id, userId, topicName, topicDesc,
 * publicTime), "comments" (id, articleId, userId, text, commentId replied to or 0, time), "likes" (userId,
 * articleId, time), "follows" (userId, followedUserId, time), "topicFollows" (userId, topicId, time), "reports",
 * "recommends", "shares"; the tags and their followers are TagRoutes' ("tags", "tagFollows").
 * Everything the app shows as counted or per viewer (likeNum, commentNum, liked, relation, participant, heatDegree,
 * fans, beLike, publicNum) is computed here from those tables; lists are paged with page (from 1) and num.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ArticleRoutes {

	/** operType of a followed person's dynamic: published, liked, commented an article; followed someone; a topic. */
	static final int PUBLISHED = 1;
	static final int LIKED = 3;
	static final int COMMENTED = 9;
	static final int FOLLOWED = 4;
	static final int TOPIC = 8;

	private ArticleRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_homepage_article", ArticleRoutes::homepageArticle);
		server.route("rest_homepage_bannerlist", ArticleRoutes::bannerlist);
		server.route("rest_homepage_talent", ArticleRoutes::talent);
		server.route("rest_homepage_talentlist", ArticleRoutes::talentlist);
		server.route("rest_homepage_allattentions", ArticleRoutes::allattentions);
		server.route("rest_article_usertopic", ArticleRoutes::usertopic);
		server.route("rest_article_usertag", ArticleRoutes::usertag);
		server.route("rest_article_topiclist", ArticleRoutes::topiclist);
		server.route("rest_article_detail", ArticleRoutes::detail);
		server.route("rest_article_like", ArticleRoutes::like);
		server.route("rest_article_dellike", ArticleRoutes::dellike);
		server.route("rest_user_follow", ArticleRoutes::follow);
		server.route("rest_user_unfollow", ArticleRoutes::unfollow);
		server.route("rest_article_commentlist", ArticleRoutes::commentlist);
		server.route("rest_article_comment", ArticleRoutes::comment);
		server.route("rest_article_report", ArticleRoutes::report);
		server.route("rest_article_recommand2fans", ArticleRoutes::recommand2fans);
		server.route("rest_article_share", ArticleRoutes::share);
		PageRoutes.page("articleDetails.jsp", ArticleRoutes::articlePage);
	}

	/** The recommended articles, newest recommendation first; info = [{date, num}] for the days of the page. */
	static Reply homepageArticle(Call call) {
		synchronized (call.state) {
			int viewer = viewerId(call);
			List<JsonObject> recommended = new ArrayList<>();
			for (JsonObject a : shown(call.state)) {
				if (!str(a, "recommandTime").isEmpty()) {
					recommended.add(a);
				}
			}
			recommended.sort(Comparator.<JsonObject, String>comparing(a -> str(a, "recommandTime")).reversed()
					.thenComparing(Comparator.<JsonObject>comparingInt(a -> num(a, "id")).reversed()));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : recommended) {
				rows.add(articleMessage(call, a, viewer));
			}
			JsonObject msg = page(call, rows);
			Map<String, Integer> days = new LinkedHashMap<>();
			for (JsonElement row : msg.getAsJsonArray("rows")) {
				days.put(day(str(row.getAsJsonObject(), "recommandTime")), 0);
			}
			for (JsonObject a : recommended) {
				days.computeIfPresent(day(str(a, "recommandTime")), (d, n) -> n + 1);
			}
			JsonArray info = new JsonArray();
			for (Map.Entry<String, Integer> d : days.entrySet()) {
				JsonObject i = new JsonObject();
				i.addProperty("date", d.getKey());
				i.addProperty("num", d.getValue());
				info.add(i);
			}
			msg.add("info", info);
			return Reply.ok(msg);
		}
	}

	/** All banners, in the order of the table. */
	static Reply bannerlist(Call call) {
		synchronized (call.state) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject b : call.state.table("banners")) {
				JsonObject row = new JsonObject();
				row.addProperty("picId", num(b, "id"));
				for (String field : new String[] { "picPath", "title", "H5Url", "H5ShareUrl", "youpinName",
						"topicName", "targetLink" }) {
					row.addProperty(field, call.expand(str(b, field)));
				}
				for (String field : new String[] { "type", "youpinId", "status", "topicId" }) {
					row.addProperty(field, num(b, field));
				}
				rows.add(row);
			}
			return Reply.ok(list(rows, 1, rows.size()));
		}
	}

	/** The talents row: the ten people whose articles got the most likes. */
	static Reply talent(Call call) {
		synchronized (call.state) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : talents(call.state)) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", num(t, "userId"));
				row.addProperty("avatar", call.expand(str(t, "avatar")));
				row.addProperty("nickname", str(t, "nickname"));
				rows.add(row);
				if (rows.size() == 10) {
					break;
				}
			}
			return Reply.ok(list(rows, 1, rows.size()));
		}
	}

	/** The talents with their counts and the viewer's relation, paged. */
	static Reply talentlist(Call call) {
		synchronized (call.state) {
			int viewer = viewerId(call);
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : talents(call.state)) {
				rows.add(talentMessage(call, t, viewer));
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** What the people the viewer follows did, newest first. */
	static Reply allattentions(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int viewer = num(user, "userId");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : call.state.table("follows")) {
				if (num(f, "userId") != viewer) {
					continue;
				}
				int actorId = num(f, "followedUserId");
				JsonObject actor = call.state.find("users", "userId", actorId);
				if (actor == null) {
					continue;
				}
				for (JsonObject a : shown(call.state)) {
					if (num(a, "userId") == actorId) {
						rows.add(dynamic(call, actor, PUBLISHED, str(a, "publicTime"), "articleDetail",
								articleDetail(call, a, viewer)));
					}
				}
				for (JsonObject l : call.state.table("likes")) {
					JsonObject a = article(call.state, num(l, "articleId"));
					if (num(l, "userId") == actorId && a != null) {
						rows.add(dynamic(call, actor, LIKED, str(l, "time"), "articleDetail",
								articleDetail(call, a, viewer)));
					}
				}
				for (JsonObject c : call.state.table("comments")) {
					JsonObject a = article(call.state, num(c, "articleId"));
					if (num(c, "userId") == actorId && a != null) {
						rows.add(dynamic(call, actor, COMMENTED, str(c, "time"), "articleDetail",
								articleDetail(call, a, viewer)));
					}
				}
				for (JsonObject g : call.state.table("follows")) {
					JsonObject followed = call.state.find("users", "userId", num(g, "followedUserId"));
					if (num(g, "userId") == actorId && followed != null) {
						JsonObject detail = new JsonObject();
						detail.addProperty("userId", num(followed, "userId"));
						detail.addProperty("avatar", call.expand(str(followed, "avatar")));
						detail.addProperty("nickname", str(followed, "nickname"));
						rows.add(dynamic(call, actor, FOLLOWED, str(g, "time"), "userDetail", detail));
					}
				}
				for (JsonObject t : call.state.table("topics")) {
					if (num(t, "userId") == actorId) {
						rows.add(dynamic(call, actor, TOPIC, str(t, "publicTime"), "topicDetail",
								topicMessage(call.state, t)));
					}
				}
			}
			rows.sort(Comparator.<JsonObject, String>comparing(r -> str(r, "operTime")).reversed());
			return Reply.ok(page(call, rows));
		}
	}

	/** The topics the viewer follows, the last followed first. */
	static Reply usertopic(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			List<JsonObject> follows = new ArrayList<>();
			for (JsonObject f : call.state.table("topicFollows")) {
				if (num(f, "userId") == num(user, "userId")) {
					follows.add(f);
				}
			}
			follows.sort(Comparator.<JsonObject, String>comparing(f -> str(f, "time")).reversed());
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : follows) {
				JsonObject t = call.state.find("topics", "id", num(f, "topicId"));
				if (t != null) {
					rows.add(topicMessage(call.state, t));
				}
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** The tags the viewer follows (TagRoutes' tagFollows), in the order followed. */
	static Reply usertag(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject f : call.state.table("tagFollows")) {
				JsonObject tag = call.state.find("tags", "tagId", num(f, "tagId"));
				if (num(f, "userId") == num(user, "userId") && tag != null) {
					JsonObject row = new JsonObject();
					row.addProperty("tagId", num(tag, "tagId"));
					row.addProperty("tagName", str(tag, "tagName"));
					row.addProperty("image", call.expand(str(tag, "image")));
					row.addProperty("newNum", num(tag, "newNum"));
					row.addProperty("participant", TagRoutes.followers(call.state, num(tag, "tagId")));
					rows.add(row);
				}
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** The topics, order 2 hottest first, else newest first. */
	static Reply topiclist(Call call) {
		int order = intParam(call, "order", 1);
		synchronized (call.state) {
			List<JsonObject> topics = new ArrayList<>(call.state.table("topics"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : topics) {
				JsonObject row = topicMessage(call.state, t);
				row.addProperty("publicTime", str(t, "publicTime"));
				rows.add(row);
			}
			Comparator<JsonObject> newest = Comparator.<JsonObject, String>comparing(r -> str(r, "publicTime"))
					.thenComparingInt(r -> num(r, "topicId")).reversed();
			if (order == 2) {
				rows.sort(Comparator.<JsonObject>comparingInt(r -> -num(r, "heatDegree")).thenComparing(newest));
			} else {
				rows.sort(newest);
			}
			for (JsonObject r : rows) {
				r.remove("publicTime");
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** The author bar of an article and whether the viewer likes it and follows its author. */
	static Reply detail(Call call) {
		synchronized (call.state) {
			JsonObject a = article(call.state, intParam(call, "id", 0));
			if (a == null) {
				return Reply.fail(Reply.FAILED, "文章不存在");
			}
			int viewer = viewerId(call);
			JsonObject author = author(call.state, a);
			JsonObject msg = new JsonObject();
			msg.addProperty("userId", num(a, "userId"));
			msg.addProperty("avatar", call.expand(str(author, "avatar")));
			msg.addProperty("nickName", str(author, "nickname"));
			msg.addProperty("time", str(a, "publicTime"));
			msg.addProperty("title", str(a, "title"));
			msg.addProperty("type", num(a, "type"));
			msg.addProperty("liked", likes(call.state, viewer, num(a, "id")) ? 1 : 0);
			msg.addProperty("relation", relation(call.state, viewer, num(a, "userId")));
			return Reply.ok(msg);
		}
	}

	/** The signed-in user likes the article (once). */
	static Reply like(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int articleId = intParam(call, "articleId", 0);
			if (article(call.state, articleId) == null) {
				return Reply.fail(Reply.FAILED, "文章不存在");
			}
			if (!likes(call.state, num(user, "userId"), articleId)) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", num(user, "userId"));
				row.addProperty("articleId", articleId);
				row.addProperty("time", now());
				call.state.table("likes").add(row);
			}
			return Reply.ok(null);
		}
	}

	/** The signed-in user no longer likes the article. */
	static Reply dellike(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int articleId = intParam(call, "articleId", 0);
			call.state.table("likes").removeIf(l -> num(l, "userId") == num(user, "userId")
					&& num(l, "articleId") == articleId);
			return Reply.ok(null);
		}
	}

	/** The signed-in user follows followedUserId (once; not itself). */
	static Reply follow(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int followed = intParam(call, "followedUserId", 0);
			if (call.state.find("users", "userId", followed) == null) {
				return Reply.fail(Reply.FAILED, "用户不存在");
			}
			if (followed == num(user, "userId")) {
				return Reply.fail(Reply.FAILED, "不能关注自己");
			}
			if (relation(call.state, num(user, "userId"), followed) == 0) {
				JsonObject row = new JsonObject();
				row.addProperty("userId", num(user, "userId"));
				row.addProperty("followedUserId", followed);
				row.addProperty("time", now());
				call.state.table("follows").add(row);
			}
			return Reply.ok(null);
		}
	}

	/** The signed-in user no longer follows followedUserId. */
	static Reply unfollow(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int followed = intParam(call, "followedUserId", 0);
			call.state.table("follows").removeIf(f -> num(f, "userId") == num(user, "userId")
					&& num(f, "followedUserId") == followed);
			return Reply.ok(null);
		}
	}

	/** The comments of an article, newest first; a reply (type 1) names the author of the comment it answers. */
	static Reply commentlist(Call call) {
		synchronized (call.state) {
			int articleId = intParam(call, "articleId", 0);
			List<JsonObject> comments = new ArrayList<>();
			for (JsonObject c : call.state.table("comments")) {
				if (num(c, "articleId") == articleId) {
					comments.add(c);
				}
			}
			comments.sort(Comparator.<JsonObject, String>comparing(c -> str(c, "time"))
					.thenComparingInt(c -> num(c, "id")).reversed());
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : comments) {
				JsonObject writer = call.state.find("users", "userId", num(c, "userId"));
				JsonObject replied = num(c, "commentId") > 0 ? call.state.find("comments", "id", num(c, "commentId"))
						: null;
				JsonObject repliedWriter = replied == null ? null
						: call.state.find("users", "userId", num(replied, "userId"));
				JsonObject row = new JsonObject();
				row.addProperty("id", num(c, "id"));
				row.addProperty("userId", num(c, "userId"));
				row.addProperty("avatar", call.expand(str(writer, "avatar")));
				row.addProperty("nickName", str(writer, "nickname"));
				row.addProperty("text", str(c, "text"));
				row.addProperty("type", replied == null ? 0 : 1);
				row.addProperty("commentId", replied == null ? 0 : num(replied, "id"));
				row.addProperty("commentTime", str(c, "time"));
				row.addProperty("commentUserName", str(repliedWriter, "nickname"));
				rows.add(row);
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** The signed-in user comments on an article, or replies to one of its comments (commentId). */
	static Reply comment(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		String text = call.param("text");
		if (text == null || text.trim().isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入评论内容");
		}
		synchronized (call.state) {
			int articleId = intParam(call, "articleId", 0);
			if (article(call.state, articleId) == null) {
				return Reply.fail(Reply.FAILED, "文章不存在");
			}
			int commentId = intParam(call, "commentId", 0);
			JsonObject replied = commentId > 0 ? call.state.find("comments", "id", commentId) : null;
			if (commentId > 0 && (replied == null || num(replied, "articleId") != articleId)) {
				return Reply.fail(Reply.FAILED, "回复的评论不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("articleId", articleId);
			row.addProperty("userId", num(user, "userId"));
			row.addProperty("text", text);
			row.addProperty("commentId", replied == null ? 0 : commentId);
			row.addProperty("time", now());
			call.state.insert("comments", row);
			return Reply.ok(null);
		}
	}

	/** Keeps the signed-in user's report of an article with its reason. */
	static Reply report(Call call) {
		return keep(call, "reports", "reason");
	}

	/** Keeps the signed-in user's recommendation of an article to its fans. */
	static Reply recommand2fans(Call call) {
		return keep(call, "recommends");
	}

	/** Keeps the signed-in user's share of an article: the link shared and where to (dest). */
	static Reply share(Call call) {
		return keep(call, "shares", "shareUrl", "dest");
	}

	/** The body of an article: its text, pictures (they open the app's picture viewer) and tags. */
	static String articlePage(Map<String, String> query, ServerState state, String base) {
		synchronized (state) {
			int id;
			try {
				id = Integer.parseInt(query.getOrDefault("articleId", ""));
			} catch (NumberFormatException e) {
				id = 0;
			}
			JsonObject a = article(state, id);
			if (a == null) {
				return PageRoutes.html("文章", "<p>文章不存在</p>");
			}
			StringBuilder body = new StringBuilder();
			if (!str(a, "title").isEmpty()) {
				body.append("<h2 id=\"title\">").append(PageRoutes.esc(str(a, "title"))).append("</h2>");
			}
			for (String paragraph : (str(a, "text").isEmpty() ? str(a, "summary") : str(a, "text")).split("\n")) {
				body.append("<p>").append(PageRoutes.esc(paragraph)).append("</p>");
			}
			List<String> images = new ArrayList<>();
			for (JsonElement i : array(a, "image")) {
				images.add(i.getAsString().replace("${base}", base));
			}
			String csv = String.join(",", images);
			for (String image : images) {
				body.append("<p><img src=\"").append(PageRoutes.esc(image))
						.append("\" width=\"100%\" onclick=\"h5CommonWeb.viewAtrImgs('").append(PageRoutes.esc(csv))
						.append("')\"/></p>");
			}
			for (JsonElement t : array(a, "tagList")) {
				JsonObject tag = t.getAsJsonObject();
				body.append("<a href=\"javascript:h5CommonWeb.enterLabel('").append(num(tag, "tagId")).append("')\">#")
						.append(PageRoutes.esc(str(tag, "tagName"))).append("</a> ");
			}
			body.append("<p><a href=\"javascript:h5CommonWeb.commentArt('").append(id).append("')\">评论 ")
					.append(comments(state, id)).append("</a> <a href=\"javascript:h5CommonWeb.report('").append(id)
					.append("')\">举报</a></p>");
			return PageRoutes.html(str(a, "title").isEmpty() ? "文章" : str(a, "title"), body.toString());
		}
	}

	// ---- rows as the app reads them ----

	/** An article as ArticleMessage: with the author, counts and the viewer's liked / relation. */
	static JsonObject articleMessage(Call call, JsonObject a, int viewer) {
		JsonObject row = articleDetail(call, a, viewer);
		JsonObject author = author(call.state, a);
		row.addProperty("time", str(a, "publicTime"));
		row.addProperty("userId", num(a, "userId"));
		row.addProperty("nickname", str(author, "nickname"));
		row.addProperty("avatar", call.expand(str(author, "avatar")));
		row.addProperty("recommandTime", str(a, "recommandTime"));
		JsonObject video = a.has("video") ? a.getAsJsonObject("video") : new JsonObject();
		row.addProperty("videoUrl", call.expand(str(video, "videoUrl")));
		row.addProperty("thumbnail", call.expand(str(video, "thumbnail")));
		row.addProperty("videoLength", num(video, "videoLength"));
		row.addProperty("videoSize", num(video, "videoSize"));
		row.remove("video");
		row.remove("status");
		return row;
	}

	/** An article as a dynamic's articleDetail. */
	static JsonObject articleDetail(Call call, JsonObject a, int viewer) {
		int id = num(a, "id");
		JsonObject row = new JsonObject();
		row.addProperty("articleId", id);
		row.addProperty("title", str(a, "title"));
		row.addProperty("publicTime", str(a, "publicTime"));
		row.addProperty("summary", str(a, "summary"));
		row.addProperty("type", num(a, "type"));
		row.addProperty("commentNum", comments(call.state, id));
		row.addProperty("likeNum", likeNum(call.state, id));
		JsonArray images = new JsonArray();
		for (JsonElement i : array(a, "image")) {
			images.add(call.expand(i.getAsString()));
		}
		row.add("image", images);
		row.addProperty("imgNum", images.size());
		row.add("imageSize", array(a, "imageSize").deepCopy());
		row.add("tagList", array(a, "tagList").deepCopy());
		row.addProperty("liked", likes(call.state, viewer, id) ? 1 : 0);
		row.addProperty("relation", relation(call.state, viewer, num(a, "userId")));
		row.addProperty("status", num(a, "status"));
		if (a.has("video")) {
			JsonObject video = new JsonObject();
			JsonObject v = a.getAsJsonObject("video");
			video.addProperty("videoUrl", call.expand(str(v, "videoUrl")));
			video.addProperty("thumbnail", call.expand(str(v, "thumbnail")));
			video.addProperty("videoLength", num(v, "videoLength"));
			video.addProperty("videoSize", num(v, "videoSize"));
			row.add("video", video);
		}
		return row;
	}

	/** A topic as TopiclistMessage: participant = people who wrote in it, heatDegree = its articles, likes and comments. */
	static JsonObject topicMessage(ServerState state, JsonObject t) {
		int topicId = num(t, "id");
		List<Integer> people = new ArrayList<>();
		int heat = 0;
		for (JsonObject a : shown(state)) {
			if (num(a, "topicId") == topicId) {
				if (!people.contains(num(a, "userId"))) {
					people.add(num(a, "userId"));
				}
				heat += 1 + likeNum(state, num(a, "id")) + comments(state, num(a, "id"));
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("topicId", topicId);
		row.addProperty("topicName", str(t, "topicName"));
		row.addProperty("topicDesc", str(t, "topicDesc"));
		row.addProperty("participant", people.size());
		row.addProperty("heatDegree", heat);
		return row;
	}

	/** A talent as TalentlistMessage. */
	static JsonObject talentMessage(Call call, JsonObject user, int viewer) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", num(user, "userId"));
		row.addProperty("avatar", call.expand(str(user, "avatar")));
		row.addProperty("nickname", str(user, "nickname"));
		row.addProperty("beLike", num(user, "beLike"));
		row.addProperty("fans", num(user, "fans"));
		row.addProperty("likeNum", num(user, "beLike"));
		row.addProperty("publicNum", num(user, "publicNum"));
		row.addProperty("relation", relation(call.state, viewer, num(user, "userId")));
		return row;
	}

	/** The people who published, each with beLike (likes got), fans and publicNum, most liked first. */
	static List<JsonObject> talents(ServerState state) {
		List<JsonObject> talents = new ArrayList<>();
		for (JsonObject u : state.table("users")) {
			int userId = num(u, "userId");
			int published = 0;
			int liked = 0;
			for (JsonObject a : shown(state)) {
				if (num(a, "userId") == userId) {
					published++;
					liked += likeNum(state, num(a, "id"));
				}
			}
			if (published == 0) {
				continue;
			}
			int fans = 0;
			for (JsonObject f : state.table("follows")) {
				if (num(f, "followedUserId") == userId) {
					fans++;
				}
			}
			JsonObject t = new JsonObject();
			t.addProperty("userId", userId);
			t.addProperty("avatar", str(u, "avatar"));
			t.addProperty("nickname", str(u, "nickname"));
			t.addProperty("publicNum", published);
			t.addProperty("beLike", liked);
			t.addProperty("fans", fans);
			talents.add(t);
		}
		talents.sort(Comparator.<JsonObject>comparingInt(t -> -num(t, "beLike"))
				.thenComparingInt(t -> -num(t, "fans")).thenComparingInt(t -> num(t, "userId")));
		return talents;
	}

	private static JsonObject dynamic(Call call, JsonObject actor, int operType, String operTime, String detailName,
			JsonObject detail) {
		JsonObject row = new JsonObject();
		row.addProperty("userId", num(actor, "userId"));
		row.addProperty("avatar", call.expand(str(actor, "avatar")));
		row.addProperty("nickname", str(actor, "nickname"));
		row.addProperty("operTime", operTime);
		row.addProperty("operType", operType);
		row.add(detailName, detail);
		return row;
	}

	// ---- state ----

	/** The articles that are shown (status 0). */
	static List<JsonObject> shown(ServerState state) {
		List<JsonObject> shown = new ArrayList<>();
		for (JsonObject a : state.table("articles")) {
			if (num(a, "status") == 0) {
				shown.add(a);
			}
		}
		return shown;
	}

	static JsonObject article(ServerState state, int id) {
		JsonObject a = state.find("articles", "id", id);
		return a == null || num(a, "status") != 0 ? null : a;
	}

	private static JsonObject author(ServerState state, JsonObject article) {
		JsonObject author = state.find("users", "userId", num(article, "userId"));
		return author == null ? new JsonObject() : author;
	}

	static boolean likes(ServerState state, int userId, int articleId) {
		for (JsonObject l : state.table("likes")) {
			if (num(l, "userId") == userId && num(l, "articleId") == articleId) {
				return true;
			}
		}
		return false;
	}

	static int likeNum(ServerState state, int articleId) {
		int n = 0;
		for (JsonObject l : state.table("likes")) {
			if (num(l, "articleId") == articleId) {
				n++;
			}
		}
		return n;
	}

	static int comments(ServerState state, int articleId) {
		int n = 0;
		for (JsonObject c : state.table("comments")) {
			if (num(c, "articleId") == articleId) {
				n++;
			}
		}
		return n;
	}

	/** 1 when userId follows followedUserId, else 0. */
	static int relation(ServerState state, int userId, int followedUserId) {
		for (JsonObject f : state.table("follows")) {
			if (num(f, "userId") == userId && num(f, "followedUserId") == followedUserId) {
				return 1;
			}
		}
		return 0;
	}

	/** The signed-in user's id, 0 when the request has none. */
	static int viewerId(Call call) {
		JsonObject user = call.user();
		return user == null ? 0 : num(user, "userId");
	}

	/** Keeps a row {userId, articleId, time, extra fields...} of the signed-in user about an existing article. */
	private static Reply keep(Call call, String table, String... fields) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			int articleId = intParam(call, "articleId", 0);
			if (article(call.state, articleId) == null) {
				return Reply.fail(Reply.FAILED, "文章不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("userId", num(user, "userId"));
			row.addProperty("articleId", articleId);
			for (String field : fields) {
				row.addProperty(field, call.param(field));
			}
			row.addProperty("time", now());
			call.state.table(table).add(row);
			return Reply.ok(null);
		}
	}

	// ---- helpers ----

	/** The page of rows asked for by page (from 1) and num. */
	static JsonObject page(Call call, List<JsonObject> rows) {
		return list(rows, Math.max(1, intParam(call, "page", 1)), intParam(call, "num", 10));
	}

	private static JsonObject list(List<JsonObject> rows, int page, int num) {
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
		return msg;
	}

	static int intParam(Call call, String name, int def) {
		try {
			String v = call.param(name);
			return v == null ? def : (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static int num(JsonObject row, String field) {
		JsonElement v = row == null ? null : row.get(field);
		return v == null || v.isJsonNull() ? 0 : v.getAsInt();
	}

	static String str(JsonObject row, String field) {
		JsonElement v = row == null ? null : row.get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static JsonArray array(JsonObject row, String field) {
		JsonElement v = row.get(field);
		return v != null && v.isJsonArray() ? v.getAsJsonArray() : new JsonArray();
	}

	private static String day(String time) {
		return time.length() >= 10 ? time.substring(0, 10) : time;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
