package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing out from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {

	@Test
	public void signingOutForgetsTheUserAndTheSavedAccountAndGoesBackToTheMainScreen() throws Exception {
		JsonObject user = AppTestSupport.newUser("baicha33");
		AppTestSupport.signIn(user);
		EaseHelper.getInstance().login(user.get("userId").getAsString(), "ease", null);
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
		SharedPreferencesUtil.saveData(page, SettingPageActivity.USER_AUTO_LOGIN, "0|" + user.get("phone").getAsString() + "|baicha33");

		page.findViewById(R.id.exit_account_layout).performClick();

		assertTrue(page.isFinishing());
		assertEquals(-1, shadowOf(page).getResultCode());
		assertEquals("indexPage", shadowOf(page).getResultIntent().getStringExtra("indexPage"));
		assertNull(UserCache.getInstance().getUserLoginInfo());
		assertFalse(EaseHelper.getInstance().isLoggedIn());
		assertEquals("", SharedPreferencesUtil.getData(page, SettingPageActivity.USER_AUTO_LOGIN, "x"));
	}
}
