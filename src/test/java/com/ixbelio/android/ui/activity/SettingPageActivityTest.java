/*
 * Checks two paths on the settings screen. Signing out must finish the screen with result -1 and
 * an "indexPage" extra, clear the cached user and the chat login, and empty the saved auto-login
 * entry. The update check reads a version record added to the server's table for this test only,
 * and removed again in finally. Once the dialog is accepted, the downloaded file must be handed to
 * an ACTION_VIEW intent for the package installer.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: signing out, and updating to a newer version. */
@RunWith(RobolectricTestRunner.class)
public class SettingPageActivityTest {

	@Test
	public void signingOutForgetsTheUserAndTheSavedAccountAndGoesBackToTheMainScreen() throws Exception {
		JsonObject user = AppTestSupport.newUser("baicha33");
		AppTestSupport.signIn(user);
		// Logs the user into the chat helper so that signing out can be seen to log it out.
		EaseHelper.getInstance().login(user.get("userId").getAsString(), "ease", null);
		SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
		// The saved account uses the same "0|phone|password" form that the start screen's
		// auto-login test writes.
		SharedPreferencesUtil.saveData(page, SettingPageActivity.USER_AUTO_LOGIN, "0|" + user.get("phone").getAsString() + "|baicha33");

		page.findViewById(R.id.exit_account_layout).performClick();

		assertTrue(page.isFinishing());
		// -1 is Activity.RESULT_OK.
		assertEquals(-1, shadowOf(page).getResultCode());
		assertEquals("indexPage", shadowOf(page).getResultIntent().getStringExtra("indexPage"));
		assertNull(UserCache.getInstance().getUserLoginInfo());
		assertFalse(EaseHelper.getInstance().isLoggedIn());
		// Using "x" as the default separates a missing key from one that is present and empty; the
		// entry must be present and empty.
		assertEquals("", SharedPreferencesUtil.getData(page, SettingPageActivity.USER_AUTO_LOGIN, "x"));
	}

	@Test
	public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		ServerState state = AppTestSupport.server().state();
		JsonObject newer = new JsonObject();
		newer.addProperty("osType", 1);
		// This adds a version record for osType 1 with verCode 99 and forceUpdate 0.
		newer.addProperty("verCode", 99);
		newer.addProperty("newVer", "2.9.0");
		newer.addProperty("downloadUrl", "${base}AppSrv/download/teaman-2.9.0.apk");
		newer.addProperty("forceUpdate", 0);
		newer.addProperty("releaseNotes", "新的茶谱");
		// The record is added to the shared versions table directly and removed in the finally
		// block, so tests after this one do not find it.
		state.table("versions").add(newer);
		try {
			SettingPageActivity page = Robolectric.buildActivity(SettingPageActivity.class).setup().get();
			page.findViewById(R.id.check_version_layout).performClick();
			// Waits for the update dialog, then accepts it with its positive button.
			AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			// The download runs in the background, so the test waits until an activity has been
			// started before taking it.
			AppTestSupport.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
			Intent install = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(page.getCacheDir(), "update/teaman.apk");
			// The file saved under update/teaman.apk must hold exactly the text the server
			// returned for the download URL.
			assertEquals("Teaman 2.9.0\n新的茶谱", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		} finally {
			state.table("versions").remove(newer);
		}
	}
}
