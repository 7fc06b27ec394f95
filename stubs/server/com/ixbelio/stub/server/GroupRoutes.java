/*
 * Part of the stand-in for the app's server "TeamanAccServ": tea groups, kept in the "groups" table (the owner,
 * labels and the group's chat number easemobNum) and the "groupMembers" table (groupId, userId, time) —
 * rest_group_allgroups (all groups, by id), rest_group_search (groups whose name, introduction or id holds the
 * keyword), rest_group_groupdetail (a group by id or easemobNum, with its first members and whether the signed-in
 * user has joined), rest_group_members (all members, the owner first, each with the first letter of the nickname
 * when it is a Latin one, else "#"), rest_group_join and rest_group_exit (the signed-in user; the owner cannot
 * leave the group).
 */
package com.ixbelio.stub.server;

import static com.ixbelio.stub.server.ArticleRoutes.intParam;
import static com.ixbelio.stub.server.ArticleRoutes.num;
import static com.ixbelio.stub.server.ArticleRoutes.page;
import static com.ixbelio.stub.server.ArticleRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class GroupRoutes {

	/** How many members a group's page shows. */
	private static final int SHOWN_MEMBERS = 12;

	private GroupRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_group_allgroups", GroupRoutes::allgroups);
		server.route("rest_group_search", GroupRoutes::search);
		server.route("rest_group_groupdetail", GroupRoutes::groupdetail);
		server.route("rest_group_members", GroupRoutes::members);
		server.route("rest_group_join", GroupRoutes::join);
		server.route("rest_group_exit", GroupRoutes::exit);
	}

	static Reply allgroups(Call call) {
		synchronized (call.state) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : call.state.table("groups")) {
				rows.add(listed(call, g));
			}
			return Reply.ok(page(call, rows));
		}
	}

	static Reply search(Call call) {
		String keyword = call.param("keyword");
		if (keyword == null || keyword.trim().isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入搜索关键字");
		}
		keyword = keyword.trim();
		synchronized (call.state) {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject g : call.state.table("groups")) {
				if (str(g, "name").contains(keyword) || str(g, "introduction").contains(keyword)
						|| String.valueOf(num(g, "id")).equals(keyword)) {
					rows.add(listed(call, g));
				}
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** A group by id (or by easemobNum), as the signed-in user (if any) sees it. */
	static Reply groupdetail(Call call) {
		synchronized (call.state) {
			JsonObject g = call.param("id") != null ? call.state.find("groups", "id", intParam(call, "id", 0))
					: call.state.find("groups", "easemobNum", call.param("easemobNum"));
			if (g == null) {
				return Reply.fail(Reply.FAILED, "群组不存在");
			}
			int id = num(g, "id");
			JsonObject owner = call.state.find("users", "userId", num(g, "ownerId"));
			JsonObject viewer = call.user();
			JsonObject msg = new JsonObject();
			msg.addProperty("id", id);
			msg.addProperty("name", str(g, "name"));
			msg.addProperty("avatar", call.expand(str(g, "avatar")));
			msg.addProperty("introduction", str(g, "introduction"));
			msg.addProperty("backImg", call.expand(str(g, "backImg")));
			msg.add("labels", g.has("labels") ? g.get("labels").deepCopy() : new JsonArray());
			msg.addProperty("ownerId", num(g, "ownerId"));
			msg.addProperty("ownerName", str(owner, "nickname"));
			msg.addProperty("ownerAvatar", call.expand(str(owner, "avatar")));
			List<Integer> members = memberIds(call.state, g);
			msg.addProperty("memberNum", members.size());
			JsonArray shown = new JsonArray();
			for (int i = 0; i < members.size() && i < SHOWN_MEMBERS; i++) {
				JsonObject u = call.state.find("users", "userId", members.get(i));
				JsonObject m = new JsonObject();
				m.addProperty("userId", members.get(i));
				m.addProperty("nickname", str(u, "nickname"));
				m.addProperty("avatar", call.expand(str(u, "avatar")));
				shown.add(m);
			}
			msg.add("members", shown);
			msg.addProperty("easemobNum", str(g, "easemobNum"));
			msg.addProperty("joined", viewer != null && members.contains(num(viewer, "userId")) ? 1 : 0);
			return Reply.ok(msg);
		}
	}

	/** All the members of a group (page and num 0: all). */
	static Reply members(Call call) {
		synchronized (call.state) {
			JsonObject g = call.state.find("groups", "id", intParam(call, "id", 0));
			if (g == null) {
				return Reply.fail(Reply.FAILED, "群组不存在");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (int userId : memberIds(call.state, g)) {
				JsonObject u = call.state.find("users", "userId", userId);
				String nickname = str(u, "nickname");
				char first = nickname.isEmpty() ? '#' : Character.toUpperCase(nickname.charAt(0));
				JsonObject m = new JsonObject();
				m.addProperty("userId", userId);
				m.addProperty("nickname", nickname);
				m.addProperty("avatar", call.expand(str(u, "avatar")));
				m.addProperty("sign", str(u, "introduction"));
				m.addProperty("isOwner", userId == num(g, "ownerId") ? 1 : 0);
				m.addProperty("nameFirstWord", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
				m.addProperty("nameJianPin", first >= 'A' && first <= 'Z' ? nickname.toUpperCase() : "#");
				rows.add(m);
			}
			return Reply.ok(page(call, rows));
		}
	}

	/** The signed-in user joins the group groupId. */
	static Reply join(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject g = call.state.find("groups", "id", intParam(call, "groupId", 0));
			if (g == null) {
				return Reply.fail(Reply.FAILED, "群组不存在");
			}
			int userId = num(user, "userId");
			if (memberIds(call.state, g).contains(userId)) {
				return Reply.fail(Reply.FAILED, "你已经是群成员了");
			}
			JsonObject row = new JsonObject();
			row.addProperty("groupId", num(g, "id"));
			row.addProperty("userId", userId);
			row.addProperty("time", ArticleRoutes.now());
			call.state.table("groupMembers").add(row);
			return Reply.ok(null);
		}
	}

	/** The signed-in user leaves the group groupId. */
	static Reply exit(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject g = call.state.find("groups", "id", intParam(call, "groupId", 0));
			if (g == null) {
				return Reply.fail(Reply.FAILED, "群组不存在");
			}
			int userId = num(user, "userId");
			if (userId == num(g, "ownerId")) {
				return Reply.fail(Reply.FAILED, "群主不能退出群组");
			}
			if (!call.state.table("groupMembers")
					.removeIf(m -> num(m, "groupId") == num(g, "id") && num(m, "userId") == userId)) {
				return Reply.fail(Reply.FAILED, "你不是群成员");
			}
			return Reply.ok(null);
		}
	}

	// ---- state ----

	/** The owner, then the members in the order they joined. */
	static List<Integer> memberIds(ServerState state, JsonObject g) {
		List<Integer> ids = new ArrayList<>();
		ids.add(num(g, "ownerId"));
		for (JsonObject m : state.table("groupMembers")) {
			if (num(m, "groupId") == num(g, "id") && !ids.contains(num(m, "userId"))) {
				ids.add(num(m, "userId"));
			}
		}
		return ids;
	}

	/** A group as GroupslistMessage. */
	private static JsonObject listed(Call call, JsonObject g) {
		JsonObject row = new JsonObject();
		row.addProperty("id", num(g, "id"));
		row.addProperty("name", str(g, "name"));
		row.addProperty("avatar", call.expand(str(g, "avatar")));
		row.addProperty("introduction", str(g, "introduction"));
		row.addProperty("memberNum", memberIds(call.state, g).size());
		return row;
	}

}
