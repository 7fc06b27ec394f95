/*
 * Drives the login screen through logIn, which fills in the phone and password and clicks the
 * login button, and checks each outcome. The right password finishes the screen, starts
 * MainPageActivity, puts the user id and token in UserCache, and saves an auto-login string. A
 * wrong password shows the server's "手机号或密码错误" toast and leaves UserCache empty. An empty phone is
 * refused with a local toast and no activity started. A fourth test signs in through the WeChat
 * button and checks the nickname and the saved string.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in on the login screen, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeamanLoginPageActivityTest {

	/**
	 * Builds a new screen on each call and returns as soon as the button is clicked, without
	 * waiting, so each test decides what to wait for.
	 */
	private TeamanLoginPageActivity logIn(String phone, String password) {
		TeamanLoginPageActivity page = Robolectric.buildActivity(TeamanLoginPageActivity.class).setup().get();
		((EditText) page.findViewById(R.id.username)).setText(phone);
		((EditText) page.findViewById(R.id.userpwd)).setText(password);
		page.findViewById(R.id.loginbtn).performClick();
		return page;
	}

	@Test
	public void theRightPasswordSignsInKeepsTheAccountAndOpensTheMainScreen() throws Exception {
		JsonObject user = AppTestSupport.newUser("oolong88");
		String phone = user.get("phone").getAsString();

		TeamanLoginPageActivity page = logIn(phone, "oolong88");
		AppTestSupport.waitFor(page::isFinishing);

		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
		LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
		assertEquals(user.get("userId").getAsInt(), info.getUserId());
		assertEquals(user.get("token").getAsString(), info.getToken());
		// The saved string has the form prefix|phone|password; here the prefix is 0, while the
		// WeChat sign-in below saves one starting with 1.
		assertEquals("0|" + phone + "|oolong88",
				SharedPreferencesUtil.getData(page, TeamanLoginPageActivity.USER_AUTO_LOGIN, ""));
	}

	@Test
	public void aWrongPasswordShowsTheServersRefusalAndStaysSignedOut() throws Exception {
		JsonObject user = AppTestSupport.newUser("oolong88");

		TeamanLoginPageActivity page = logIn(user.get("phone").getAsString(), "oolong99");
		// Nothing here waits on isFinishing: the refusal is seen through the toast, and the screen
		// must stay open.
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);

		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(UserCache.getInstance().getUserLoginInfo());
		assertFalse(page.isFinishing());
	}

	@Test
	public void anEmptyPhoneIsAskedForBeforeAnythingIsSent() throws Exception {
		TeamanLoginPageActivity page = logIn("", "oolong88");

		// These checks run with no wait, so the phone check must show the toast during the click
		// itself, before any request is sent.
		assertEquals(page.getString(R.string.loginnameerror), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}

	@Test
	public void weChatSignsInWithTheAccountThePlatformGives() throws Exception {
		AppTestSupport.server();
		TeamanLoginPageActivity page = Robolectric.buildActivity(TeamanLoginPageActivity.class).setup().get();

		page.findViewById(R.id.thirdHide).performClick();
		page.findViewById(R.id.weixin).performClick();
		AppTestSupport.waitFor(page::isFinishing);

		assertEquals(MainPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals("微信茶友", UserCache.getInstance().getUserLoginInfo().getNickname());
		String saved = (String) SharedPreferencesUtil.getData(page, TeamanLoginPageActivity.USER_AUTO_LOGIN, "");
		// Passing saved as the assertion message prints the actual string when it does not start
		// with the expected prefix.
		assertTrue(saved, saved.startsWith("1|wx_o5fKJt0Yk2Qm|2|"));
	}
}
