/*
 * Tests registration across its screens. The phone and password are typed and the SMS code is
 * requested and read back from server state. The profile takes a nickname and sex, one liked tag
 * is picked, and the test checks the cached login and the stored user and tag follow. The second
 * test submits a code different from the one sent and expects the error toast, the page still open
 * and no user stored.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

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

/** Registering: SMS code, phone and password, the profile, liked tags, then signed in. */
@RunWith(RobolectricTestRunner.class)
public class TeamanRegPageActivityTest {

	@Test
	public void aNewUserRegistersThroughToSignedIn() throws Exception {
		ServerState state = AppTestSupport.server().state();
		// A fresh phone means lookups by phone in server state find only this run's rows.
		String phone = AppTestSupport.freshPhone();
		TeamanRegPageActivity reg = Robolectric.buildActivity(TeamanRegPageActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.regphone)).setText(phone);
		// a space typed after the password is not part of it
		((EditText) reg.findViewById(R.id.regpwd)).setText("puer2024 ");

		reg.findViewById(R.id.btngetsms).performClick();
		// Requesting a code disables the button while it counts down.
		AppTestSupport.waitFor(() -> !reg.findViewById(R.id.btngetsms).isEnabled());
		assertTrue(((TextView) reg.findViewById(R.id.btngetsms)).getText().toString().endsWith("秒后重新获取"));
		// The code is read straight from server state, where the SMS request stored it.
		String code = state.find("smscodes", "phone", phone).get("code").getAsString();
		((EditText) reg.findViewById(R.id.regsms)).setText(code);
		reg.findViewById(R.id.title_img).performClick();
		AppTestSupport.waitFor(reg::isFinishing);

		// The first step finishes and starts the profile screen, taken here.
		Intent profile = shadowOf(reg).getNextStartedActivity();
		TeamanRegNextPageActivity next = Robolectric.buildActivity(TeamanRegNextPageActivity.class, profile).setup().get();
		((EditText) next.findViewById(R.id.nickname)).setText("普洱新人");
		// Female is stored as sex 2, checked below.
		next.findViewById(R.id.reg_sex_female).performClick();
		next.findViewById(R.id.title_img).performClick();
		AppTestSupport.waitFor(next::isFinishing);

		Intent tastesIntent = shadowOf(next).getNextStartedActivity();
		assertEquals(LabelTastesPageActivity.class.getName(), tastesIntent.getComponent().getClassName());
		LabelTastesPageActivity tastes = Robolectric.buildActivity(LabelTastesPageActivity.class, tastesIntent).setup().get();
		GridView grid = (GridView) tastes.findViewById(R.id.labeltastes_grid);
		AppTestSupport.waitFor(() -> grid.getAdapter().getCount() > 0);
		int puer = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The grid's items are tag names; puer stays -1 if none matches, and the last match
			// wins.
			if ("普洱".equals(grid.getAdapter().getItem(i))) {
				puer = i;
			}
		}
		// Selecting by item click passes the row's view, position and adapter id, as a tap would.
		grid.performItemClick(grid.getAdapter().getView(puer, null, grid), puer, grid.getAdapter().getItemId(puer));
		tastes.findViewById(R.id.labeltastes_ok).performClick();
		AppTestSupport.waitFor(tastes::isFinishing);

		assertEquals(MainPageActivity.class.getName(), shadowOf(tastes).getNextStartedActivity().getComponent().getClassName());
		JsonObject user = state.find("users", "phone", phone);
		int userId = user.get("userId").getAsInt();
		assertEquals(userId, UserCache.getInstance().getUserLoginInfo().getUserId());
		assertEquals("普洱新人", UserCache.getInstance().getUserLoginInfo().getNickname());
		assertEquals(2, user.get("sex").getAsInt());
		boolean followsPuer = false;
		for (JsonObject f : state.table("tagFollows")) {
			// The follow must be for this user with tagId 2, the id this test expects for the tag
			// chosen in the grid.
			followsPuer |= f.get("userId").getAsInt() == userId && f.get("tagId").getAsInt() == 2;
		}
		assertTrue(followsPuer);
	}

	@Test
	public void aCodeThatWasNotSentDoesNotRegister() throws Exception {
		ServerState state = AppTestSupport.server().state();
		String phone = AppTestSupport.freshPhone();
		TeamanRegPageActivity reg = Robolectric.buildActivity(TeamanRegPageActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.regphone)).setText(phone);
		((EditText) reg.findViewById(R.id.regpwd)).setText("puer2024");
		reg.findViewById(R.id.btngetsms).performClick();
		// Waits until a code is stored, so the one submitted below differs from a code that really
		// exists.
		AppTestSupport.waitFor(() -> state.find("smscodes", "phone", phone) != null);
		// If the code sent is 123456, the submit uses 654321; otherwise it uses 123456.
		String sent = state.find("smscodes", "phone", phone).get("code").getAsString();
		((EditText) reg.findViewById(R.id.regsms)).setText(sent.equals("123456") ? "654321" : "123456");

		reg.findViewById(R.id.title_img).performClick();
		// Waits for a second toast, so the check below sees the submit's answer rather than a
		// toast from the code request.
		AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 1);

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
		// No user row exists for the phone after the refusal.
		assertNull(state.find("users", "phone", phone));
	}
}
