/*
 * Part of the stand-in for the app's server: the tea-machine routes of the older brew flow
 * (com.ixbelio.android.ui.teaman). TeaMakeBusiness posts a form (volley) to ${base}TeamanSrv/rest/teaMachine/
 * queryTeaMachineModel (the tea models of the "teaModels" table) and .../addTeaMachineFriend (a row of the
 * "machineFriends" table, the same as the old REST route of LegacyRoutes); both answer {"retn","desc","message"}.
 * TeaMakeSetActivity posts the machines it found as a multipart field "data" ({"data":[{deviceID, ...}]}) to
 * APPConstants.UPLOAD_URL (${base}teamanm/rest/teaMachine/uploadTeaMachine): each is kept in "uploadedMachines"
 * and the reply's "DATA" holds how many were new.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class TeaModelRoutes {

	private TeaModelRoutes() {
	}

	static void register(TeamanAccServ server) {
		ServerState state = server.state();
		server.context("/TeamanSrv/rest/teaMachine/queryTeaMachineModel", exchange -> {
			JsonArray models = new JsonArray();
			synchronized (state) {
				for (JsonObject m : state.table("teaModels")) {
					models.add(m.deepCopy());
				}
			}
			answer(exchange, 0, "", models);
		});
		server.context("/TeamanSrv/rest/teaMachine/addTeaMachineFriend", exchange -> {
			Map<String, String> q = form(exchange);
			JsonObject r;
			synchronized (state) {
				r = LegacyRoutes.addTeaMachineFriend(q, state);
			}
			boolean ok = "0000".equals(r.get("code").getAsString());
			answer(exchange, ok ? 0 : 1, ok ? "" : r.get("message").getAsString(), null);
		});
		server.context(LegacyRoutes.REST + "rest/teaMachine/uploadTeaMachine", exchange -> {
			Multipart post = Multipart.read(exchange);
			String data = post.fields.get("data");
			JsonObject reply = new JsonObject();
			if (data == null) {
				reply.addProperty("code", "9999");
				reply.addProperty("DATA", "缺少data");
			} else {
				int added = 0;
				synchronized (state) {
					for (JsonElement e : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data")) {
						JsonObject d = e.getAsJsonObject();
						if (state.find("uploadedMachines", "deviceID", d.get("deviceID").getAsString()) == null) {
							state.insert("uploadedMachines", d.deepCopy());
							added++;
						}
					}
				}
				reply.addProperty("code", "0000");
				reply.addProperty("DATA", String.valueOf(added));
			}
			Multipart.write(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The query and url-encoded form fields of a post. */
	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> q = PageRoutes.query(exchange.getRequestURI().getRawQuery());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
		}
		String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
		if (!body.isEmpty()) {
			q.putAll(PageRoutes.query(body));
		}
		return q;
	}

	private static void answer(HttpExchange exchange, int retn, String desc, JsonElement message) throws IOException {
		JsonObject out = new JsonObject();
		out.addProperty("retn", retn);
		out.addProperty("desc", desc);
		if (message != null) {
			out.add("message", message);
		}
		Multipart.write(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}
}
