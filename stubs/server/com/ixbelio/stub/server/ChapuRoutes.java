/*
 * Part of the stand-in for the app's server "TeamanAccServ": the tea recipe ("茶谱", chapu) routes, answered from
 * the "chapuSorts" table (sortId, name, imgUrl), the "chapus" table (chapuId, chapuName, chapuImg, userId, sortId,
 * shape 1 pressed / 2 loose, brand, amount in grams, awake, makeTimes, desc, parameter [{temp, dura}] as a list or
 * its JSON text, standard 1 light / 2 medium / 3 strong for the three standard recipes of a sort, 0 otherwise,
 * isTemp, publicTime, deleted), the "chapuLikes" and "chapuCollects" tables (chapuId, userId, time), the
 * "chapuComments" table (id, chapuId, userId, comment, time) and the "follows" table of the users:
 * rest/chapu/getsorts (the sorts), list (a sort's standard recipes first, light to strong, then the others newest
 * first (order 2) or most liked first (order 1), paged), mine (the signed-in user's own recipes and the ones it
 * collected, newest first), delmy (the user's own recipe is deleted, a collected one is no longer collected),
 * detail (a recipe with its infusions, counts and the viewer's liked / collected / relation), like, dellike,
 * collect, qrycomments (a recipe's comments, newest first, paged), comment, create and modi (the owner changes its
 * recipe). Temporary recipes (isTemp 1, kept while brewing) show in no list.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChapuRoutes {

	private ChapuRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest/chapu/getsorts", ChapuRoutes::getsorts);
		server.route("rest/chapu/list", ChapuRoutes::list);
		server.route("rest/chapu/mine", ChapuRoutes::mine);
		server.route("rest/chapu/delmy", ChapuRoutes::delmy);
		server.route("rest/chapu/detail", ChapuRoutes::detail);
		server.route("rest/chapu/like", call -> mark(call, "chapuLikes", true));
		server.route("rest/chapu/dellike", call -> mark(call, "chapuLikes", false));
		server.route("rest/chapu/collect", call -> mark(call, "chapuCollects", true));
		server.route("rest/chapu/qrycomments", ChapuRoutes::qrycomments);
		server.route("rest/chapu/comment", ChapuRoutes::comment);
		server.route("rest/chapu/create", call -> save(call, false));
		server.route("rest/chapu/modi", call -> save(call, true));
	}

	/** rows {sortId, name, imgUrl}: all the sorts. */
	static Reply getsorts(Call call) {
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			for (JsonObject sort : call.state.table("chapuSorts")) {
				JsonObject row = new JsonObject();
				row.addProperty("sortId", ArticleRoutes.num(sort, "sortId"));
				row.addProperty("name", ArticleRoutes.str(sort, "name"));
				row.addProperty("imgUrl", call.expand(ArticleRoutes.str(sort, "imgUrl")));
				rows.add(row);
			}
		}
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		JsonObject msg = new JsonObject();
		msg.addProperty("total", rows.size());
		msg.addProperty("num", rows.size());
		msg.addProperty("pgNo", 1);
		msg.add("rows", array);
		return Reply.ok(msg);
	}

	/** rows ChaPuListInfo of sortId: its standard recipes, then the others by order (1 likes, else newest). */
	static Reply list(Call call) {
		int sortId = ArticleRoutes.intParam(call, "sortId", 0);
		boolean byLikes = ArticleRoutes.intParam(call, "order", 2) == 1;
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			List<JsonObject> standard = new ArrayList<>();
			List<JsonObject> others = new ArrayList<>();
			for (JsonObject c : call.state.table("chapus")) {
				if (shown(c) && ArticleRoutes.num(c, "sortId") == sortId) {
					(ArticleRoutes.num(c, "standard") > 0 ? standard : others).add(c);
				}
			}
			standard.sort(Comparator.comparingInt(c -> ArticleRoutes.num(c, "standard")));
			Comparator<JsonObject> newest = Comparator.comparing((JsonObject c) -> publicTime(c))
					.thenComparingInt(c -> ArticleRoutes.num(c, "chapuId")).reversed();
			others.sort(byLikes ? Comparator.comparingInt((JsonObject c) -> -count(call.state, "chapuLikes", c))
					.thenComparing(newest) : newest);
			for (JsonObject c : standard) {
				rows.add(info(call, c));
			}
			for (JsonObject c : others) {
				rows.add(info(call, c));
			}
		}
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** rows MyChaPuInfo: the signed-in user's own recipes (flag 1) and those it collected (flag 2), newest first. */
	static Reply mine(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = ArticleRoutes.num(user, "userId");
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			List<JsonObject[]> mine = new ArrayList<>();
			for (JsonObject c : call.state.table("chapus")) {
				if (shown(c) && ArticleRoutes.num(c, "userId") == userId) {
					mine.add(new JsonObject[] { c, null });
				}
			}
			for (JsonObject collect : call.state.table("chapuCollects")) {
				JsonObject c = call.state.find("chapus", "chapuId", ArticleRoutes.num(collect, "chapuId"));
				if (ArticleRoutes.num(collect, "userId") == userId && c != null && shown(c)
						&& ArticleRoutes.num(c, "userId") != userId) {
					mine.add(new JsonObject[] { c, collect });
				}
			}
			mine.sort(Comparator.comparing((JsonObject[] m) -> m[1] == null ? publicTime(m[0])
					: ArticleRoutes.str(m[1], "time")).reversed());
			for (JsonObject[] m : mine) {
				JsonObject row = info(call, m[0]);
				row.remove("standard");
				row.addProperty("flag", m[1] == null ? 1 : 2);
				rows.add(row);
			}
		}
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** Takes chapuId out of the signed-in user's recipes: deletes its own recipe, or stops collecting another's. */
	static Reply delmy(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = ArticleRoutes.num(user, "userId");
		synchronized (call.state) {
			JsonObject c = recipe(call);
			if (c == null) {
				return Reply.fail(Reply.FAILED, "该茶谱不存在");
			}
			if (ArticleRoutes.num(c, "userId") == userId) {
				c.addProperty("deleted", 1);
			} else if (!call.state.table("chapuCollects").remove(row(call.state, "chapuCollects", c, userId))) {
				return Reply.fail(Reply.FAILED, "该茶谱不在我的茶谱中");
			}
		}
		return Reply.ok(null);
	}

	/** msg: the recipe, its infusions, counts, author and the viewer's liked / collected / relation. */
	static Reply detail(Call call) {
		int viewer = ArticleRoutes.viewerId(call);
		synchronized (call.state) {
			JsonObject c = recipe(call);
			if (c == null) {
				return Reply.fail(Reply.FAILED, "该茶谱不存在");
			}
			JsonObject msg = info(call, c);
			msg.remove("standard");
			msg.addProperty("standard", ArticleRoutes.num(c, "standard"));
			JsonObject author = call.state.find("users", "userId", ArticleRoutes.num(c, "userId"));
			msg.addProperty("userId", ArticleRoutes.num(c, "userId"));
			msg.addProperty("avatar", ArticleRoutes.str(author, "avatar"));
			msg.addProperty("isTemp", ArticleRoutes.num(c, "isTemp"));
			msg.addProperty("commentNum", count(call.state, "chapuComments", c));
			msg.addProperty("liked", viewer > 0 && row(call.state, "chapuLikes", c, viewer) != null ? 1 : 0);
			msg.addProperty("collected", viewer > 0 && row(call.state, "chapuCollects", c, viewer) != null ? 1 : 0);
			msg.addProperty("relation", viewer > 0 ? ArticleRoutes.relation(call.state, viewer,
					ArticleRoutes.num(c, "userId")) : 0);
			JsonArray parameter = new JsonArray();
			for (JsonObject p : MachineSim.infusions(c)) {
				JsonObject infusion = new JsonObject();
				infusion.addProperty("temp", ArticleRoutes.num(p, "temp"));
				infusion.addProperty("dura", ArticleRoutes.num(p, "dura"));
				parameter.add(infusion);
			}
			msg.add("parameter", parameter);
			return Reply.ok(msg);
		}
	}

	/** The signed-in user likes / collects chapuId (a second time changes nothing), or stops liking it. */
	static Reply mark(Call call, String table, boolean on) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = ArticleRoutes.num(user, "userId");
		synchronized (call.state) {
			JsonObject c = recipe(call);
			if (c == null) {
				return Reply.fail(Reply.FAILED, "该茶谱不存在");
			}
			JsonObject row = row(call.state, table, c, userId);
			if (on && row == null) {
				row = new JsonObject();
				row.addProperty("chapuId", ArticleRoutes.num(c, "chapuId"));
				row.addProperty("userId", userId);
				row.addProperty("time", ArticleRoutes.now());
				call.state.table(table).add(row);
			} else if (!on && row != null) {
				call.state.table(table).remove(row);
			}
		}
		return Reply.ok(null);
	}

	/** rows {userId, avatar, nickname, comment, time} of chapuId, newest first. */
	static Reply qrycomments(Call call) {
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			JsonObject c = recipe(call);
			if (c == null) {
				return Reply.fail(Reply.FAILED, "该茶谱不存在");
			}
			List<JsonObject> comments = new ArrayList<>();
			for (JsonObject comment : call.state.table("chapuComments")) {
				if (ArticleRoutes.num(comment, "chapuId") == ArticleRoutes.num(c, "chapuId")) {
					comments.add(comment);
				}
			}
			comments.sort(Comparator.comparingInt((JsonObject comment) -> -ArticleRoutes.num(comment, "id")));
			for (JsonObject comment : comments) {
				JsonObject author = call.state.find("users", "userId", ArticleRoutes.num(comment, "userId"));
				JsonObject row = new JsonObject();
				row.addProperty("userId", ArticleRoutes.num(comment, "userId"));
				row.addProperty("avatar", ArticleRoutes.str(author, "avatar"));
				row.addProperty("nickname", ArticleRoutes.str(author, "nickname"));
				row.addProperty("comment", ArticleRoutes.str(comment, "comment"));
				row.addProperty("time", ArticleRoutes.str(comment, "time"));
				rows.add(row);
			}
		}
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** A comment (text) of the signed-in user on chapuId; an empty one is refused. */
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
			JsonObject c = recipe(call);
			if (c == null) {
				return Reply.fail(Reply.FAILED, "该茶谱不存在");
			}
			JsonObject row = new JsonObject();
			row.addProperty("chapuId", ArticleRoutes.num(c, "chapuId"));
			row.addProperty("userId", ArticleRoutes.num(user, "userId"));
			row.addProperty("comment", text);
			row.addProperty("time", ArticleRoutes.now());
			call.state.insert("chapuComments", row);
		}
		return Reply.ok(null);
	}

	/**
	 * msg {chapuId}: a new recipe of the signed-in user, or (modi) its recipe chapuId changed. Refused without a
	 * name, with an unknown sort or without infusions.
	 */
	static Reply save(Call call, boolean modi) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = ArticleRoutes.num(user, "userId");
		String name = call.param("chapuName");
		if (name == null || name.trim().isEmpty()) {
			return Reply.fail(Reply.FAILED, "请填写茶谱名");
		}
		JsonElement parameter = call.msg.get("parameter");
		if (parameter != null && parameter.isJsonPrimitive()) {
			parameter = JsonParser.parseString(parameter.getAsString());
		}
		if (parameter == null || !parameter.isJsonArray() || parameter.getAsJsonArray().size() == 0) {
			return Reply.fail(Reply.FAILED, "请设置冲泡参数");
		}
		JsonArray infusions = new JsonArray();
		for (JsonElement p : parameter.getAsJsonArray()) {
			JsonObject infusion = new JsonObject();
			infusion.addProperty("temp", ArticleRoutes.num(p.getAsJsonObject(), "temp"));
			infusion.addProperty("dura", ArticleRoutes.num(p.getAsJsonObject(), "dura"));
			infusions.add(infusion);
		}
		synchronized (call.state) {
			int sortId = ArticleRoutes.intParam(call, "sortId", 0);
			if (call.state.find("chapuSorts", "sortId", sortId) == null) {
				return Reply.fail(Reply.FAILED, "请选择茶的所属分类");
			}
			JsonObject c;
			if (modi) {
				c = recipe(call);
				if (c == null) {
					return Reply.fail(Reply.FAILED, "该茶谱不存在");
				}
				if (ArticleRoutes.num(c, "userId") != userId) {
					return Reply.fail(Reply.FAILED, "只能修改自己的茶谱");
				}
			} else {
				int chapuId = 0;
				for (JsonObject other : call.state.table("chapus")) {
					chapuId = Math.max(chapuId, ArticleRoutes.num(other, "chapuId"));
				}
				c = new JsonObject();
				c.addProperty("chapuId", chapuId + 1);
				c.addProperty("userId", userId);
				c.addProperty("standard", 0);
				c.addProperty("publicTime", ArticleRoutes.now());
				call.state.table("chapus").add(c);
			}
			c.addProperty("chapuName", name);
			c.addProperty("chapuImg", call.param("chapuImg") == null ? "" : call.param("chapuImg"));
			c.addProperty("sortId", sortId);
			c.addProperty("shape", ArticleRoutes.intParam(call, "shape", 1));
			c.addProperty("isTemp", ArticleRoutes.intParam(call, "isTemp", 0));
			c.addProperty("brand", call.param("brand") == null ? "" : call.param("brand"));
			c.addProperty("amount", ArticleRoutes.intParam(call, "amount", 0));
			c.addProperty("awake", ArticleRoutes.intParam(call, "awake", 0));
			c.addProperty("makeTimes", infusions.size());
			c.addProperty("desc", call.param("desc") == null ? "" : call.param("desc"));
			c.add("parameter", infusions);
			JsonObject msg = new JsonObject();
			msg.addProperty("chapuId", ArticleRoutes.num(c, "chapuId"));
			return Reply.ok(msg);
		}
	}

	/** A recipe as ChaPuListInfo: its fields, its sort's name, its author's nickname and its like count. */
	private static JsonObject info(Call call, JsonObject c) {
		ServerState state = call.state;
		JsonObject row = new JsonObject();
		for (String field : new String[] { "chapuId", "sortId", "shape", "amount", "awake" }) {
			row.addProperty(field, ArticleRoutes.num(c, field));
		}
		row.addProperty("makeTimes", MachineSim.infusions(c).size());
		for (String field : new String[] { "chapuName", "brand", "desc" }) {
			row.addProperty(field, ArticleRoutes.str(c, field));
		}
		row.addProperty("chapuImg", call.expand(ArticleRoutes.str(c, "chapuImg")));
		row.addProperty("publicTime", publicTime(c));
		row.addProperty("standard", String.valueOf(ArticleRoutes.num(c, "standard")));
		row.addProperty("sortName", ArticleRoutes.str(state.find("chapuSorts", "sortId", ArticleRoutes.num(c, "sortId")),
				"name"));
		row.addProperty("nickname", ArticleRoutes.str(state.find("users", "userId", ArticleRoutes.num(c, "userId")),
				"nickname"));
		row.addProperty("likeNum", count(state, "chapuLikes", c));
		return row;
	}

	/** The recipe of the chapuId parameter (not deleted), or null. */
	private static JsonObject recipe(Call call) {
		JsonObject c = call.state.find("chapus", "chapuId", ArticleRoutes.intParam(call, "chapuId", 0));
		return c == null || ArticleRoutes.num(c, "deleted") == 1 ? null : c;
	}

	/** Whether a recipe shows in the lists: neither deleted nor temporary. */
	private static boolean shown(JsonObject c) {
		return ArticleRoutes.num(c, "deleted") == 0 && ArticleRoutes.num(c, "isTemp") == 0;
	}

	/** When the recipe was published; a recipe put in without a time gets the time it is first served. */
	private static String publicTime(JsonObject c) {
		if (ArticleRoutes.str(c, "publicTime").isEmpty()) {
			c.addProperty("publicTime", ArticleRoutes.now());
		}
		return ArticleRoutes.str(c, "publicTime");
	}

	/** The row of a table about recipe c and a user, or null. */
	private static JsonObject row(ServerState state, String table, JsonObject c, int userId) {
		for (JsonObject row : state.table(table)) {
			if (ArticleRoutes.num(row, "chapuId") == ArticleRoutes.num(c, "chapuId")
					&& ArticleRoutes.num(row, "userId") == userId) {
				return row;
			}
		}
		return null;
	}

	/** How many rows of a table are about recipe c. */
	private static int count(ServerState state, String table, JsonObject c) {
		int n = 0;
		for (JsonObject row : state.table(table)) {
			if (ArticleRoutes.num(row, "chapuId") == ArticleRoutes.num(c, "chapuId")) {
				n++;
			}
		}
		return n;
	}
}
