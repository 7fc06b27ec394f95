/*
 * Part of the stand-in for the app's server "TeamanAccServ": the "option" routes —
 * rest_option_getconfig (page addresses, from the "config" table), rest_option_chkver (newest version of the
 * "versions" table for the OS), rest_option_feedback (kept in the "feedbacks" table; needs a signed-in user).
 * Also the package of each version at its downloadUrl (a small file of its own: installing it is the device's part).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class OptionRoutes {

	private OptionRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_option_getconfig", OptionRoutes::getconfig);
		server.route("rest_option_chkver", OptionRoutes::chkver);
		server.route("rest_option_feedback", OptionRoutes::feedback);
		server.context("/AppSrv/download/", exchange -> download(server.state(), exchange));
	}

	/** msg = the config row, ${base} being the stand-in's own address. */
	static Reply getconfig(Call call) {
		JsonObject msg = new JsonObject();
		for (JsonObject row : call.state.table("config")) {
			for (Map.Entry<String, JsonElement> e : row.entrySet()) {
				msg.addProperty(e.getKey(), call.expand(e.getValue().getAsString()));
			}
		}
		return Reply.ok(msg);
	}

	/** The newest version for osType when it is newer than curVer (a version code), else a refusal. */
	static Reply chkver(Call call) {
		int osType = call.msg.has("osType") ? call.msg.get("osType").getAsInt() : 0;
		int curVer;
		try {
			curVer = Integer.parseInt(call.param("curVer"));
		} catch (NumberFormatException e) {
			curVer = 0;
		}
		JsonObject newest = null;
		for (JsonObject v : call.state.table("versions")) {
			if (v.get("osType").getAsInt() == osType
					&& (newest == null || v.get("verCode").getAsInt() > newest.get("verCode").getAsInt())) {
				newest = v;
			}
		}
		if (newest == null || newest.get("verCode").getAsInt() <= curVer) {
			return Reply.fail(Reply.FAILED, "已经是最新的版本");
		}
		JsonObject msg = new JsonObject();
		msg.addProperty("newVer", newest.get("newVer").getAsString());
		msg.addProperty("downloadUrl", call.expand(newest.get("downloadUrl").getAsString()));
		msg.addProperty("forceUpdate", newest.get("forceUpdate").getAsInt());
		msg.addProperty("releaseNotes", newest.get("releaseNotes").getAsString());
		return Reply.ok(msg);
	}

	/** Keeps the suggestion of the signed-in user. */
	static Reply feedback(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		JsonObject row = new JsonObject();
		row.addProperty("userId", user.get("userId").getAsInt());
		row.addProperty("suggest", call.param("suggest"));
		row.addProperty("time", call.data.has("timestamp") ? call.data.get("timestamp").getAsString() : "");
		call.state.insert("feedbacks", row);
		return Reply.ok(null);
	}

	/** The package of the version whose downloadUrl is the path asked for: its version and notes. */
	private static void download(ServerState state, HttpExchange exchange) throws IOException {
		JsonObject version = null;
		synchronized (state) {
			for (JsonObject v : state.table("versions")) {
				if (v.get("downloadUrl").getAsString().replace("${base}", "/").equals(exchange.getRequestURI().getPath())) {
					version = v;
				}
			}
		}
		if (version == null) {
			Multipart.write(exchange, 404, "text/plain; charset=utf-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Multipart.write(exchange, 200, "application/vnd.android.package-archive", ("Teaman "
				+ version.get("newVer").getAsString() + "\n" + version.get("releaseNotes").getAsString())
				.getBytes(StandardCharsets.UTF_8));
	}
}
