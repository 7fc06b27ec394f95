/*
 * Part of the stand-in for the app's server "TeamanAccServ": signing in, answered from the "users" table —
 * rest_user_login (phone and the MD5 hex password against the user's "pwd"; the user's token at the top level of
 * the reply, msg the user), rest_user_thirdparty_register (the user of clientId and clientType, made on the first
 * sign-in with the nickname and avatar sent and a chat password of its own, msg.yuZbSU) and
 * rest_activity_reportgps (the signed-in user's position, kept in the "userPositions" table that the same-city
 * routes read).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class UserRoutes {

	private UserRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_user_login", UserRoutes::login);
		server.route("rest_user_thirdparty_register", UserRoutes::thirdpartyRegister);
		server.route("rest_activity_reportgps", UserRoutes::reportgps);
	}

	/** The user of phone when pwd is the user's password. */
	static Reply login(Call call) {
		String phone = call.param("phone");
		String pwd = call.param("pwd");
		if (phone == null || phone.isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入手机号");
		}
		synchronized (call.state) {
			JsonObject user = call.state.find("users", "phone", phone);
			JsonElement kept = user == null ? null : user.get(AccountRoutes.PWD);
			if (pwd == null || kept == null || !kept.getAsString().equalsIgnoreCase(pwd)) {
				return Reply.fail(Reply.FAILED, "手机号或密码错误");
			}
			return signedIn(call, user);
		}
	}

	/** The user of the third-party account clientId of the platform clientType, made when new. */
	static Reply thirdpartyRegister(Call call) {
		String clientId = call.param("clientId");
		String clientType = call.param("clientType");
		if (clientId == null || clientId.isEmpty() || clientType == null) {
			return Reply.fail(Reply.FAILED, "第三方账号信息有误");
		}
		synchronized (call.state) {
			JsonObject user = null;
			for (JsonObject u : call.state.table("users")) {
				if (u.has("clientId") && u.get("clientId").getAsString().equals(clientId)
						&& u.get("clientType").getAsString().equals(clientType)) {
					user = u;
					break;
				}
			}
			if (user == null) {
				int userId = 0;
				for (JsonObject u : call.state.table("users")) {
					userId = Math.max(userId, u.get("userId").getAsInt());
				}
				user = new JsonObject();
				user.addProperty("userId", userId + 1);
				user.addProperty("phone", "");
				user.addProperty("clientId", clientId);
				user.addProperty("clientType", clientType);
				user.addProperty("nickname", call.param("nickname") == null ? "" : call.param("nickname"));
				user.addProperty("avatar", call.param("avatar") == null ? "" : call.param("avatar"));
				user.addProperty("sex", 3);
				user.addProperty("birthday", "");
				user.addProperty("introduction", "");
				user.addProperty("yuZbSU", UUID.randomUUID().toString().replace("-", ""));
				user.addProperty("token", "");
				call.state.table("users").add(user);
			}
			return signedIn(call, user);
		}
	}

	/** Keeps the position sent as the signed-in user's. */
	static Reply reportgps(Call call) {
		JsonObject user = call.user();
		if (user == null || !String.valueOf(user.get("userId").getAsInt()).equals(call.param("userId"))) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject row = call.state.find("userPositions", "userId", user.get("userId").getAsInt());
			if (row == null) {
				row = new JsonObject();
				row.addProperty("userId", user.get("userId").getAsInt());
				call.state.table("userPositions").add(row);
			}
			row.addProperty("longitude", number(call, "longitude"));
			row.addProperty("latitude", number(call, "latitude"));
			for (String key : new String[] { "province", "city", "district" }) {
				row.addProperty(key, call.param(key) == null ? "" : call.param(key));
			}
		}
		return Reply.ok(null);
	}

	/** The reply of a sign-in: the user's token (made when it has none) and msg the user. */
	private static Reply signedIn(Call call, JsonObject user) {
		String token = user.get("token").getAsString();
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			user.addProperty("token", token);
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("userId", user.get("userId").getAsInt());
		msg.addProperty("avatar", call.expand(user.get("avatar").getAsString()));
		msg.addProperty("birthday", user.get("birthday").getAsString());
		msg.addProperty("nickname", user.get("nickname").getAsString());
		msg.addProperty("sex", user.get("sex").getAsInt());
		msg.addProperty("introduction", user.get("introduction").getAsString());
		if (user.has("yuZbSU")) {
			msg.addProperty("yuZbSU", user.get("yuZbSU").getAsString());
		}
		return new Reply(Reply.OK, "", token, msg);
	}

	private static double number(Call call, String name) {
		JsonElement v = call.msg.get(name);
		return v == null || v.isJsonNull() ? 0 : v.getAsDouble();
	}
}
