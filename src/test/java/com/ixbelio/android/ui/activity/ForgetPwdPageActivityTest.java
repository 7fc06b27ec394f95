/*
 * Resets a password with the SMS code and shows that the new password signs in. The code is read
 * from the stub server's "smscodes" table for the user's phone, so the test first waits for the
 * send button to become disabled after the request. The login screen then signs in with the phone
 * and the new password, and the cached login must carry the user's id.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password, reset with the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdPageActivityTest {

	@Test
	public void theResetPasswordIsTheOneThatSignsIn() throws Exception {
		ServerState state = AppTestSupport.server().state();
		JsonObject user = AppTestSupport.newUser("forgot11");
		String phone = user.get("phone").getAsString();
		ForgetPwdPageActivity page = Robolectric.buildActivity(ForgetPwdPageActivity.class).setup().get();
		((EditText) page.findViewById(R.id.regphone)).setText(phone);
		page.findViewById(R.id.btngetsms).performClick();
		// The disabled button shows the code request was handled, so the code row exists before it
		// is read.
		AppTestSupport.waitFor(() -> !page.findViewById(R.id.btngetsms).isEnabled());
		((EditText) page.findViewById(R.id.regsms)).setText(state.find("smscodes", "phone", phone).get("code").getAsString());
		((EditText) page.findViewById(R.id.regpwd)).setText("jasmine22");

		// The submit action is the title bar image.
		page.findViewById(R.id.title_img).performClick();
		AppTestSupport.waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.czsuccess), ShadowToast.getTextOfLatestToast());

		TeamanLoginPageActivity login = Robolectric.buildActivity(TeamanLoginPageActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(phone);
		((EditText) login.findViewById(R.id.userpwd)).setText("jasmine22");
		login.findViewById(R.id.loginbtn).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		// Comparing the cached userId confirms that the sign-in belonged to this user.
		assertEquals(user.get("userId").getAsInt(), UserCache.getInstance().getUserLoginInfo().getUserId());
	}
}
