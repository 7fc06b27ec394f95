/*
 * Part of the stand-in for the app's server "TeamanAccServ": one request element as a route sees it.
 * The element's data is {src, timestamp, md5, userId?, token?, msg?: {params}} (the md5 salts of the app are
 * placeholders, so it is not checked).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {
	/** The element tag, e.g. "rest_option_getconfig". */
	public final String tag;
	/** The element's data. */
	public final JsonObject data;
	/** The call's parameters (data.msg), empty when none were sent. */
	public final JsonObject msg;
	public final ServerState state;
	/** The stand-in's own root address, e.g. http://127.0.0.1:18090/ */
	public final String base;

	Call(String tag, JsonObject data, ServerState state, String base) {
		this.tag = tag;
		this.data = data;
		this.msg = data.has("msg") && data.get("msg").isJsonObject() ? data.getAsJsonObject("msg") : new JsonObject();
		this.state = state;
		this.base = base;
	}

	/** A parameter as text, or null. */
	public String param(String name) {
		JsonElement v = msg.get(name);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	/** The signed-in user: the users row whose token is the request's token and whose userId is the request's. */
	public JsonObject user() {
		JsonElement token = data.get("token");
		if (token == null || token.getAsString().isEmpty()) {
			return null;
		}
		JsonObject user = state.find("users", "token", token.getAsString());
		if (user == null || !data.has("userId") || user.get("userId").getAsInt() != data.get("userId").getAsInt()) {
			return null;
		}
		return user;
	}

	/** Replaces ${base} in a text of the seed by the stand-in's root address. */
	public String expand(String text) {
		return text.replace("${base}", base);
	}
}
