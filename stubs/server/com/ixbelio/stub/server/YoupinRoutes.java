/*
 * Part of the stand-in for the app's server "TeamanAccServ": the recommended goods ("优品") routes, answered from
 * the "goods" table (id, name, img, source 1 taobao / 2 tmall / 3 jd / other, type, price in fen, text, buyLink,
 * buyLinkCaption, bannerImg[], detailImg[]), the "goodsLikes" table (goodsId, userId) and the "goodsComments"
 * table (id, goodsId, userId, comment, time) — rest_youpin_list (a page of goods, newest first, with their like
 * counts), rest_youpin_detail (a product with its like and comment counts and whether the viewer likes it),
 * rest_youpin_like / dellike (the signed-in user likes it or stops liking it), rest_youpin_comment (the signed-in
 * user comments on it) and rest_youpin_qrycomments (a page of its comments, newest first).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class YoupinRoutes {

	private YoupinRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_youpin_list", YoupinRoutes::list);
		server.route("rest_youpin_detail", YoupinRoutes::detail);
		server.route("rest_youpin_like", YoupinRoutes::like);
		server.route("rest_youpin_dellike", YoupinRoutes::dellike);
		server.route("rest_youpin_comment", YoupinRoutes::comment);
		server.route("rest_youpin_qrycomments", YoupinRoutes::qrycomments);
	}

	/** rows {id, img, name, likeNum}. */
	static Reply list(Call call) {
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			for (JsonObject goods : call.state.table("goods")) {
				JsonObject row = new JsonObject();
				row.addProperty("id", goods.get("id").getAsInt());
				row.addProperty("img", call.expand(ArticleRoutes.str(goods, "img")));
				row.addProperty("name", ArticleRoutes.str(goods, "name"));
				row.addProperty("likeNum", count(call.state, "goodsLikes", goods.get("id").getAsInt()));
				rows.add(row);
			}
		}
		rows.sort(Comparator.comparingInt(r -> -r.get("id").getAsInt()));
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** msg {id, source, type, price, commentNum, praiseNum, liked, name, text, buyLink, buyLinkCaption, bannerImg, detailImg}. */
	static Reply detail(Call call) {
		JsonObject viewer = call.user();
		synchronized (call.state) {
			JsonObject goods = call.state.find("goods", "id", call.param("id"));
			if (goods == null) {
				return Reply.fail(Reply.FAILED, "该优品不存在");
			}
			int id = goods.get("id").getAsInt();
			JsonObject msg = new JsonObject();
			msg.addProperty("id", id);
			for (String field : new String[] { "source", "type", "price" }) {
				msg.addProperty(field, goods.has(field) ? goods.get(field).getAsInt() : 0);
			}
			msg.addProperty("commentNum", count(call.state, "goodsComments", id));
			msg.addProperty("praiseNum", count(call.state, "goodsLikes", id));
			msg.addProperty("liked", viewer != null && like(call.state, id, viewer.get("userId").getAsInt()) != null ? 1 : 0);
			for (String field : new String[] { "name", "text", "buyLinkCaption" }) {
				msg.addProperty(field, ArticleRoutes.str(goods, field));
			}
			msg.addProperty("buyLink", call.expand(ArticleRoutes.str(goods, "buyLink")));
			for (String field : new String[] { "bannerImg", "detailImg" }) {
				JsonArray images = new JsonArray();
				if (goods.has(field)) {
					for (JsonElement img : goods.getAsJsonArray(field)) {
						images.add(call.expand(img.getAsString()));
					}
				}
				msg.add(field, images);
			}
			return Reply.ok(msg);
		}
	}

	/** The signed-in user likes product id (a second like changes nothing). */
	static Reply like(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject goods = call.state.find("goods", "id", call.param("id"));
			if (goods == null) {
				return Reply.fail(Reply.FAILED, "该优品不存在");
			}
			int id = goods.get("id").getAsInt();
			int userId = user.get("userId").getAsInt();
			if (like(call.state, id, userId) == null) {
				JsonObject row = new JsonObject();
				row.addProperty("goodsId", id);
				row.addProperty("userId", userId);
				call.state.table("goodsLikes").add(row);
			}
		}
		return Reply.ok(null);
	}

	/** The signed-in user no longer likes product id. */
	static Reply dellike(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject goods = call.state.find("goods", "id", call.param("id"));
			if (goods == null) {
				return Reply.fail(Reply.FAILED, "该优品不存在");
			}
			JsonObject row = like(call.state, goods.get("id").getAsInt(), user.get("userId").getAsInt());
			if (row != null) {
				call.state.table("goodsLikes").remove(row);
			}
		}
		return Reply.ok(null);
	}

	/** A comment of the signed-in user on product id. */
	static Reply comment(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		String text = call.param("comment");
		if (text == null || text.trim().isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入评论内容");
		}
		synchronized (call.state) {
			JsonObject goods = call.state.find("goods", "id", call.param("id"));
			if (goods == null) {
				return Reply.fail(Reply.FAILED, "该优品不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("goodsId", goods.get("id").getAsInt());
			row.addProperty("userId", user.get("userId").getAsInt());
			row.addProperty("comment", text);
			row.addProperty("time", ArticleRoutes.now());
			call.state.insert("goodsComments", row);
		}
		return Reply.ok(null);
	}

	/** rows {avatar, nickName, comment, time} of product id, newest first. */
	static Reply qrycomments(Call call) {
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			JsonObject goods = call.state.find("goods", "id", call.param("id"));
			if (goods == null) {
				return Reply.fail(Reply.FAILED, "该优品不存在");
			}
			List<JsonObject> comments = new ArrayList<>();
			for (JsonObject c : call.state.table("goodsComments")) {
				if (c.get("goodsId").getAsInt() == goods.get("id").getAsInt()) {
					comments.add(c);
				}
			}
			comments.sort(Comparator.comparingInt(c -> -c.get("id").getAsInt()));
			for (JsonObject c : comments) {
				JsonObject author = call.state.find("users", "userId", c.get("userId").getAsInt());
				JsonObject row = new JsonObject();
				row.addProperty("avatar", ArticleRoutes.str(author, "avatar"));
				row.addProperty("nickName", ArticleRoutes.str(author, "nickname"));
				row.addProperty("comment", c.get("comment").getAsString());
				row.addProperty("time", c.get("time").getAsString());
				rows.add(row);
			}
		}
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	private static int count(ServerState state, String table, int goodsId) {
		int n = 0;
		for (JsonObject row : state.table(table)) {
			if (row.get("goodsId").getAsInt() == goodsId) {
				n++;
			}
		}
		return n;
	}

	private static JsonObject like(ServerState state, int goodsId, int userId) {
		for (JsonObject row : state.table("goodsLikes")) {
			if (row.get("goodsId").getAsInt() == goodsId && row.get("userId").getAsInt() == userId) {
				return row;
			}
		}
		return null;
	}
}
