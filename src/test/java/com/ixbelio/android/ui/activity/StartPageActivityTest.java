/*
 * Tests the start screen's routes. On a first run it opens SplashActivity; swiping past the
 * intro's third page opens MainPageActivity. A saved phone account is signed in through the server
 * before the main screen opens. A wrong saved password shows the server's message and leaves the
 * main screen signed out. A password containing "|" still signs in. Every test starts signed out,
 * and startAfterTimer runs the clock past the start timer and returns the intent the start screen
 * fires.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.framework.a.a.MySharedPreferences;
import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;
import com.ixbelio.test.ShadowGlowEdgeEffect;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The start: the first-run intro, the auto-login of a saved account, and the main screen they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGlowEdgeEffect.class)
public class StartPageActivityTest {

	@Before
	public void signedOut() throws Exception {
		AppTestSupport.server();
		// A login cached by an earlier test would otherwise skip the path under test.
		UserCache.getInstance().clearLoginUserInfoCache();
	}

	/** The start screen after its 1.5 s timer: the activity it opens. */
	private static Intent startAfterTimer(StartPageActivity start) throws Exception {
		// 1600 ms runs the clock just past the 1.5 s timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		AppTestSupport.waitFor(start::isFinishing);
		return shadowOf(start).getNextStartedActivity();
	}

	/** A later run with this saved phone account. */
	private static StartPageActivity startWithSavedAccount(String phone, String password) {
		// With firstenter false the start screen skips the intro; the flag lives in the "globel"
		// preferences.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "globel").put("firstenter", false);
		// Saved as "0|phone|password"; with the password "tie|guan7" the value holds more than
		// three bar-separated parts, the case the last test covers.
		SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "nativeusernamesave",
				"0|" + phone + "|" + password);
		return Robolectric.buildActivity(StartPageActivity.class).setup().get();
	}

	private static MainPageActivity open(Intent main) {
		assertEquals(MainPageActivity.class.getName(), main.getComponent().getClassName());
		MainPageActivity page = Robolectric.buildActivity(MainPageActivity.class, main).setup().get();
		// Runs work the main screen posted during setup before the test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	@Test
	public void theFirstRunShowsTheIntroAndSwipingPastItsLastPageOpensTheMainScreen() throws Exception {
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		Intent intro = startAfterTimer(start);
		assertEquals(SplashActivity.class.getName(), intro.getComponent().getClassName());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intro).setup().get();
		ViewPager pages = (ViewPager) splash.findViewById(R.id.splash_viewpager);
		AppTestSupport.swipeLeft(pages);
		AppTestSupport.swipeLeft(pages);
		// Page indices start at 0, so two swipes reach the last page, index 2; only the third
		// swipe opens the main screen.
		assertEquals(2, pages.getCurrentItem());
		assertNull(shadowOf(splash).getNextStartedActivity());
		AppTestSupport.swipeLeft(pages);

		assertTrue(splash.isFinishing());
		MainPageActivity main = open(shadowOf(splash).getNextStartedActivity());
		assertTrue(main.findViewById(R.id.home_pager).isShown());
	}

	@Test
	public void aSavedAccountIsSignedInThroughTheServerAndTheMainScreenOpens() throws Exception {
		JsonObject user = AppTestSupport.newUser("tieguanyin7");

		MainPageActivity main = open(startAfterTimer(startWithSavedAccount(user.get("phone").getAsString(), "tieguanyin7")));

		LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
		assertEquals(user.get("userId").getAsInt(), info.getUserId());
		assertEquals(user.get("token").getAsString(), info.getToken());
		assertEquals(user.get("nickname").getAsString(), info.getNickname());
		ServerState server = AppTestSupport.server().state();
		// Signing in also stores the user's position on the server, so the test waits for that
		// row.
		AppTestSupport.waitFor(() -> server.find("userPositions", "userId", info.getUserId()) != null);
		assertTrue(main.findViewById(R.id.home_pager).isShown());
	}

	@Test
	public void aSavedAccountWithAWrongPasswordShowsTheServersMessageAndTheMainScreenSignedOut() throws Exception {
		JsonObject user = AppTestSupport.newUser("tieguanyin7");

		MainPageActivity main = open(startAfterTimer(startWithSavedAccount(user.get("phone").getAsString(), "longjing8")));

		// The toast shows the server's error text.
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// No login is cached after the failure.
		assertNull(UserCache.getInstance().getUserLoginInfo());
		assertTrue(main.findViewById(R.id.home_pager).isShown());
	}

	@Test
	public void aSavedPasswordWithABarInItSignsIn() throws Exception {
		// The argument to newUser is used as the account's password, as in the other tests, so
		// here the password contains a bar.
		JsonObject user = AppTestSupport.newUser("tie|guan7");

		open(startAfterTimer(startWithSavedAccount(user.get("phone").getAsString(), "tie|guan7")));

		assertEquals(user.get("userId").getAsInt(), UserCache.getInstance().getUserLoginInfo().getUserId());
	}
}
