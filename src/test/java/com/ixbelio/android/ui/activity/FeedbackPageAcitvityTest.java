/*
 * Checks that a suggestion sent from the feedback screen is stored by the stub server under the
 * sender's userId. The send button finishes the screen on success, after which the "feedbacks"
 * table is scanned for a row matching both the user and the text.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings' feedback screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageAcitvityTest {

	@Test
	public void aSuggestionReachesTheServerUnderTheUsersName() throws Exception {
		ServerState state = AppTestSupport.server().state();
		JsonObject user = AppTestSupport.newUser("maojian4");
		AppTestSupport.signIn(user);
		FeedbackPageAcitvity page = Robolectric.buildActivity(FeedbackPageAcitvity.class).setup().get();

		((EditText) page.findViewById(R.id.feedbackpage_edit)).setText("希望能按茶类筛选文章");
		// The send action is the title bar's second right-hand control.
		page.findViewById(R.id.title_right2).performClick();
		AppTestSupport.waitFor(page::isFinishing);

		assertEquals(page.getString(R.string.commit_success), ShadowToast.getTextOfLatestToast());
		boolean received = false;
		// The whole table is scanned because it may hold other feedback, and any one matching row
		// is enough.
		for (JsonObject f : state.table("feedbacks")) {
			received |= f.get("userId").getAsInt() == user.get("userId").getAsInt()
					&& f.get("suggest").getAsString().equals("希望能按茶类筛选文章");
		}
		assertTrue(received);
	}
}
