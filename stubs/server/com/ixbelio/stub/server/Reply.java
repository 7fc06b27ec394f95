/*
 * Part of the stand-in for the app's server "TeamanAccServ": the data of a reply element,
 * {retn, desc, token, action, msg}. retn 0 is success, 3 "sign in again" (1 would be an invalid parameter), any other
 * value a refusal whose desc the app shows. action is always null.
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonElement;

public class Reply {
	public static final int OK = 0;
	public static final int FAILED = 2;
	public static final int RELOGIN = 3;

	public final int retn;
	public final String desc;
	public final String token;
	public final JsonElement msg;
	/** A device tag's reply: the element itself, retn being its state, desc its stateInfo and msg its data. */
	public final boolean element;

	public Reply(int retn, String desc, String token, JsonElement msg) {
		this(retn, desc, token, msg, false);
	}

	private Reply(int retn, String desc, String token, JsonElement msg, boolean element) {
		this.retn = retn;
		this.desc = desc;
		this.token = token;
		this.msg = msg;
		this.element = element;
	}

	/** The reply of a device tag: the element's own state and stateInfo, the reply keys at the top of its data. */
	public static Reply element(int state, String stateInfo, JsonElement data) {
		return new Reply(state, stateInfo, "", data, true);
	}

	public static Reply ok(JsonElement msg) {
		return new Reply(OK, "", "", msg);
	}

	public static Reply fail(int retn, String desc) {
		return new Reply(retn, desc, "", null);
	}

	/** The reply to a call that needs a signed-in user and has none. */
	public static Reply relogin() {
		return fail(RELOGIN, "登录已失效，请重新登录");
	}
}
