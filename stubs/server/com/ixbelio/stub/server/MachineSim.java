/*
 * Part of the stand-in for the app's server "TeamanAccServ": a plain simulation of the tea machines themselves (a
 * device that cannot be had). One row per machine in the "machines" table holds what the machine reports to
 * qryDevStatus; the running parts are worked out from the time they started, so they advance with real time:
 * work 0 idle / 1 brewing / 2 washing, the seconds left of "total" counting down, then idle again; the water
 * temperature heating towards the brewing temperature and cooling towards the room (or the keep-warm temperature);
 * an infusion of a recipe ("chapu", from the "chapus" table: parameter[{temp, dura}]) keeps its index so that the
 * next one is offered, the last one marks the recipe done (index 999); a reservation ("reservations" table) that
 * falls due starts the machine at its time. Row fields: deviceId, work, heat, warm, density, keep (soak / 5 s),
 * tea and water (1 = tea box not in place / no water), total, chapuId, chapuName, index (-1 = none), makeTemp,
 * makeTimes (infusions of the recipe held), startedAt (ms), tempFrom / tempAt (temperature at a time, ms).
 */
package com.ixbelio.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class MachineSim {
	/** Water temperature of an idle machine, of one keeping the tea warm, and of washing with no recipe held. */
	static final double ROOM = 25, WARM = 60, WASH_TEMP = 95;
	/** Degrees a second while heating and while cooling. */
	static final double HEATING = 2, COOLING = 0.5;
	/** Seconds of a wash, and of the awakening infusion (index 0) of a recipe. */
	static final int WASH_SECONDS = 15, AWAKE_SECONDS = 10;
	/** index of a recipe whose infusions are all done. */
	static final int DONE = 999;

	private MachineSim() {
	}

	/** The machine of a device, brought up to now (finished work, reservations fallen due), made idle when new. */
	static JsonObject machine(ServerState state, int deviceId, long now) {
		JsonObject m = state.find("machines", "deviceId", deviceId);
		if (m == null) {
			m = new JsonObject();
			m.addProperty("deviceId", deviceId);
			for (String f : new String[] { "work", "heat", "warm", "density", "keep", "tea", "water", "total",
					"chapuId", "makeTemp", "makeTimes", "startedAt", "tempAt" }) {
				m.addProperty(f, 0);
			}
			m.addProperty("chapuName", "");
			m.addProperty("index", -1);
			m.addProperty("tempFrom", ROOM);
			state.table("machines").add(m);
		}
		advance(state, m, now);
		return m;
	}

	private static void advance(ServerState state, JsonObject m, long now) {
		while (true) {
			JsonObject due = null;
			for (JsonObject r : state.table("reservations")) {
				if (r.get("deviceId").getAsInt() == i(m, "deviceId") && i(r, "valid") == 0
						&& r.get("startAt").getAsLong() <= now
						&& (due == null || r.get("startAt").getAsLong() < due.get("startAt").getAsLong())) {
					due = r;
				}
			}
			finishIfDone(m, due == null ? now : due.get("startAt").getAsLong());
			if (due == null) {
				return;
			}
			due.addProperty("valid", 1);
			long at = due.get("startAt").getAsLong();
			if (cannotStart(m) == null) {
				int chapuId = i(due, "chapuId");
				JsonObject chapu = chapuId > 0 ? chapu(state, chapuId) : null;
				if (chapu != null) {
					startChapu(m, chapu, 1, at);
				} else if (chapuId == 0) {
					setWarm(m, i(due, "warm"), at);
					start(m, 1, i(due, "temperature"), i(due, "soak") * 5, at);
				}
			}
		}
	}

	/** Ends the work whose time is over by the given time. */
	private static void finishIfDone(JsonObject m, long t) {
		if (i(m, "work") == 0) {
			return;
		}
		long end = m.get("startedAt").getAsLong() + i(m, "total") * 1000L;
		if (end > t) {
			return;
		}
		settle(m, end);
		if (i(m, "work") == 1 && i(m, "chapuId") > 0 && i(m, "index") >= i(m, "makeTimes")) {
			m.addProperty("index", DONE);
		}
		m.addProperty("work", 0);
		m.addProperty("heat", 0);
	}

	/** Why the machine cannot start now (busy, no water, tea box), or null. */
	static String cannotStart(JsonObject m) {
		if (i(m, "work") != 0) {
			return "茶具正在工作，请稍候";
		}
		if (i(m, "water") == 1) {
			return "当前沏茶器缺水！";
		}
		if (i(m, "tea") == 1) {
			return "茶盒未正确放置！";
		}
		return null;
	}

	/** Starts brewing (work 1) or washing (work 2) at a temperature for some seconds. */
	static void start(JsonObject m, int work, double temp, int seconds, long at) {
		settle(m, at);
		m.addProperty("work", work);
		m.addProperty("heat", 1);
		m.addProperty("makeTemp", (int) temp);
		m.addProperty("total", seconds);
		m.addProperty("keep", seconds / 5);
		m.addProperty("startedAt", at);
	}

	/** Starts infusion index of a recipe (0 = the short awakening one). */
	static void startChapu(JsonObject m, JsonObject chapu, int index, long at) {
		List<JsonObject> infusions = infusions(chapu);
		JsonObject p = infusions.get(Math.max(index, 1) - 1);
		m.addProperty("chapuId", chapu.get("chapuId").getAsInt());
		m.addProperty("chapuName", chapu.get("chapuName").getAsString());
		m.addProperty("makeTimes", infusions.size());
		m.addProperty("index", index);
		start(m, 1, p.get("temp").getAsDouble(), index == 0 ? AWAKE_SECONDS : p.get("dura").getAsInt(), at);
	}

	/** Starts washing the tea; with a recipe held and not under way, the wash is its awakening (index 0). */
	static void wash(ServerState state, JsonObject m, long now) {
		JsonObject chapu = i(m, "chapuId") > 0 ? chapu(state, i(m, "chapuId")) : null;
		double temp = WASH_TEMP;
		if (chapu != null && !infusions(chapu).isEmpty()) {
			temp = infusions(chapu).get(0).get("temp").getAsDouble();
			if (i(m, "index") == -1 || i(m, "index") == DONE) {
				m.addProperty("index", 0);
			}
		}
		start(m, 2, temp, WASH_SECONDS, now);
	}

	/** Stops the work under way. */
	static void stop(JsonObject m, long now) {
		if (i(m, "work") != 0) {
			settle(m, now);
			m.addProperty("work", 0);
			m.addProperty("heat", 0);
		}
	}

	/** Keep-warm duration type (0 = off, 1-4). */
	static void setWarm(JsonObject m, int warm, long now) {
		settle(m, now);
		m.addProperty("warm", warm);
	}

	/** Forgets the recipe held. */
	static void dropChapu(JsonObject m) {
		m.addProperty("chapuId", 0);
		m.addProperty("chapuName", "");
		m.addProperty("index", -1);
		m.addProperty("makeTimes", 0);
	}

	/** The fifteen fields of qryDevStatus (the machine brought up to now). */
	static JsonObject status(ServerState state, JsonObject m, long now) {
		JsonObject s = new JsonObject();
		for (String f : new String[] { "heat", "warm", "density", "keep", "tea", "water", "work", "total", "chapuId",
				"index", "makeTemp" }) {
			s.addProperty(f, i(m, f));
		}
		s.addProperty("chapuName", m.get("chapuName").getAsString());
		s.addProperty("temp", (int) Math.round(temperature(m, now)));
		long left = i(m, "work") == 0 ? 0 : m.get("startedAt").getAsLong() + i(m, "total") * 1000L - now;
		s.addProperty("reamin", (int) ((Math.max(left, 0) + 999) / 1000));
		long next = Long.MAX_VALUE;
		for (JsonObject r : state.table("reservations")) {
			if (r.get("deviceId").getAsInt() == i(m, "deviceId") && i(r, "valid") == 0) {
				next = Math.min(next, r.get("startAt").getAsLong());
			}
		}
		s.addProperty("reservLeftTime", next == Long.MAX_VALUE ? 0 : (int) ((Math.max(next - now, 0) + 999) / 1000));
		return s;
	}

	/** A recipe of the "chapus" table, or null when there is none with that id or it has no infusions. */
	static JsonObject chapu(ServerState state, int chapuId) {
		JsonObject c = state.find("chapus", "chapuId", chapuId);
		return c == null || infusions(c).isEmpty() ? null : c;
	}

	/** The infusions of a recipe: its parameter list [{temp, dura}] (kept as a list or as its JSON text). */
	static List<JsonObject> infusions(JsonObject chapu) {
		List<JsonObject> list = new ArrayList<>();
		JsonElement p = chapu.get("parameter");
		if (p != null && p.isJsonPrimitive()) {
			p = JsonParser.parseString(p.getAsString());
		}
		if (p != null && p.isJsonArray()) {
			for (JsonElement e : (JsonArray) p) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The water temperature at a time: from the last settled one towards the target at the heating/cooling rate. */
	private static double temperature(JsonObject m, long t) {
		double from = m.get("tempFrom").getAsDouble();
		double target = i(m, "work") != 0 ? i(m, "makeTemp") : i(m, "warm") > 0 ? WARM : ROOM;
		double secs = Math.max(0, t - m.get("tempAt").getAsLong()) / 1000.0;
		return target > from ? Math.min(target, from + HEATING * secs) : Math.max(target, from - COOLING * secs);
	}

	/** Fixes the temperature reached at a time, before what it heads for changes. */
	private static void settle(JsonObject m, long t) {
		m.addProperty("tempFrom", temperature(m, t));
		m.addProperty("tempAt", t);
	}

	private static int i(JsonObject row, String field) {
		return row.get(field).getAsInt();
	}
}
