/*
 * Changes the password of a freshly signed-in user through the form, and expects that change to
 * sign the user out and start the login screen with isReLogin set. On that login screen the old
 * password must then fail, leaving no user cached, and the new one must succeed for the same
 * userId.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the password of the signed-in user, then signing in again. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdPageActivityTest {

	@Test
	public void afterAChangeOnlyTheNewPasswordSignsIn() throws Exception {
		JsonObject user = AppTestSupport.newUser("longjing1");
		String phone = user.get("phone").getAsString();
		AppTestSupport.signIn(user);
		ModifyPwdPageActivity page = Robolectric.buildActivity(ModifyPwdPageActivity.class).setup().get();
		((EditText) page.findViewById(R.id.phoneNum)).setText(phone);
		((EditText) page.findViewById(R.id.oldPwd)).setText("longjing1");
		((EditText) page.findViewById(R.id.newPwd)).setText("longjing2");

		// The title image acts as the submit button.
		page.findViewById(R.id.title_img).performClick();
		AppTestSupport.waitFor(page::isFinishing);
		// A successful change clears the cached login, so the user is signed out.
		assertNull(UserCache.getInstance().getUserLoginInfo());

		Intent relogin = shadowOf(page).getNextStartedActivity();
		assertTrue(relogin.getBooleanExtra("isReLogin", false));
		TeamanLoginPageActivity login = Robolectric.buildActivity(TeamanLoginPageActivity.class, relogin).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.userpwd)).setText("longjing1");
		login.findViewById(R.id.loginbtn).performClick();
		// The success toast can still be the latest one, so the test waits for a different toast,
		// the login refusal, before checking.
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& !ShadowToast.getTextOfLatestToast().equals("修改密码成功"));
		assertNull(UserCache.getInstance().getUserLoginInfo());

		((EditText) login.findViewById(R.id.userpwd)).setText("longjing2");
		login.findViewById(R.id.loginbtn).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		assertEquals(user.get("userId").getAsInt(), UserCache.getInstance().getUserLoginInfo().getUserId());
		// After signing in again, the login screen only finishes; it starts no further activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
