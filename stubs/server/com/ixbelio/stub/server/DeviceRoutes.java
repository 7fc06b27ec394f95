/*
 * Part of the stand-in for the app's server "TeamanAccServ": the machine cloud. Its tags are the device actions that
 * the SDK's handlers (com.ixbelio.teamansdk.action) send with the action's parameters as the element data; unlike
 * the content routes, each answers with the element's own state (0 = done, else the refusal the screens show) and
 * stateInfo, the reply keys at the top level of its data. Tables (seed.json): deviceTypes (name, factory password),
 * deviceColors (per type), devices (name, password, colour, privacy, online, Wi-Fi network, LAN address, position,
 * factory name; a machine with no network is a new one), machines (what each machine reports, see MachineSim),
 * deviceConnections (who connected which machine before, and when), deviceSessions, reservations, deviceSms (the SMS
 * the cloud sent), wifiNetworks (the networks a new machine can join, with their passwords), broadcasts (the networks
 * the phone configured machines in, the last one being the phone's own).
 */
package com.ixbelio.stub.server;

import static com.ixbelio.stub.server.ArticleRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class DeviceRoutes {
	/** A refusal of connectDevice whose text the screens act on ("密码错误", "设备已被其他用户占用"). */
	static final int REFUSED = 1001;
	/** The session is not (or no longer) open. */
	static final int NO_SESSION = 1002;
	/** The machine is off line. */
	static final int OFFLINE = 1003;
	/** Any other refusal; its text is shown. */
	static final int FAILED = 1;
	/** How long an SMS code of the password reset holds. */
	static final long CODE_MILLIS = 10 * 60 * 1000;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A route that works on the machine of the request's session. */
	interface SessionRoute {
		Reply handle(Call call, JsonObject session, JsonObject device, JsonObject machine, long now);
	}

	private DeviceRoutes() {
	}

	static void register(TeamanAccServ server) {
		server.route("getDeviceConnectedBefore", locked(DeviceRoutes::connectedBefore));
		server.route("connectDevice", locked(DeviceRoutes::connectDevice));
		server.route("resetDev", locked(DeviceRoutes::resetDev));
		server.route("sendSmsCode", locked(DeviceRoutes::sendSmsCode));
		server.route("delDevConnRecord", locked(DeviceRoutes::delDevConnRecord));
		server.route("broadcastInWifi", locked(DeviceRoutes::broadcastInWifi));
		server.route("saveWifi", locked(DeviceRoutes::saveWifi));
		server.route("searchDeviceInSameNetwork", locked(DeviceRoutes::searchInSameNetwork));
		server.route("qryDevColors", locked(DeviceRoutes::qryDevColors));
		server.route("resetDevPwdReq", locked(DeviceRoutes::resetDevPwdReq));
		server.route("resetDevPwdValidate", locked(DeviceRoutes::resetDevPwdValidate));
		server.route("disconnectDevice", locked(DeviceRoutes::disconnectDevice));
		server.route("qryDevStatus", inSession(DeviceRoutes::qryDevStatus));
		server.route("startWorking", inSession(DeviceRoutes::startWorking));
		server.route("stopWorking", inSession(DeviceRoutes::stopWorking));
		server.route("washTea", inSession(DeviceRoutes::washTea));
		server.route("setWarmState", inSession(DeviceRoutes::setWarmState));
		server.route("startByChapu", inSession(DeviceRoutes::startByChapu));
		server.route("cancelChapu", inSession(DeviceRoutes::cancelChapu));
		server.route("reserveByChapu", inSession(DeviceRoutes::reserveByChapu));
		server.route("modiReserveByChapu", inSession(DeviceRoutes::modiReserveByChapu));
		server.route("queryReservation", inSession(DeviceRoutes::queryReservation));
		server.route("cancelReservation", inSession(DeviceRoutes::cancelReservation));
		server.route("setDeviceName", inSession(DeviceRoutes::setDeviceName));
		server.route("setDevicePassword", inSession(DeviceRoutes::setDevicePassword));
		server.route("setDevicePrivacy", inSession(DeviceRoutes::setDevicePrivacy));
		server.route("setDevColor", inSession(DeviceRoutes::setDevColor));
	}

	private static Route locked(Route route) {
		return call -> {
			synchronized (call.state) {
				return route.handle(call);
			}
		};
	}

	/** Finds the session, its machine (brought up to now), and refuses when it is closed or off line. */
	private static Route inSession(SessionRoute route) {
		return locked(call -> {
			String sid = text(call, "sessionId");
			JsonObject session = sid == null ? null : call.state.find("deviceSessions", "sessionId", sid);
			if (session == null) {
				return refuse(NO_SESSION, "茶具连接已断开");
			}
			JsonObject device = call.state.find("devices", "deviceId", i(session, "deviceId"));
			if (i(device, "online") == 0) {
				return refuse(OFFLINE, "该茶具已离线");
			}
			long now = System.currentTimeMillis();
			return route.handle(call, session, device, MachineSim.machine(call.state, i(device, "deviceId"), now), now);
		});
	}

	// ---- devices and sessions

	/** The machines the user connected before, the last one first, with their state. */
	static Reply connectedBefore(Call call) {
		String userId = text(call, "userId");
		List<JsonObject> records = new ArrayList<>();
		for (JsonObject r : call.state.table("deviceConnections")) {
			if (r.get("userId").getAsString().equals(userId)) {
				records.add(r);
			}
		}
		records.sort((a, b) -> Long.compare(b.get("lastAt").getAsLong(), a.get("lastAt").getAsLong()));
		JsonArray list = new JsonArray();
		for (JsonObject r : records) {
			JsonObject d = call.state.find("devices", "deviceId", i(r, "deviceId"));
			JsonObject info = deviceInfo(call, d, userId);
			info.addProperty("onlineStatus", i(d, "online"));
			JsonObject color = color(call, i(d, "deviceType"), i(d, "colorId"));
			info.addProperty("colorId", i(d, "colorId"));
			info.addProperty("colorValue", color == null ? "FFFFFF" : str(color, "value"));
			info.addProperty("colorName", color == null ? "" : str(color, "name"));
			info.addProperty("colorImgUrlS", color == null ? "" : call.expand(str(color, "imgUrlS")));
			info.addProperty("colorImgUrlL", color == null ? "" : call.expand(str(color, "imgUrlL")));
			list.add(info);
		}
		JsonObject data = new JsonObject();
		data.add("deviceInfo", list);
		return list.size() == 0 ? Reply.element(FAILED, "记录为空", data) : done(data);
	}

	/** Opens a session on a machine: its password must match and no other user may hold it. */
	static Reply connectDevice(Call call) {
		String userId = text(call, "userId");
		JsonObject device = call.state.find("devices", "deviceId", number(call, "deviceId", 0));
		if (device == null) {
			return refuse(FAILED, "茶具不存在");
		}
		if (i(device, "online") == 0) {
			return refuse(OFFLINE, "该茶具已离线");
		}
		if (!str(device, "password").equals(text(call, "passwd"))) {
			return refuse(REFUSED, "密码错误");
		}
		Iterator<JsonObject> it = call.state.table("deviceSessions").iterator();
		while (it.hasNext()) {
			JsonObject s = it.next();
			if (i(s, "deviceId") == i(device, "deviceId")) {
				if (!str(s, "userId").equals(userId)) {
					return refuse(REFUSED, "设备已被其他用户占用");
				}
				it.remove();
			}
		}
		long now = System.currentTimeMillis();
		JsonObject session = new JsonObject();
		session.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
		session.addProperty("deviceId", i(device, "deviceId"));
		session.addProperty("userId", userId);
		session.addProperty("openedAt", now);
		call.state.table("deviceSessions").add(session);
		JsonObject record = connection(call, userId, i(device, "deviceId"));
		if (record == null) {
			record = new JsonObject();
			record.addProperty("userId", userId);
			record.addProperty("deviceId", i(device, "deviceId"));
			call.state.table("deviceConnections").add(record);
		}
		record.addProperty("lastAt", now);
		JsonObject data = new JsonObject();
		data.addProperty("sessionId", str(session, "sessionId"));
		data.addProperty("ip", str(device, "ip"));
		data.addProperty("port", i(device, "port"));
		data.addProperty("deviceId", i(device, "deviceId"));
		return done(data);
	}

	static Reply disconnectDevice(Call call) {
		JsonObject session = call.state.find("deviceSessions", "sessionId", text(call, "sessionId"));
		call.state.table("deviceSessions").remove(session);
		return done(null);
	}

	static Reply delDevConnRecord(Call call) {
		JsonObject record = connection(call, text(call, "userId"), number(call, "deviceId", 0));
		if (record == null) {
			return refuse(FAILED, "记录为空");
		}
		call.state.table("deviceConnections").remove(record);
		return done(null);
	}

	/** Factory reset: name, password, colour and privacy as shipped, sessions and reservations ended, Wi-Fi forgotten. */
	static Reply resetDev(Call call) {
		JsonObject device = call.state.find("devices", "deviceId", number(call, "deviceId", 0));
		if (device == null) {
			return refuse(FAILED, "茶具不存在");
		}
		int deviceId = i(device, "deviceId");
		JsonObject type = call.state.find("deviceTypes", "deviceType", i(device, "deviceType"));
		device.addProperty("deviceName", str(device, "factoryName"));
		device.addProperty("password", str(type, "factoryPassword"));
		device.addProperty("colorId", i(colors(call, i(device, "deviceType")).get(0), "colorId"));
		device.addProperty("privateFlag", 0);
		device.addProperty("ssid", "");
		device.addProperty("ip", "");
		device.addProperty("online", 0);
		call.state.table("deviceSessions").removeIf(s -> i(s, "deviceId") == deviceId);
		call.state.table("reservations").removeIf(r -> i(r, "deviceId") == deviceId && i(r, "valid") == 0);
		long now = System.currentTimeMillis();
		JsonObject m = MachineSim.machine(call.state, deviceId, now);
		MachineSim.stop(m, now);
		MachineSim.setWarm(m, 0, now);
		MachineSim.dropChapu(m);
		return done(null);
	}

	// ---- finding machines

	/**
	 * A new machine (one with no network) near the phone answers the broadcast when it can join the network with
	 * the password given: it joins, and answers its mac and its address there.
	 */
	static Reply broadcastInWifi(Call call) {
		String ssid = text(call, "SSID");
		JsonObject seen = call.state.find("broadcasts", "ssid", ssid);
		if (seen == null) {
			seen = new JsonObject();
			seen.addProperty("ssid", ssid);
			call.state.table("broadcasts").add(seen);
		}
		seen.addProperty("lastAt", System.currentTimeMillis());
		JsonObject network = call.state.find("wifiNetworks", "ssid", ssid);
		JsonObject device = call.state.find("devices", "ssid", "");
		if (network == null || device == null || !str(network, "password").equals(text(call, "WIFI_PWD"))) {
			return refuse(FAILED, "没有新的茶具应答");
		}
		device.addProperty("ssid", ssid);
		device.addProperty("ip", str(network, "subnet") + (20 + i(device, "deviceId") % 200));
		device.addProperty("online", 1);
		JsonObject data = new JsonObject();
		data.addProperty("mac", str(device, "mac"));
		data.addProperty("ip", str(device, "ip"));
		return done(data);
	}

	/** The cloud keeps where a machine that joined a network stands (the phone's position). */
	static Reply saveWifi(Call call) {
		JsonObject device = call.state.find("devices", "mac", text(call, "MAC"));
		if (device == null) {
			return refuse(FAILED, "茶具不存在");
		}
		if (call.data.has("LONGITUDE") && call.data.has("LATITUDE")) {
			device.addProperty("longitude", call.data.get("LONGITUDE").getAsDouble());
			device.addProperty("latitude", call.data.get("LATITUDE").getAsDouble());
		}
		return done(null);
	}

	/** The machines on line in the phone's network (the last one it broadcast in); others' private ones stay hidden. */
	static Reply searchInSameNetwork(Call call) {
		String userId = text(call, "USER_ID");
		JsonObject last = null;
		for (JsonObject b : call.state.table("broadcasts")) {
			if (last == null || b.get("lastAt").getAsLong() > last.get("lastAt").getAsLong()) {
				last = b;
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject d : call.state.table("devices")) {
			if (last != null && str(d, "ssid").equals(str(last, "ssid")) && i(d, "online") == 1
					&& (i(d, "privateFlag") == 0 || connection(call, userId, i(d, "deviceId")) != null)) {
				list.add(deviceInfo(call, d, userId));
			}
		}
		JsonObject data = new JsonObject();
		data.add("deviceInfo", list);
		return done(data);
	}

	// ---- the machine at work

	static Reply qryDevStatus(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		return done(MachineSim.status(call.state, m, now));
	}

	/** Brews by hand now, or reserves the brewing for startTime (yyyyMMddHHmmss). */
	static Reply startWorking(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		int temperature = number(call, "temperature", 0);
		int soak = number(call, "soak", 0);
		int warm = number(call, "warm", 0);
		if (temperature <= 0 || temperature > 100 || soak < 0 || warm < 0 || warm > 4) {
			return refuse(FAILED, "沏茶参数错误");
		}
		String startTime = text(call, "startTime");
		if (startTime != null) {
			long at = time("yyyyMMddHHmmss", startTime);
			if (at <= now) {
				return refuse(FAILED, "预约时间必须晚于当前时间");
			}
			JsonObject r = reserve(call, device, 0, "", at, now);
			r.addProperty("temperature", temperature);
			r.addProperty("soak", soak);
			r.addProperty("warm", warm);
			JsonObject data = new JsonObject();
			data.addProperty("reservNo", i(r, "reservNo"));
			return done(data);
		}
		String busy = MachineSim.cannotStart(m);
		if (busy != null) {
			return refuse(FAILED, busy);
		}
		MachineSim.setWarm(m, warm, now);
		MachineSim.start(m, 1, temperature, soak * 5, now);
		return done(null);
	}

	static Reply stopWorking(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		if (flag(call, "stopHeat")) {
			MachineSim.stop(m, now);
		}
		if (flag(call, "stopWarm")) {
			MachineSim.setWarm(m, 0, now);
		}
		return done(null);
	}

	/** action 1 starts washing the tea, 0 ends it. */
	static Reply washTea(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		if (number(call, "action", 0) == 1) {
			String busy = MachineSim.cannotStart(m);
			if (busy != null) {
				return refuse(FAILED, busy);
			}
			MachineSim.wash(call.state, m, now);
		} else if (i(m, "work") == 2) {
			MachineSim.stop(m, now);
		}
		return done(null);
	}

	/** operFlag 1 keeps the tea warm (as long as set, else the shortest), 0 stops. */
	static Reply setWarmState(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		int warm = number(call, "operFlag", 0) == 0 ? 0 : Math.max(i(m, "warm"), 1);
		MachineSim.setWarm(m, warm, now);
		return done(null);
	}

	/** Starts infusion index of a recipe (0 = its awakening). */
	static Reply startByChapu(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		JsonObject chapu = MachineSim.chapu(call.state, number(call, "chapuId", 0));
		if (chapu == null) {
			return refuse(FAILED, "茶谱不存在");
		}
		int index = number(call, "index", 1);
		if (index < 0 || index > MachineSim.infusions(chapu).size()) {
			return refuse(FAILED, "茶谱没有第" + index + "泡");
		}
		String busy = MachineSim.cannotStart(m);
		if (busy != null) {
			return refuse(FAILED, busy);
		}
		MachineSim.startChapu(m, chapu, index, now);
		return done(null);
	}

	static Reply cancelChapu(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		MachineSim.dropChapu(m);
		return done(null);
	}

	// ---- reservations

	static Reply reserveByChapu(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		JsonObject chapu = MachineSim.chapu(call.state, number(call, "chapuId", 0));
		long at = time("yyyy-MM-dd HH:mm:ss", text(call, "startTime"));
		if (chapu == null) {
			return refuse(FAILED, "茶谱不存在");
		}
		if (at <= now) {
			return refuse(FAILED, "预约时间必须晚于当前时间");
		}
		JsonObject r = reserve(call, device, i(chapu, "chapuId"), str(chapu, "chapuName"), at, now);
		JsonObject data = new JsonObject();
		data.addProperty("reservNo", i(r, "reservNo"));
		return done(data);
	}

	static Reply modiReserveByChapu(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		JsonObject r = reservation(call, device);
		JsonObject chapu = MachineSim.chapu(call.state, number(call, "chapuId", 0));
		long at = time("yyyy-MM-dd HH:mm:ss", text(call, "startTime"));
		if (r == null) {
			return refuse(FAILED, "预约不存在");
		}
		if (chapu == null) {
			return refuse(FAILED, "茶谱不存在");
		}
		if (at <= now) {
			return refuse(FAILED, "预约时间必须晚于当前时间");
		}
		r.addProperty("chapuId", i(chapu, "chapuId"));
		r.addProperty("chapuName", str(chapu, "chapuName"));
		r.addProperty("startAt", at);
		return done(null);
	}

	/** The machine's reservations by start time; those done or missed have valid 1. */
	static Reply queryReservation(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : call.state.table("reservations")) {
			if (i(r, "deviceId") == i(device, "deviceId")) {
				rows.add(r);
			}
		}
		rows.sort((a, b) -> Long.compare(a.get("startAt").getAsLong(), b.get("startAt").getAsLong()));
		JsonArray list = new JsonArray();
		for (JsonObject r : rows) {
			JsonObject o = new JsonObject();
			o.addProperty("deviceId", i(device, "deviceId"));
			o.addProperty("deviceName", str(device, "deviceName"));
			o.addProperty("deviceType", String.valueOf(i(device, "deviceType")));
			o.addProperty("reservNo", i(r, "reservNo"));
			o.addProperty("reservTime", format(r.get("reservedAt").getAsLong()));
			o.addProperty("startTime", format(r.get("startAt").getAsLong()));
			o.addProperty("chapuId", i(r, "chapuId"));
			o.addProperty("chapuName", str(r, "chapuName"));
			o.addProperty("valid", i(r, "valid"));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("reservInfo", list);
		return done(data);
	}

	static Reply cancelReservation(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		JsonObject r = reservation(call, device);
		if (r == null) {
			return refuse(FAILED, "预约不存在");
		}
		call.state.table("reservations").remove(r);
		return done(null);
	}

	// ---- the machine's settings

	static Reply setDeviceName(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		String name = text(call, "deviceName");
		if (name == null || name.trim().isEmpty()) {
			return refuse(FAILED, "茶具名称不能为空");
		}
		device.addProperty("deviceName", name.trim());
		return done(null);
	}

	/** The new password; the old one, when sent, must be the machine's (the session has already proved it). */
	static Reply setDevicePassword(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		String oldPwd = text(call, "oldPwd");
		String newPwd = text(call, "newPwd");
		if (newPwd == null || newPwd.isEmpty()) {
			return refuse(FAILED, "新密码不能为空");
		}
		if (oldPwd != null && !oldPwd.equals(str(device, "password"))) {
			return refuse(FAILED, "原密码错误");
		}
		device.addProperty("password", newPwd);
		return done(null);
	}

	static Reply setDevicePrivacy(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		device.addProperty("privateFlag", number(call, "privacy", 0) == 0 ? 0 : 1);
		return done(null);
	}

	static Reply qryDevColors(Call call) {
		JsonArray list = new JsonArray();
		for (JsonObject c : colors(call, number(call, "deviceType", 0))) {
			JsonObject o = new JsonObject();
			o.addProperty("colorId", i(c, "colorId"));
			o.addProperty("name", str(c, "name"));
			o.addProperty("value", str(c, "value"));
			o.addProperty("imgUrlS", call.expand(str(c, "imgUrlS")));
			o.addProperty("imgUrlL", call.expand(str(c, "imgUrlL")));
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("count", list.size());
		data.add("colorInfo", list);
		return done(data);
	}

	static Reply setDevColor(Call call, JsonObject session, JsonObject device, JsonObject m, long now) {
		JsonObject color = color(call, i(device, "deviceType"), number(call, "colorId", 0));
		if (color == null) {
			return refuse(FAILED, "没有这种颜色");
		}
		device.addProperty("colorId", i(color, "colorId"));
		return done(null);
	}

	// ---- SMS

	/** Sends the code the app made to the phone (kept in deviceSms). */
	static Reply sendSmsCode(Call call) {
		String phone = text(call, "phone");
		String code = text(call, "smsCode");
		if (!isPhone(phone) || code == null || code.isEmpty()) {
			return refuse(FAILED, "请填写有效的手机号");
		}
		sms(call, phone, "app", code, "您的验证码是" + code + "，请勿告诉他人。");
		return done(null);
	}

	/** Sends a code to the user's own phone for resetting the password of a machine the user connected before. */
	static Reply resetDevPwdReq(Call call) {
		String userId = text(call, "userId");
		String phone = text(call, "phone");
		int deviceId = number(call, "deviceId", 0);
		JsonObject user = call.state.find("users", "userId", userId);
		if (!isPhone(phone)) {
			return refuse(FAILED, "请填写有效的手机号");
		}
		if (user == null || !phone.equals(str(user, "phone"))) {
			return refuse(FAILED, "手机号与账号不一致");
		}
		if (connection(call, userId, deviceId) == null) {
			return refuse(FAILED, "您没有连接过该茶具");
		}
		JsonObject device = call.state.find("devices", "deviceId", deviceId);
		JsonObject type = call.state.find("deviceTypes", "deviceType", i(device, "deviceType"));
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JsonObject row = sms(call, phone, "resetDevPwd", code, "验证码" + code + "，验证后茶具“" + str(device, "deviceName")
				+ "”的连接密码将重置为出厂密码" + str(type, "factoryPassword") + "。");
		row.addProperty("userId", userId);
		row.addProperty("deviceId", deviceId);
		row.addProperty("used", false);
		return done(null);
	}

	/** Checks the last code sent for the user and phone; a right one resets the machine's password. */
	static Reply resetDevPwdValidate(Call call) {
		String userId = text(call, "userId");
		String phone = text(call, "phone");
		JsonObject sent = null;
		for (JsonObject r : call.state.table("deviceSms")) {
			if (str(r, "purpose").equals("resetDevPwd") && str(r, "userId").equals(userId) && str(r, "phone").equals(phone)) {
				sent = r;
			}
		}
		if (sent == null || sent.get("used").getAsBoolean()) {
			return refuse(FAILED, "请先获取验证码");
		}
		if (System.currentTimeMillis() - sent.get("sentAt").getAsLong() > CODE_MILLIS) {
			return refuse(FAILED, "验证码已过期");
		}
		if (!str(sent, "code").equals(text(call, "verifyCode"))) {
			return refuse(FAILED, "验证码错误");
		}
		sent.addProperty("used", true);
		JsonObject device = call.state.find("devices", "deviceId", i(sent, "deviceId"));
		JsonObject type = call.state.find("deviceTypes", "deviceType", i(device, "deviceType"));
		device.addProperty("password", str(type, "factoryPassword"));
		return done(null);
	}

	// ---- helpers

	private static JsonObject deviceInfo(Call call, JsonObject d, String userId) {
		JsonObject type = call.state.find("deviceTypes", "deviceType", i(d, "deviceType"));
		JsonObject o = new JsonObject();
		o.addProperty("deviceId", i(d, "deviceId"));
		o.addProperty("deviceType", i(d, "deviceType"));
		o.addProperty("deviceTypeName", str(type, "deviceTypeName"));
		o.addProperty("deviceName", str(d, "deviceName"));
		o.addProperty("connStatus", connStatus(call, i(d, "deviceId"), userId));
		o.addProperty("privateFlag", i(d, "privateFlag"));
		o.addProperty("longitude", d.get("longitude").getAsDouble());
		o.addProperty("latitude", d.get("latitude").getAsDouble());
		return o;
	}

	/** 0 no session on the machine, 1 the user's own, 2 another user's. */
	private static int connStatus(Call call, int deviceId, String userId) {
		JsonObject s = call.state.find("deviceSessions", "deviceId", deviceId);
		return s == null ? 0 : str(s, "userId").equals(userId) ? 1 : 2;
	}

	private static JsonObject connection(Call call, String userId, int deviceId) {
		for (JsonObject r : call.state.table("deviceConnections")) {
			if (r.get("userId").getAsString().equals(userId) && i(r, "deviceId") == deviceId) {
				return r;
			}
		}
		return null;
	}

	private static List<JsonObject> colors(Call call, int deviceType) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : call.state.table("deviceColors")) {
			if (i(c, "deviceType") == deviceType) {
				list.add(c);
			}
		}
		return list;
	}

	private static JsonObject color(Call call, int deviceType, int colorId) {
		for (JsonObject c : colors(call, deviceType)) {
			if (i(c, "colorId") == colorId) {
				return c;
			}
		}
		return null;
	}

	/** The machine's active reservation of the request's reservNo. */
	private static JsonObject reservation(Call call, JsonObject device) {
		int no = number(call, "reservNo", 0);
		for (JsonObject r : call.state.table("reservations")) {
			if (i(r, "reservNo") == no && i(r, "deviceId") == i(device, "deviceId") && i(r, "valid") == 0) {
				return r;
			}
		}
		return null;
	}

	private static JsonObject reserve(Call call, JsonObject device, int chapuId, String chapuName, long at, long now) {
		int no = 0;
		for (JsonObject r : call.state.table("reservations")) {
			no = Math.max(no, i(r, "reservNo"));
		}
		JsonObject r = new JsonObject();
		r.addProperty("reservNo", no + 1);
		r.addProperty("deviceId", i(device, "deviceId"));
		r.addProperty("chapuId", chapuId);
		r.addProperty("chapuName", chapuName);
		r.addProperty("startAt", at);
		r.addProperty("reservedAt", now);
		r.addProperty("valid", 0);
		call.state.table("reservations").add(r);
		return r;
	}

	private static JsonObject sms(Call call, String phone, String purpose, String code, String text) {
		JsonObject row = new JsonObject();
		row.addProperty("phone", phone);
		row.addProperty("purpose", purpose);
		row.addProperty("code", code);
		row.addProperty("text", text);
		row.addProperty("sentAt", System.currentTimeMillis());
		call.state.table("deviceSms").add(row);
		return row;
	}

	private static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	private static long time(String pattern, String text) {
		try {
			return text == null ? 0 : new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String format(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static Reply done(JsonObject data) {
		return Reply.element(0, "OK", data);
	}

	private static Reply refuse(int state, String info) {
		return Reply.element(state, info, null);
	}

	private static String text(Call call, String key) {
		JsonElement v = call.data.get(key);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	private static int number(Call call, String key, int otherwise) {
		JsonElement v = call.data.get(key);
		try {
			return v == null || v.isJsonNull() ? otherwise : v.getAsInt();
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static boolean flag(Call call, String key) {
		JsonElement v = call.data.get(key);
		return v != null && v.isJsonPrimitive() && v.getAsBoolean();
	}

	private static int i(JsonObject row, String field) {
		return row.get(field).getAsInt();
	}
}
