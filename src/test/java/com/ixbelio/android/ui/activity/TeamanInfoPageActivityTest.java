/*
 * Edits the signed-in user's profile: it sets the nickname and introduction and picks "女" in the
 * sex action sheet. It then sets an avatar by passing a 300x200 gallery picture through the crop
 * screen and saves with the title button. Afterwards it reads the saved avatar from the URL on the
 * user object, expects it to be 200x200, and opens a new profile screen to check that the three
 * fields come back. The gallery and crop screens are driven by feeding each started intent's
 * result back into the profile screen with receiveResult.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Editing one's profile: the fields and a cropped avatar, saved as a multipart post and shown again. */
@RunWith(RobolectricTestRunner.class)
public class TeamanInfoPageActivityTest {

	/** Clicks the item of this text in the action sheet on screen. */
	private static void pickInSheet(String text) {
		// Takes the most recent dialog, so this must be called right after the click that opens
		// the sheet. Each child of lLayout_content is cast to TextView, and when no child matches,
		// an AssertionError names the missing text.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			if (text.equals(((TextView) item).getText().toString())) {
				item.performClick();
				return;
			}
		}
		throw new AssertionError("no sheet item " + text);
	}

	@Test
	public void aSavedProfileIsWhatTheScreenShowsNextTime() throws Exception {
		JsonObject user = AppTestSupport.newUser("dancong5");
		AppTestSupport.signIn(user);
		TeamanInfoPageActivity page = Robolectric.buildActivity(TeamanInfoPageActivity.class).setup().get();
		EditText nickname = (EditText) page.findViewById(R.id.nickname_ed);
		// The edits below are made only after the screen has filled in the stored nickname, so the
		// loaded values do not replace them.
		AppTestSupport.waitFor(() -> nickname.getText().toString().equals(user.get("nickname").getAsString()));

		nickname.setText("云间茶客");
		((EditText) page.findViewById(R.id.introduction)).setText("只喝单丛");
		page.findViewById(R.id.sex_enter_layout).performClick();
		pickInSheet("女");
		// the avatar: a 300x200 picture from the gallery, cropped to a square
		File picture = new File(page.getCacheDir(), "gallery.png");
		// Cropping a 300x200 picture to a square gives a 200x200 image, the size of the shorter
		// side, which is what the avatar check below expects.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(120, 160, 80));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		page.findViewById(R.id.header_enter_layout).performClick();
		pickInSheet(page.getString(R.string.gallrey));
		Intent gallery = shadowOf(page).getNextStartedActivity();
		// Answers the gallery intent with RESULT_OK and the picture's file Uri; the profile screen
		// then starts the crop screen, whose intent is read on the next line.
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent clipIntent = shadowOf(page).getNextStartedActivity();
		ClipActivity clip = Robolectric.buildActivity(ClipActivity.class, clipIntent).setup().get();
		clip.findViewById(R.id.clip_ok).performClick();
		// Hands the crop screen's own result code and intent back to the profile screen under the
		// crop intent, the way a returning activity's result is delivered.
		shadowOf(page).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		page.findViewById(R.id.title_right2).performClick();
		AppTestSupport.waitFor(page::isFinishing);

		// Reads the avatar field from the same JsonObject that was passed to signIn. After saving,
		// the test expects it to hold the new avatar's URL, so ImageIO can load the image and
		// measure it.
		BufferedImage avatar = ImageIO.read(new URL(user.get("avatar").getAsString()));
		assertEquals(200, avatar.getWidth());
		assertEquals(200, avatar.getHeight());
		TeamanInfoPageActivity again = Robolectric.buildActivity(TeamanInfoPageActivity.class).setup().get();
		EditText shown = (EditText) again.findViewById(R.id.nickname_ed);
		AppTestSupport.waitFor(() -> shown.getText().length() > 0);
		assertEquals("云间茶客", shown.getText().toString());
		assertEquals("只喝单丛", ((EditText) again.findViewById(R.id.introduction)).getText().toString());
		assertEquals("女", ((TextView) again.findViewById(R.id.sex)).getText().toString());
	}
}
