package com.ixbelio.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.stub.server.TeamanAccServ;
import com.ixbelio.teamansdk.IxbelioService;

import java.net.BindException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in server (started once, in this JVM), the host's part of the service binding
 * that CyberActivity asks for, waiting for replies that worker threads post to the main looper, and fresh users of
 * the stand-in (signed in or not).
 */
public final class AppTestSupport {

	private static TeamanAccServ server;

	private AppTestSupport() {
	}

	/**
	 * The stand-in at the address of teamansdk.properties. When its port is already served (by the stand-in of
	 * another Robolectric sandbox in this JVM), that one answers and this instance's state is not the live one.
	 */
	public static synchronized TeamanAccServ server() throws Exception {
		if (server == null) {
			TeamanAccServ s = TeamanAccServ.fromSettings();
			// A port already in use is not fatal: the server already on that port answers instead.
			try {
				s.start();
			} catch (BindException e) {
				System.err.println("stand-in port already served: " + e);
			}
			// Kept even when start failed, so later calls do not try to bind the port again.
			server = s;
		}
		return server;
	}

	/**
	 * Does the host's part of CyberActivity's bindService (action &lt;package&gt;.intent.BindCyberInnerService):
	 * creates IxbelioService and hands its binder to the binding.
	 */
	public static IxbelioService bindCyberService() {
		Application app = RuntimeEnvironment.getApplication();
		// The action must match the one CyberActivity binds with, or the shadow gives the binding
		// no service.
		Intent intent = new Intent(app.getPackageName() + ".intent.BindCyberInnerService");
		intent.setPackage(app.getPackageName());
		IxbelioService service = Robolectric.buildService(IxbelioService.class, intent).create().get();
		// The service's binder from onBind is what every later bindService for this intent
		// receives.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, IxbelioService.class), service.onBind(intent));
		return service;
	}

	/** A phone number that no user of the stand-in has and no SMS code was sent to (139...). */
	public static String freshPhone() throws Exception {
		ServerState state = server().state();
		synchronized (state) {
			// Counts up from 13900000000; for example, with ...00 and ...01 taken it returns
			// 13900000002.
			long phone = 13900000000L;
			while (state.find("users", "phone", phone) != null || state.find("smscodes", "phone", phone) != null) {
				phone++;
			}
			return String.valueOf(phone);
		}
	}

	/**
	 * A fresh user of the stand-in with a phone of its own and this password (kept as the MD5 hex the app sends),
	 * not signed in.
	 */
	public static JsonObject newUser(String password) throws Exception {
		ServerState state = server().state();
		// The lock is held from reading the highest userId to adding the row, so two callers never
		// get the same id.
		synchronized (state) {
			// New ids are one above the highest; an empty users table gives 1.
			int userId = 0;
			for (JsonObject u : state.table("users")) {
				userId = Math.max(userId, u.get("userId").getAsInt());
			}
			String phone = freshPhone();
			JsonObject user = new JsonObject();
			user.addProperty("userId", userId + 1);
			user.addProperty("phone", phone);
			// Stored as the MD5 of the plain password, so a login that sends the hash matches this
			// row.
			user.addProperty("pwd", EncryptUtils.GetMD5Code(password));
			// substring(7) of an 11-digit phone keeps the last four digits, e.g. 13900000002 gives
			// "0002".
			user.addProperty("nickname", "茶友" + phone.substring(7));
			user.addProperty("avatar", "");
			user.addProperty("sex", 1);
			user.addProperty("birthday", "1990-01-01");
			user.addProperty("introduction", "");
			user.addProperty("token", "");
			state.table("users").add(user);
			return user;
		}
	}

	/** Signs a user of the stand-in in as a login would: a new token on its row, and the app's UserCache. */
	public static LoginUserInfoMessage signIn(JsonObject user) throws Exception {
		// A random token per sign-in, so no earlier token of the same user still matches.
		String token = "test-" + UUID.randomUUID();
		synchronized (server().state()) {
			user.addProperty("token", token);
		}
		LoginUserInfoMessage info = new LoginUserInfoMessage();
		info.setUserId(user.get("userId").getAsInt());
		info.setToken(token);
		info.setNickname(user.get("nickname").getAsString());
		UserCache.getInstance().setUserLoginInfo(info);
		return info;
	}

	/**
	 * Puts the device at this position (the host's location service, as a GPS fix would) and lets the app read it
	 * as the start does (GpsUtils into UserCache's position).
	 */
	public static void locateAt(double longitude, double latitude) {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted first; without them the location read finds no fix.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		android.location.LocationManager lm = (android.location.LocationManager) app
				.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLongitude(longitude);
		fix.setLatitude(latitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
		// Reads the fix into UserCache's position, as the start does.
		com.ixbelio.android.ui.util.GpsUtils.getAddressStr(app);
	}

	/** Fetches the stand-in's configuration as the start does (the H5 page addresses into the "URLConfig" store). */
	public static void configure() throws Exception {
		// The server must be running before the app asks it for its configuration.
		server();
		Application app = RuntimeEnvironment.getApplication();
		com.ixbelio.android.modle.business.URLConfigBusiness.getInstance().getURLConfig();
		// The configuration arrives on a worker thread; SharePageBaseUrl being set shows the store
		// was written.
		waitFor(() -> com.framework.a.a.MySharedPreferences.getInstance(app, "URLConfig").getString("SharePageBaseUrl") != null);
	}

	/** The text of a page of the stand-in (an H5 page that a web view of the app was given). */
	public static String page(String url) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			byte[] buf = new byte[4096];
			// read gives -1 at the end of the stream; with a 4096-byte buffer it never gives 0.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * A finger dragged over a laid-out view from fromY to toY (view coordinates) and lifted, as a pull-down
	 * (toY &gt; fromY) or pull-up of a refreshable list.
	 */
	public static void drag(android.view.View view, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Ten moves 16 ms apart, e.g. from 100 to 600 the finger passes 150, 200 … 600, then lifts
		// at 200 ms.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE,
					x, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, toY, 0));
		// Runs what the touch posted, such as a refresh that the pull started.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A finger swiped leftwards over most of a laid-out view and lifted, as to the next page of a pager; then a
	 * second passes. Past the last page of a ViewPager it pulls the edge (see ShadowGlowEdgeEffect).
	 */
	public static void swipeLeft(android.view.View view) {
		long t = android.os.SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		float from = view.getWidth() * 0.9f;
		// From 90% to 10% of the width, far enough for the pager to go to the next page.
		float to = view.getWidth() * 0.1f;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE,
					from + (to - from) * i / 10, y, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, to, y, 0));
		// A full second lets the pager's settle animation and any posted page change run.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive on worker threads and are posted to it);
	 * fails after 10 seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper runs before each check because replies from worker threads are posted to
			// it.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("no reply within 10 s");
			}
			// The short sleep gives worker threads time to post their replies.
			Thread.sleep(20);
		}
	}
}
