/*
 * Exercises the older app's welcome, intro, login, sign-up and home screens under Robolectric.
 * Outcomes are read from started intents, toasts, the member MyApplication keeps and rows in the
 * server's state tables. welcome() advances the main looper past the welcome timer and returns the
 * intent it started. logIn() fills and submits the login form and returns the live activity so
 * callers can wait for it to finish. Sign-up takes its verification code from the server's
 * deviceSms table. HomeActivity and RegistActivity are built only after
 * AppTestSupport.bindCyberService().
 */
package com.zenrodor.ixbelio.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old version's start and account screens (com.zenrodor), against the stand-in's old REST routes. */
@RunWith(RobolectricTestRunner.class)
public class OldAppAccountTest {

	/** Runs WelcomeActivity past its 1.5 s timer and gives the screen it opens. */
	private static Intent welcome() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// 1600 ms of looper time passes the 1.5 s timer so its start has run. If it has not,
		// getNextStartedActivity returns null and the callers' getComponent() throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_et)).setText(phone);
		((EditText) login.findViewById(R.id.password_et)).setText(password);
		// Returns right after the click. The login reply comes later, so callers wait for
		// finishing or a toast.
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void theFirstRunShowsTheIntroAndALaterRunTheLogin() throws Exception {
		Intent first = welcome();
		// The order of the two welcome() calls matters: run again in this same test, the welcome
		// opens LoginActivity instead.
		assertEquals(GuideActivity.class.getName(), first.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, first).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_view_pager);
		assertEquals(3, pages.getAdapter().getCount());
		// swiped past its last page, the intro opens the sign-up once
		AppTestSupport.swipeLeft(pages);
		AppTestSupport.swipeLeft(pages);
		// From page 0, two swipes reach page 2, the last of three. This third swipe is the one
		// past the end.
		AppTestSupport.swipeLeft(pages);
		assertEquals(RegistActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// A second poll returning null shows exactly one sign-up was started.
		assertNull(shadowOf(guide).getNextStartedActivity());

		Intent later = welcome();
		assertEquals(LoginActivity.class.getName(), later.getComponent().getClassName());
	}

	@Test
	public void loggingInWithAStandInUserOpensHomeWithThatUser() throws Exception {
		JsonObject user = AppTestSupport.newUser("oolong88");

		// The password is the same string passed to newUser. The wrong-password test changes only
		// its last two digits.
		LoginActivity login = logIn(user.get("phone").getAsString(), "oolong88");
		// LoginActivity finishes once the login succeeds, and that is the signal the reply has
		// been handled.
		AppTestSupport.waitFor(login::isFinishing);

		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// The member stored in MyApplication carries the server row's userId and nickname.
		UserInfoMessage member = MyApplication.getInstance_2().getUserInfo();
		assertEquals(user.get("userId").getAsString(), member.getMEMBER_ID());
		assertEquals(user.get("nickname").getAsString(), member.getVIP_NICKNAME());

		// Home lets the signed-in member into the "my" tab instead of sending them to the login
		AppTestSupport.bindCyberService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		home.findViewById(R.id.home_tab_my).performClick();
		// The title switching to the my-tab string, with no activity started, shows the tab opened
		// in place rather than redirecting to login.
		assertEquals(home.getString(R.string.home_tab_my), ((TextView) home.findViewById(R.id.title_tv)).getText().toString());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		JsonObject user = AppTestSupport.newUser("oolong88");

		LoginActivity login = logIn(user.get("phone").getAsString(), "oolong99");
		// The toast is awaited before reading its text, since the reply arrives after the click.
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);

		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login stores no member and leaves the screen open for another try.
		assertNull(MyApplication.getInstance_2().getUserInfo());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeringANewPhoneThenLoggingInWithItWorks() throws Exception {
		// A fresh phone keeps this sign-up from colliding with users other tests created.
		String phone = AppTestSupport.freshPhone();
		ServerState state = AppTestSupport.server().state();
		AppTestSupport.bindCyberService();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.user_name_et)).setText("碧螺春");
		((EditText) regist.findViewById(R.id.phone_et)).setText(phone);
		((EditText) regist.findViewById(R.id.password_et)).setText("tieguanyin");

		// the code comes by SMS through the machine SDK
		regist.findViewById(R.id.verification).performClick();
		// The success toast confirms the code request finished before the table is read.
		AppTestSupport.waitFor(() -> regist.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
		JsonObject sms = null;
		// The loop keeps the last matching row, so the newest code is used if more than one was
		// sent to this phone.
		for (JsonObject row : state.table("deviceSms")) {
			if (row.get("phone").getAsString().equals(phone)) {
				sms = row;
			}
		}
		assertNotNull(sms);
		((TextView) regist.findViewById(R.id.verification_et)).setText(sms.get("code").getAsString());
		regist.findViewById(R.id.register_btn).performClick();

		// registered, then signed in as the new member
		AppTestSupport.waitFor(regist::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		// The new user's row is found by phone, and its nickname is the name typed into the form.
		JsonObject row = state.find("users", "phone", phone);
		assertEquals("碧螺春", row.get("nickname").getAsString());
		assertEquals(row.get("userId").getAsString(), MyApplication.getInstance_2().getUserInfo().getMEMBER_ID());

		// a later login with the new phone and password
		MyApplication.getInstance_2().setUserInfo(null);
		// The stored member was cleared just before, so the phone checked after this login can
		// only come from this login.
		LoginActivity login = logIn(phone, "tieguanyin");
		AppTestSupport.waitFor(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(phone, MyApplication.getInstance_2().getUserInfo().getPHONE());
	}

	@Test
	public void registeringAPhoneThatIsTakenShowsTheServersMessage() throws Exception {
		JsonObject user = AppTestSupport.newUser("oolong88");
		AppTestSupport.bindCyberService();
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.user_name_et)).setText("碧螺春");
		((EditText) regist.findViewById(R.id.phone_et)).setText(user.get("phone").getAsString());
		((EditText) regist.findViewById(R.id.password_et)).setText("tieguanyin");
		regist.findViewById(R.id.verification).performClick();
		AppTestSupport.waitFor(() -> regist.getString(R.string.send_code_success).equals(ShadowToast.getTextOfLatestToast()));
		// The code is read straight from the server's deviceSms row for the taken phone.
		String code = AppTestSupport.server().state().find("deviceSms", "phone", user.get("phone").getAsString()).get("code").getAsString();

		// a code other than the one sent is refused on the screen
		TextView codeEt = regist.findViewById(R.id.verification_et);
		// Dropping the first character gives a code one shorter than the one sent, so a 6-digit
		// code becomes 5 digits.
		codeEt.setText(code.substring(1));
		regist.findViewById(R.id.register_btn).performClick();
		// String.valueOf turns a missing error into "null", so the assertion fails cleanly instead
		// of throwing.
		assertEquals(regist.getString(R.string.code_error), String.valueOf(codeEt.getError()));

		codeEt.setText(code);
		regist.findViewById(R.id.register_btn).performClick();

		// The server's reply text for a phone that is already registered is shown as a toast.
		AppTestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());
		// no one signed in with that phone (a reply of an earlier test's thread may still sign its own user in)
		UserInfoMessage signedIn = MyApplication.getInstance_2().getUserInfo();
		assertTrue(signedIn == null || !user.get("phone").getAsString().equals(signedIn.getPHONE()));
	}
}
