/*
 * Part of the stand-in for the app's server "TeamanAccServ": publishing. The multipart posts of the editors —
 * rest/article/picupload (the pictures of a long article, file1..fileN, answered with their addresses msg.url in
 * the same order) and rest/article/publishweibo (a short post: text, topicId, tagList and its pictures file1..fileN)
 * — and the tags rest_article_publishlong (a long article: title, content with the uploaded addresses, topicId,
 * tagList, imgList), rest_article_newtag (a new tag: name, desc, backImg) and rest_article_typelist (the article
 * classes, table "articleClasses" {id, title, image}).
 * A published article becomes a row of ArticleRoutes' "articles" (recommended at once, so it heads the home feed;
 * in its topic when topicId names one; under each tag of its tagList). Tags are TagRoutes' "tags" rows; a tag of
 * the list with tagId 0 (made on the tag page) is the tag of that name, created when there is none.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class PublishRoutes {

	/** The most pictures of a short post. */
	static final int MAX_PICTURES = 9;
	/** The width and height of each uploaded picture, by its address. */
	private static final Map<String, int[]> SIZES = new ConcurrentHashMap<>();

	private PublishRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.context("/TeamanSrv/rest/article/picupload", exchange -> picupload(server.state(), exchange));
		server.context("/TeamanSrv/rest/article/publishweibo", exchange -> publishweibo(server.state(), exchange));
		server.route("rest_article_publishlong", PublishRoutes::publishlong);
		server.route("rest_article_newtag", PublishRoutes::newtag);
		server.route("rest_article_typelist", PublishRoutes::typelist);
	}

	/** Keeps the pictures file1..fileN of the signed-in user; msg.url = their addresses in that order. */
	private static void picupload(ServerState state, HttpExchange exchange) throws IOException {
		Multipart post = signedIn(state, exchange);
		if (post == null) {
			return;
		}
		JsonArray urls = new JsonArray();
		for (String url : keepPictures(post)) {
			urls.add(url);
		}
		JsonObject msg = new JsonObject();
		msg.add("url", urls);
		Multipart.answer(exchange, Reply.OK, "", msg);
	}

	/** A short post: text and/or up to nine pictures, in a topic and under tags; msg.articleId. */
	private static void publishweibo(ServerState state, HttpExchange exchange) throws IOException {
		Multipart post = signedIn(state, exchange);
		if (post == null) {
			return;
		}
		String text = post.fields.containsKey("text") ? post.fields.get("text") : "";
		int pictures = 0;
		for (String name : post.files.keySet()) {
			if (name.startsWith("file")) {
				pictures++;
			}
		}
		if (text.trim().isEmpty() && pictures == 0) {
			Multipart.answer(exchange, Reply.FAILED, "请添加内容或图片", null);
			return;
		}
		if (pictures > MAX_PICTURES) {
			Multipart.answer(exchange, Reply.FAILED, "最多只能发" + MAX_PICTURES + "张图片", null);
			return;
		}
		JsonArray tagList;
		try {
			String tags = post.fields.get("tagList");
			tagList = tags == null || tags.isEmpty() ? new JsonArray() : JsonParser.parseString(tags).getAsJsonArray();
		} catch (RuntimeException e) {
			Multipart.answer(exchange, 1, "标签格式错误", null);
			return;
		}
		List<String> urls = keepPictures(post);
		JsonObject article;
		synchronized (state) {
			article = publish(state, Integer.parseInt(post.fields.get("userId")), 1, "", text, text,
					number(post.fields.get("topicId")), tagList, urls);
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("articleId", article.get("id").getAsInt());
		Multipart.answer(exchange, Reply.OK, "", msg);
	}

	/** A long article: title, content (HTML with the uploaded addresses), topicId, tagList, imgList; msg.articleId. */
	static Reply publishlong(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		String title = call.param("title") == null ? "" : call.param("title").trim();
		String content = call.param("content") == null ? "" : call.param("content");
		if (title.isEmpty()) {
			return Reply.fail(Reply.FAILED, "请添加标题");
		}
		if (content.trim().isEmpty()) {
			return Reply.fail(Reply.FAILED, "请添加内容");
		}
		List<String> urls = new ArrayList<>();
		JsonElement imgList = call.msg.get("imgList");
		if (imgList != null && imgList.isJsonArray()) {
			for (JsonElement url : imgList.getAsJsonArray()) {
				urls.add(url.getAsString());
			}
		}
		JsonElement tags = call.msg.get("tagList");
		synchronized (call.state) {
			String summary = content.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
			JsonObject article = publish(call.state, user.get("userId").getAsInt(), 2, title,
					summary.length() > 100 ? summary.substring(0, 100) : summary, content,
					ArticleRoutes.intParam(call, "topicId", 0),
					tags != null && tags.isJsonArray() ? tags.getAsJsonArray() : new JsonArray(), urls);
			JsonObject msg = new JsonObject();
			msg.addProperty("articleId", article.get("id").getAsInt());
			return Reply.ok(msg);
		}
	}

	/** A new tag of the signed-in user: name (unique), desc, backImg; msg.tagId. */
	static Reply newtag(Call call) {
		if (call.user() == null) {
			return Reply.relogin();
		}
		String name = call.param("name") == null ? "" : call.param("name").trim();
		if (name.isEmpty()) {
			return Reply.fail(Reply.FAILED, "标签内容不能为空");
		}
		synchronized (call.state) {
			if (call.state.find("tags", "tagName", name) != null) {
				return Reply.fail(Reply.FAILED, "此标签已经存在");
			}
			JsonObject tag = newTag(call.state, name, call.param("desc"), call.param("backImg"));
			JsonObject msg = new JsonObject();
			msg.addProperty("tagId", tag.get("tagId").getAsInt());
			return Reply.ok(msg);
		}
	}

	/** The article classes: rows [{id, title, image}]. */
	static Reply typelist(Call call) {
		JsonArray rows = new JsonArray();
		synchronized (call.state) {
			for (JsonObject c : call.state.table("articleClasses")) {
				JsonObject row = new JsonObject();
				row.addProperty("id", ArticleRoutes.num(c, "id"));
				row.addProperty("title", ArticleRoutes.str(c, "title"));
				row.addProperty("image", call.expand(ArticleRoutes.str(c, "image")));
				rows.add(row);
			}
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("total", rows.size());
		msg.addProperty("num", rows.size());
		msg.addProperty("pgNo", 1);
		msg.add("rows", rows);
		return Reply.ok(msg);
	}

	// ---- state ----

	/** Adds an article row in ArticleRoutes' format, recommended now. */
	private static JsonObject publish(ServerState state, int userId, int type, String title, String summary,
			String text, int topicId, JsonArray tags, List<String> urls) {
		JsonObject a = new JsonObject();
		a.addProperty("userId", userId);
		a.addProperty("type", type);
		a.addProperty("title", title);
		a.addProperty("summary", summary);
		a.addProperty("text", text);
		JsonArray image = new JsonArray();
		JsonArray imageSize = new JsonArray();
		for (int i = 0; i < urls.size(); i++) {
			image.add(urls.get(i));
			int[] size = SIZES.getOrDefault(urls.get(i), new int[2]);
			JsonObject s = new JsonObject();
			s.addProperty("id", i + 1);
			s.addProperty("width", size[0]);
			s.addProperty("height", size[1]);
			imageSize.add(s);
		}
		a.add("image", image);
		a.add("imageSize", imageSize);
		JsonArray tagList = new JsonArray();
		for (JsonElement t : tags) {
			JsonObject given = t.getAsJsonObject();
			int tagId = given.has("tagId") ? given.get("tagId").getAsInt() : 0;
			String tagName = given.has("tagName") ? given.get("tagName").getAsString().trim() : "";
			JsonObject tag = tagId > 0 ? state.find("tags", "tagId", tagId) : state.find("tags", "tagName", tagName);
			if (tag == null && tagId == 0 && !tagName.isEmpty()) {
				tag = newTag(state, tagName, null, null);
			}
			if (tag != null) {
				JsonObject row = new JsonObject();
				row.addProperty("tagId", tag.get("tagId").getAsInt());
				row.addProperty("tagName", tag.get("tagName").getAsString());
				tagList.add(row);
			}
		}
		a.add("tagList", tagList);
		a.addProperty("topicId", state.find("topics", "id", topicId) == null ? 0 : topicId);
		String now = ArticleRoutes.now();
		a.addProperty("publicTime", now);
		a.addProperty("recommandTime", now);
		a.addProperty("status", 0);
		return state.insert("articles", a);
	}

	/** Adds a tags row in TagRoutes' format {tagId, tagName, image, newNum, desc}. */
	private static JsonObject newTag(ServerState state, String name, String desc, String image) {
		int max = 0;
		for (JsonObject t : state.table("tags")) {
			max = Math.max(max, t.get("tagId").getAsInt());
		}
		JsonObject tag = new JsonObject();
		tag.addProperty("tagId", max + 1);
		tag.addProperty("tagName", name);
		tag.addProperty("image", image == null ? "" : image);
		tag.addProperty("newNum", 0);
		tag.addProperty("desc", desc == null ? "" : desc);
		state.table("tags").add(tag);
		return tag;
	}

	// ---- posts ----

	/** Reads a post of the signed-in user (fields userId + token); answers the refusal and gives null otherwise. */
	private static Multipart signedIn(ServerState state, HttpExchange exchange) throws IOException {
		Multipart post;
		try {
			post = Multipart.read(exchange);
		} catch (IOException e) {
			Multipart.answer(exchange, 1, "请求格式错误", null);
			return null;
		}
		JsonObject user = state.find("users", "userId", post.fields.get("userId"));
		String token = post.fields.get("token");
		if (user == null || token == null || token.isEmpty() || !token.equals(user.get("token").getAsString())) {
			Multipart.answer(exchange, Reply.RELOGIN, "登录已失效，请重新登录", null);
			return null;
		}
		return post;
	}

	/** Keeps file1, file2, ... in that order and gives their addresses. */
	private static List<String> keepPictures(Multipart post) throws IOException {
		List<String> urls = new ArrayList<>();
		for (int i = 1; post.files.containsKey("file" + i); i++) {
			Multipart.Part part = post.files.get("file" + i);
			String url = post.keep(part);
			BufferedImage picture = ImageIO.read(new ByteArrayInputStream(part.bytes));
			SIZES.put(url, picture == null ? new int[2] : new int[] { picture.getWidth(), picture.getHeight() });
			urls.add(url);
		}
		return urls;
	}

	private static int number(String text) {
		try {
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
