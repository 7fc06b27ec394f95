package com.ixbelio.android.ui.maketea;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.test.AppTestSupport;

import java.util.List;

/**
 * Fresh rows of the stand-in machine cloud for one test (so that tests do not see each other's machines): a Wi-Fi
 * network, a machine (connected before by a user, or new and waiting for a network), a recipe.
 */
public final class MachineRows {

	private MachineRows() {
	}

	/** A Wi-Fi network of its own that a new machine can join with this password. */
	static JsonObject network(String password) {
		ServerState state = state();
		synchronized (state) {
			// Names follow the table size, so the third network is "TeaTest3" on subnet "10.9.3.".
			// Rows must never be removed from this table, or names would repeat.
			int n = state.table("wifiNetworks").size() + 1;
			JsonObject network = new JsonObject();
			network.addProperty("ssid", "TeaTest" + n);
			network.addProperty("password", password);
			network.addProperty("subnet", "10.9." + n + ".");
			state.table("wifiNetworks").add(network);
			return network;
		}
	}

	/**
	 * A machine on line in a network of its own, with this password; the user connected it before (its last
	 * machine).
	 */
	public static JsonObject machineOf(JsonObject user, String name, String password) {
		ServerState state = state();
		synchronized (state) {
			JsonObject device = device(state, name, password);
			device.addProperty("online", 1);
			device.addProperty("ssid", "TeaRoom" + device.get("deviceId").getAsInt());
			device.addProperty("ip", "10.8." + device.get("deviceId").getAsInt() % 200 + ".20");
			state.table("devices").add(device);
			// A connection record stamped with the current time makes this the user's most recent
			// machine.
			JsonObject record = new JsonObject();
			record.addProperty("userId", user.get("userId").getAsString());
			record.addProperty("deviceId", device.get("deviceId").getAsInt());
			record.addProperty("lastAt", System.currentTimeMillis());
			state.table("deviceConnections").add(record);
			return device;
		}
	}

	/**
	 * A new machine (no network yet, off line, factory password) standing first among the new ones, so that it is
	 * the one that answers the next Wi-Fi broadcast.
	 */
	static JsonObject newMachine() {
		ServerState state = state();
		synchronized (state) {
			JsonObject device = device(state, null, "123456");
			device.addProperty("online", 0);
			device.addProperty("ssid", "");
			device.addProperty("ip", "");
			state.table("devices").add(0, device);
			return device;
		}
	}

	/** A recipe of the machine cloud: its infusions at a temperature for some seconds each. */
	static JsonObject chapu(String name, int temp, int... seconds) {
		ServerState state = state();
		synchronized (state) {
			int chapuId = 0;
			for (JsonObject c : state.table("chapus")) {
				chapuId = Math.max(chapuId, c.get("chapuId").getAsInt());
			}
			JsonObject chapu = new JsonObject();
			// Ids start above 9000 and go one past the highest: the first recipe is 9001 and the
			// next 9002, whatever lower ids the table holds.
			chapu.addProperty("chapuId", Math.max(chapuId, 9000) + 1);
			chapu.addProperty("chapuName", name);
			chapu.addProperty("userId", 1);
			chapu.addProperty("awake", 0);
			// One infusion per duration, all at the same temperature: chapu("x", 85, 60, 90, 120)
			// gives makeTimes 3 and three parameters at 85.
			chapu.addProperty("makeTimes", seconds.length);
			JsonArray parameter = new JsonArray();
			for (int dura : seconds) {
				JsonObject p = new JsonObject();
				p.addProperty("temp", temp);
				p.addProperty("dura", dura);
				parameter.add(p);
			}
			chapu.add("parameter", parameter);
			state.table("chapus").add(chapu);
			return chapu;
		}
	}

	/** Takes a recipe made by {@link #chapu} out of the machine cloud again. */
	static void forget(JsonObject chapu) {
		ServerState state = state();
		synchronized (state) {
			// Removes the first row equal to this one; Gson compares JsonObjects by content.
			state.table("chapus").remove(chapu);
		}
	}

	/** The machine row of the stand-in (its name, password...). */
	static JsonObject device(int deviceId) {
		return state().find("devices", "deviceId", deviceId);
	}

	/** What the machine reports now: work 0 idle / 1 brewing / 2 washing. */
	public static int work(int deviceId) {
		ServerState state = state();
		synchronized (state) {
			JsonObject m = state.find("machines", "deviceId", deviceId);
			// A machine with no machines row reads as idle.
			return m == null ? 0 : m.get("work").getAsInt();
		}
	}

	/** The sessions opened on a machine, by user id. */
	static boolean sessionOpen(int deviceId, String userId) {
		ServerState state = state();
		synchronized (state) {
			// True if any session row has both this machine and this user; the user id is compared
			// as a string.
			for (JsonObject s : state.table("deviceSessions")) {
				if (s.get("deviceId").getAsInt() == deviceId && s.get("userId").getAsString().equals(userId)) {
					return true;
				}
			}
			return false;
		}
	}

	/** The machine's reservations still to come. */
	static int activeReservations(int deviceId, int chapuId) {
		ServerState state = state();
		synchronized (state) {
			int n = 0;
			List<JsonObject> rows = state.table("reservations");
			for (JsonObject r : rows) {
				// Only rows with valid 0 count, and only for this machine and this recipe
				// together.
				if (r.get("deviceId").getAsInt() == deviceId && r.get("chapuId").getAsInt() == chapuId
						&& r.get("valid").getAsInt() == 0) {
					n++;
				}
			}
			return n;
		}
	}

	/** The state of the stand-in that the app's requests reach. */
	private static ServerState state() {
		// Turns the checked exception into an unchecked one, so the helpers need no throws clause.
		try {
			return AppTestSupport.server().state();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Gives one more than the highest deviceId but does not add the row. The caller adds it while
	 * still holding the lock, so two machines never get the same id.
	 */
	private static JsonObject device(ServerState state, String name, String password) {
		int deviceId = 0;
		for (JsonObject d : state.table("devices")) {
			deviceId = Math.max(deviceId, d.get("deviceId").getAsInt());
		}
		deviceId++;
		JsonObject device = new JsonObject();
		device.addProperty("deviceId", deviceId);
		// The last two MAC bytes are the id: 300 gives 5C:CF:7F:20:01:2C. Ids from 65536 on repeat
		// earlier addresses.
		device.addProperty("mac", String.format("5C:CF:7F:20:%02X:%02X", deviceId / 256 % 256, deviceId % 256));
		device.addProperty("deviceType", 1);
		// A machine without a name is called by its factory name.
		device.addProperty("deviceName", name == null ? "MT123-" + deviceId : name);
		device.addProperty("factoryName", "MT123-" + deviceId);
		device.addProperty("password", password);
		device.addProperty("colorId", 2);
		device.addProperty("privateFlag", 0);
		device.addProperty("port", 8899);
		device.addProperty("longitude", 120.1551);
		device.addProperty("latitude", 30.2741);
		return device;
	}
}
