/*
 * Part of the stand-in for the app's server "TeamanAccServ": the account routes, answered from the "users" table —
 * rest_user_smscode (makes a 6-digit code for a phone and keeps it in the "smscodes" table, the message the user
 * would get), rest_user_register and rest_user_resetpwd (take the code kept for the phone), rest_user_modipwd,
 * rest_user_qryuserinfo, and the multipart profile posts of UserPerfectRegReq / ModiuserinfoReq
 * (Configurator.HOST_PORT + rest/user/perfectreg | rest/user/modiuserinfo), which store the fields and keep the
 * uploaded avatar (see Multipart). Passwords are kept as the app sends them (MD5 hex).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.UUID;

final class AccountRoutes {

	/** The users' password field (MD5 hex of the password). */
	static final String PWD = "pwd";
	/** The intents of rest_user_smscode. */
	static final int REGISTER = 1;
	static final int RESET = 2;

	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_user_smscode", AccountRoutes::smscode);
		server.route("rest_user_register", AccountRoutes::register);
		server.route("rest_user_resetpwd", AccountRoutes::resetpwd);
		server.route("rest_user_modipwd", AccountRoutes::modipwd);
		server.route("rest_user_qryuserinfo", AccountRoutes::qryuserinfo);
		server.context("/TeamanSrv/rest/user/perfectreg", exchange -> profile(server.state(), exchange));
		server.context("/TeamanSrv/rest/user/modiuserinfo", exchange -> profile(server.state(), exchange));
		Multipart.serveFiles(server);
	}

	/** A new code for the phone (intent 1 register: the phone must be new; 2 reset: it must be registered). */
	static Reply smscode(Call call) {
		String phone = call.param("phone");
		int intent = call.msg.has("intent") ? call.msg.get("intent").getAsInt() : REGISTER;
		if (phone == null || !phone.matches("1\\d{10}")) {
			return Reply.fail(Reply.FAILED, "请输入正确的手机号");
		}
		JsonObject user = call.state.find("users", "phone", phone);
		if (intent == REGISTER && user != null) {
			return Reply.fail(Reply.FAILED, "该手机号已注册");
		}
		if (intent == RESET && user == null) {
			return Reply.fail(Reply.FAILED, "该手机号尚未注册");
		}
		JsonObject row = new JsonObject();
		row.addProperty("phone", phone);
		row.addProperty("intent", intent);
		row.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
		row.addProperty("time", System.currentTimeMillis());
		synchronized (call.state) {
			call.state.table("smscodes").removeIf(r -> sameCode(r, phone, intent));
			call.state.table("smscodes").add(row);
		}
		return Reply.ok(null);
	}

	/** A new user of phone and pwd, when code is the one sent to the phone; msg {userId, token}. */
	static Reply register(Call call) {
		String phone = call.param("phone");
		String pwd = call.param("pwd");
		if (pwd == null || pwd.isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入密码");
		}
		synchronized (call.state) {
			if (!takeCode(call.state, phone, REGISTER, call.param("code"))) {
				return Reply.fail(Reply.FAILED, "验证码错误");
			}
			if (call.state.find("users", "phone", phone) != null) {
				return Reply.fail(Reply.FAILED, "该手机号已注册");
			}
			int userId = 0;
			for (JsonObject u : call.state.table("users")) {
				userId = Math.max(userId, u.get("userId").getAsInt());
			}
			JsonObject user = new JsonObject();
			user.addProperty("userId", userId + 1);
			user.addProperty("phone", phone);
			user.addProperty(PWD, pwd);
			user.addProperty("nickname", "");
			user.addProperty("avatar", "");
			user.addProperty("sex", 3);
			user.addProperty("birthday", "");
			user.addProperty("introduction", "");
			user.addProperty("token", newToken());
			call.state.table("users").add(user);
			JsonObject msg = new JsonObject();
			msg.addProperty("userId", userId + 1);
			msg.addProperty("token", user.get("token").getAsString());
			return new Reply(Reply.OK, "", user.get("token").getAsString(), msg);
		}
	}

	/** Sets the password of phone to pwd when code is the one sent to the phone; signs the user out. */
	static Reply resetpwd(Call call) {
		String phone = call.param("phone");
		String pwd = call.param("pwd");
		if (pwd == null || pwd.isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入密码");
		}
		synchronized (call.state) {
			JsonObject user = call.state.find("users", "phone", phone);
			if (user == null) {
				return Reply.fail(Reply.FAILED, "该手机号尚未注册");
			}
			if (!takeCode(call.state, phone, RESET, call.param("code"))) {
				return Reply.fail(Reply.FAILED, "验证码错误");
			}
			user.addProperty(PWD, pwd);
			user.addProperty("token", "");
		}
		return Reply.ok(null);
	}

	/** Changes the signed-in user's password from pwd to pwdNew; signs the user out. */
	static Reply modipwd(Call call) {
		JsonObject user = call.user();
		if (user == null || !String.valueOf(user.get("userId").getAsInt()).equals(call.param("userId"))) {
			return Reply.relogin();
		}
		String pwdNew = call.param("pwdNew");
		if (pwdNew == null || pwdNew.isEmpty()) {
			return Reply.fail(Reply.FAILED, "请输入新密码");
		}
		synchronized (call.state) {
			JsonElement pwd = user.get(PWD);
			if (pwd == null || !pwd.getAsString().equals(call.param("pwd"))) {
				return Reply.fail(Reply.FAILED, "原密码错误");
			}
			user.addProperty(PWD, pwdNew);
			user.addProperty("token", "");
		}
		return Reply.ok(null);
	}

	/** msg = the profile of userId. */
	static Reply qryuserinfo(Call call) {
		JsonObject user = call.state.find("users", "userId", call.param("userId"));
		if (user == null) {
			return Reply.fail(Reply.FAILED, "用户不存在");
		}
		return Reply.ok(profile(user));
	}

	/** A profile post: the user of the fields userId + token changes the profile of id (itself). */
	private static void profile(ServerState state, HttpExchange exchange) throws IOException {
		Multipart post;
		try {
			post = Multipart.read(exchange);
		} catch (IOException e) {
			Multipart.answer(exchange, 1, "请求格式错误", null);
			return;
		}
		JsonObject user = state.find("users", "userId", post.fields.get("userId"));
		String token = post.fields.get("token");
		if (user == null || token == null || token.isEmpty() || !token.equals(user.get("token").getAsString())) {
			Multipart.answer(exchange, Reply.RELOGIN, "登录已失效，请重新登录", null);
			return;
		}
		String id = post.fields.get("id");
		if (id != null && !id.equals(String.valueOf(user.get("userId").getAsInt()))) {
			Multipart.answer(exchange, Reply.FAILED, "只能修改自己的资料", null);
			return;
		}
		String sex = post.fields.get("sex");
		if (sex != null && !sex.matches("[123]")) {
			Multipart.answer(exchange, Reply.FAILED, "性别不正确", null);
			return;
		}
		String avatar = post.files.containsKey("avatar") ? post.keep(post.files.get("avatar")) : null;
		String backImg = post.files.containsKey("backImg") ? post.keep(post.files.get("backImg")) : null;
		synchronized (state) {
			for (String field : new String[] { "nickname", "birthday", "introduction" }) {
				if (post.fields.containsKey(field)) {
					user.addProperty(field, post.fields.get(field));
				}
			}
			if (sex != null) {
				user.addProperty("sex", Integer.parseInt(sex));
			}
			if (avatar != null) {
				user.addProperty("avatar", avatar);
			}
			if (backImg != null) {
				user.addProperty("backImg", backImg);
			}
		}
		Multipart.answer(exchange, Reply.OK, "", profile(user));
	}

	/** {userId, nickname, avatar, sex, birthday, introduction} of a users row. */
	static JsonObject profile(JsonObject user) {
		JsonObject msg = new JsonObject();
		msg.addProperty("userId", user.get("userId").getAsInt());
		for (String field : new String[] { "nickname", "avatar", "birthday", "introduction" }) {
			msg.addProperty(field, user.has(field) ? user.get(field).getAsString() : "");
		}
		msg.addProperty("sex", user.has("sex") ? user.get("sex").getAsInt() : 0);
		return msg;
	}

	/** Whether code is the one last sent to phone for intent; a code that matches is used up. */
	private static boolean takeCode(ServerState state, String phone, int intent, String code) {
		for (JsonObject row : state.table("smscodes")) {
			if (sameCode(row, phone, intent)) {
				if (row.get("code").getAsString().equals(code)) {
					state.table("smscodes").remove(row);
					return true;
				}
				return false;
			}
		}
		return false;
	}

	private static boolean sameCode(JsonObject row, String phone, int intent) {
		return row.get("phone").getAsString().equals(phone) && row.get("intent").getAsInt() == intent;
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
