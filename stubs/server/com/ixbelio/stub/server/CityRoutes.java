/*
 * Part of the stand-in for the app's server "TeamanAccServ": the same-city ("同城") routes, answered from the
 * "events" table (id, userId = organiser, title, desc, startTime, addr, memberNum = the planned size 1..5 of the
 * array activity_people, position, status 0 open / 1 cancelled), the "eventSignups" table (eventId, userId) and the
 * users' positions of the "userPositions" table (userId, longitude, latitude, province, city, district) —
 * rest_activity_nearbyactivities, rest_activity_nearbyarticle (ArticleRoutes' articles by their authors' positions)
 * and rest_activity_nearbyteaman (what lies within NEARBY_METERS of the position sent, nearest first; tea people
 * with their distance in metres),
 * rest_activity_start (a new event at the position sent), rest_activity_detail (the organiser and whether the
 * viewer has signed up), rest_activity_signup / cancelsign (the signed-in user joins or leaves; the event's
 * member count is its sign-ups) and rest_activity_cancel (the organiser cancels the event). The event's H5 page
 * activityDetails.jsp (details, member count, share link of the JS bridge) is served under the H5 base.
 * A position of 0,0 is the app's "no fix" and is never near anything.
 */
package com.ixbelio.stub.server;

import static com.ixbelio.stub.server.ArticleRoutes.str;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CityRoutes {

	/** How far "nearby" reaches, in metres. */
	static final int NEARBY_METERS = 50000;
	/** The texts of the planned sizes 1..5 (the app's array activity_people). */
	static final String[] SIZES = { "1人", "2~3人", "3~5人", "5~10人", "任意人数" };

	private static final int OPEN = 0;
	private static final int CANCELLED = 1;

	private CityRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("rest_activity_nearbyactivities", CityRoutes::nearbyactivities);
		server.route("rest_activity_nearbyarticle", CityRoutes::nearbyarticle);
		server.route("rest_activity_nearbyteaman", CityRoutes::nearbyteaman);
		server.route("rest_activity_start", CityRoutes::start);
		server.route("rest_activity_detail", CityRoutes::detail);
		server.route("rest_activity_signup", CityRoutes::signup);
		server.route("rest_activity_cancelsign", CityRoutes::cancelsign);
		server.route("rest_activity_cancel", CityRoutes::cancel);
		PageRoutes.page("activityDetails.jsp", CityRoutes::activityPage);
	}

	/** Open events near the position sent: rows {activityId, title, addr, startTime, memberNum, avatar, nickname}. */
	static Reply nearbyactivities(Call call) {
		double[] here = position(call.msg);
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			for (JsonObject event : call.state.table("events")) {
				int distance = distance(here, position(event));
				if (event.get("status").getAsInt() != OPEN || distance < 0 || distance > NEARBY_METERS) {
					continue;
				}
				JsonObject organiser = call.state.find("users", "userId", event.get("userId").getAsInt());
				JsonObject row = new JsonObject();
				row.addProperty("activityId", event.get("id").getAsInt());
				row.addProperty("title", event.get("title").getAsString());
				row.addProperty("addr", event.get("addr").getAsString());
				row.addProperty("startTime", event.get("startTime").getAsString());
				row.addProperty("memberNum", event.get("memberNum").getAsInt());
				row.addProperty("avatar", str(organiser, "avatar"));
				row.addProperty("nickname", str(organiser, "nickname"));
				row.addProperty("distance", distance);
				rows.add(row);
			}
		}
		rows.sort(Comparator.<JsonObject>comparingInt(r -> r.get("distance").getAsInt())
				.thenComparingInt(r -> -r.get("activityId").getAsInt()));
		for (JsonObject row : rows) {
			row.remove("distance");
		}
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** Shown articles (ArticleRoutes') whose authors are near the position sent, nearest author first, newest first. */
	static Reply nearbyarticle(Call call) {
		double[] here = position(call.msg);
		int viewer = ArticleRoutes.viewerId(call);
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			for (JsonObject article : ArticleRoutes.shown(call.state)) {
				int distance = distance(here, userPosition(call.state, ArticleRoutes.num(article, "userId")));
				if (distance < 0 || distance > NEARBY_METERS) {
					continue;
				}
				JsonObject row = ArticleRoutes.articleMessage(call, article, viewer);
				row.addProperty("distance", distance);
				row.addProperty("id", ArticleRoutes.num(article, "id"));
				rows.add(row);
			}
		}
		rows.sort(Comparator.<JsonObject>comparingInt(r -> r.get("distance").getAsInt())
				.thenComparingInt(r -> -r.get("id").getAsInt()));
		for (JsonObject row : rows) {
			row.remove("distance");
			row.remove("id");
		}
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** Tea people (other than the asking user) near the position sent: rows {userId, avatar, nickname, sign, distance}. */
	static Reply nearbyteaman(Call call) {
		double[] here = position(call.msg);
		int viewer = call.data.has("userId") ? call.data.get("userId").getAsInt() : 0;
		List<JsonObject> rows = new ArrayList<>();
		synchronized (call.state) {
			for (JsonObject user : call.state.table("users")) {
				int userId = user.get("userId").getAsInt();
				int distance = distance(here, userPosition(call.state, userId));
				if (userId == viewer || distance < 0 || distance > NEARBY_METERS) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.addProperty("userId", userId);
				row.addProperty("avatar", str(user, "avatar"));
				row.addProperty("nickname", str(user, "nickname"));
				row.addProperty("sign", str(user, "introduction"));
				row.addProperty("distance", distance);
				rows.add(row);
			}
		}
		rows.sort(Comparator.<JsonObject>comparingInt(r -> r.get("distance").getAsInt())
				.thenComparingInt(r -> r.get("userId").getAsInt()));
		return Reply.ok(ArticleRoutes.page(call, rows));
	}

	/** A new event of the signed-in user at the position sent. */
	static Reply start(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		String title = call.param("title");
		String desc = call.param("desc");
		String addr = call.param("addr");
		if (blank(title) || blank(desc) || blank(addr)) {
			return Reply.fail(Reply.FAILED, "活动名称、活动内容、活动地址都不能为空");
		}
		String startTime = serverTime(call.param("startTime"));
		if (startTime == null) {
			return Reply.fail(Reply.FAILED, "请选择活动时间");
		}
		int memberNum = call.msg.has("memberNum") ? call.msg.get("memberNum").getAsInt() : SIZES.length;
		JsonObject event = new JsonObject();
		event.addProperty("userId", user.get("userId").getAsInt());
		event.addProperty("title", title.trim());
		event.addProperty("desc", desc.trim());
		event.addProperty("startTime", startTime);
		event.addProperty("addr", addr.trim());
		event.addProperty("memberNum", memberNum >= 1 && memberNum <= SIZES.length ? memberNum : SIZES.length);
		for (String field : new String[] { "longitude", "latitude" }) {
			event.addProperty(field, call.msg.has(field) ? call.msg.get(field).getAsDouble() : 0);
		}
		for (String field : new String[] { "province", "city", "district" }) {
			event.addProperty(field, call.param(field) == null ? "" : call.param(field));
		}
		event.addProperty("status", OPEN);
		event.addProperty("created", ArticleRoutes.now());
		call.state.insert("events", event);
		JsonObject msg = new JsonObject();
		msg.addProperty("activityId", event.get("id").getAsInt());
		return Reply.ok(msg);
	}

	/** The organiser of event id and whether the viewer (if signed in) has signed up: msg {userId, nickname, avatar, signed}. */
	static Reply detail(Call call) {
		JsonObject viewer = call.user();
		synchronized (call.state) {
			JsonObject event = openEvent(call);
			if (event == null) {
				return Reply.fail(Reply.FAILED, "活动不存在或已取消");
			}
			JsonObject organiser = call.state.find("users", "userId", event.get("userId").getAsInt());
			JsonObject msg = new JsonObject();
			msg.addProperty("userId", event.get("userId").getAsInt());
			msg.addProperty("nickname", str(organiser, "nickname"));
			msg.addProperty("avatar", str(organiser, "avatar"));
			msg.addProperty("signed", viewer != null
					&& signup(call.state, event.get("id").getAsInt(), viewer.get("userId").getAsInt()) != null ? 1 : 0);
			return Reply.ok(msg);
		}
	}

	/** The signed-in user signs up for event id (not its own, and once). */
	static Reply signup(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		int userId = user.get("userId").getAsInt();
		synchronized (call.state) {
			JsonObject event = openEvent(call);
			if (event == null) {
				return Reply.fail(Reply.FAILED, "活动不存在或已取消");
			}
			if (event.get("userId").getAsInt() == userId) {
				return Reply.fail(Reply.FAILED, "不能报名自己发起的活动");
			}
			if (signup(call.state, event.get("id").getAsInt(), userId) != null) {
				return Reply.fail(Reply.FAILED, "您已报名该活动");
			}
			JsonObject row = new JsonObject();
			row.addProperty("eventId", event.get("id").getAsInt());
			row.addProperty("userId", userId);
			row.addProperty("time", ArticleRoutes.now());
			call.state.table("eventSignups").add(row);
		}
		return Reply.ok(null);
	}

	/** The signed-in user withdraws its sign-up for event id. */
	static Reply cancelsign(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject event = openEvent(call);
			if (event == null) {
				return Reply.fail(Reply.FAILED, "活动不存在或已取消");
			}
			JsonObject row = signup(call.state, event.get("id").getAsInt(), user.get("userId").getAsInt());
			if (row == null) {
				return Reply.fail(Reply.FAILED, "您还没有报名该活动");
			}
			call.state.table("eventSignups").remove(row);
		}
		return Reply.ok(null);
	}

	/** The organiser (the signed-in user) cancels event id. */
	static Reply cancel(Call call) {
		JsonObject user = call.user();
		if (user == null) {
			return Reply.relogin();
		}
		synchronized (call.state) {
			JsonObject event = openEvent(call);
			if (event == null) {
				return Reply.fail(Reply.FAILED, "活动不存在或已取消");
			}
			if (event.get("userId").getAsInt() != user.get("userId").getAsInt()) {
				return Reply.fail(Reply.FAILED, "只有发起人可以取消活动");
			}
			event.addProperty("status", CANCELLED);
		}
		return Reply.ok(null);
	}

	/** The H5 page of event activityId: its details, its member count and who has signed up. */
	static String activityPage(Map<String, String> query, ServerState state, String base) {
		StringBuilder body = new StringBuilder();
		String title;
		synchronized (state) {
			JsonObject event = state.find("events", "id", query.get("activityId"));
			if (event == null || event.get("status").getAsInt() != OPEN) {
				return PageRoutes.html("同城活动", "<p>活动不存在或已取消</p>");
			}
			title = event.get("title").getAsString();
			JsonObject organiser = state.find("users", "userId", event.get("userId").getAsInt());
			int size = event.get("memberNum").getAsInt();
			List<String> members = new ArrayList<>();
			for (JsonObject s : state.table("eventSignups")) {
				if (s.get("eventId").getAsInt() == event.get("id").getAsInt()) {
					members.add(str(state.find("users", "userId", s.get("userId").getAsInt()), "nickname"));
				}
			}
			body.append("<h2 id=\"title\">").append(PageRoutes.esc(title)).append("</h2>");
			body.append("<p id=\"organiser\">发起人：").append(PageRoutes.esc(str(organiser, "nickname"))).append("</p>");
			body.append("<p id=\"time\">时间：").append(PageRoutes.esc(event.get("startTime").getAsString())).append("</p>");
			body.append("<p id=\"addr\">地点：").append(PageRoutes.esc(event.get("addr").getAsString())).append("</p>");
			body.append("<p id=\"size\">人数：").append(size >= 1 && size <= SIZES.length ? SIZES[size - 1] : "")
					.append("</p>");
			body.append("<p id=\"desc\">").append(PageRoutes.esc(event.get("desc").getAsString())).append("</p>");
			body.append("<p id=\"members\">已报名 ").append(members.size()).append(" 人</p><ul>");
			for (String nickname : members) {
				body.append("<li>").append(PageRoutes.esc(nickname)).append("</li>");
			}
			body.append("</ul><p><a href=\"javascript:h5CommonWeb.activeShared('")
					.append(PageRoutes.esc(title)).append("','")
					.append(PageRoutes.esc(event.get("desc").getAsString())).append("')\">分享</a></p>");
		}
		return PageRoutes.html(title, body.toString());
	}

	/** The open event of the parameter id, or null. */
	private static JsonObject openEvent(Call call) {
		JsonObject event = call.state.find("events", "id", call.param("id"));
		return event == null || event.get("status").getAsInt() != OPEN ? null : event;
	}

	private static JsonObject signup(ServerState state, int eventId, int userId) {
		for (JsonObject s : state.table("eventSignups")) {
			if (s.get("eventId").getAsInt() == eventId && s.get("userId").getAsInt() == userId) {
				return s;
			}
		}
		return null;
	}

	/** The last known position of a user, or null. */
	static double[] userPosition(ServerState state, int userId) {
		return position(state.find("userPositions", "userId", userId));
	}

	/** {longitude, latitude} of a row or request, or null when it has none or it is 0,0 (no fix). */
	static double[] position(JsonObject o) {
		if (o == null || !o.has("longitude") || !o.has("latitude")) {
			return null;
		}
		double lng = o.get("longitude").getAsDouble();
		double lat = o.get("latitude").getAsDouble();
		return lng == 0 && lat == 0 ? null : new double[] { lng, lat };
	}

	/** The great-circle distance in metres, or -1 when a position is unknown. */
	static int distance(double[] a, double[] b) {
		if (a == null || b == null) {
			return -1;
		}
		double dLat = Math.toRadians(b[1] - a[1]);
		double dLng = Math.toRadians(b[0] - a[0]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[1]))
				* Math.cos(Math.toRadians(b[1])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** A time the app sends ("yyyy-MM-dd H:m:s", unpadded) as the server's "yyyy-MM-dd HH:mm:ss", or null. */
	private static String serverTime(String time) {
		if (blank(time)) {
			return null;
		}
		SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.CHINA);
		in.setLenient(false);
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(in.parse(time.trim()));
		} catch (ParseException e) {
			return null;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
