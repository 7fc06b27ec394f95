/*
 * Tests of a recipe's comments page, opened from the recipe page's comment button. comments()
 * builds the page from the intent and waits until its first load has arrived. The first test sends
 * a comment and hands the page's result back to the recipe page, so the comment count shows "1".
 * It then reopens the comments with the same intent and finds the comment at the top. The second
 * test sends an empty comment and checks that it is refused and that nothing was stored.
 */
package com.ixbelio.android.ui.chapu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.android.ui.chapu.activity.ChaPuDetailsActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.chapu.activity.ChapuCommentPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A recipe's comments: the list and writing one, from the recipe's page. */
@RunWith(RobolectricTestRunner.class)
public class ChapuCommentPageActivityTest {

	/** The recipe's page, from its sort's tab on the recipes screen. */
	private static ChaPuDetailsActivity recipePage(String sort, String name) throws Exception {
		ChaPuMainActivity main = ChapuScreens.fromDiscoveryTab().get();
		return ChapuScreens.browse(main, ChapuScreens.tab(main, sort), name).get();
	}

	/** The comments page once its first page of comments has arrived (or none). */
	private static ChapuCommentPageActivity comments(Intent intent) throws Exception {
		ChapuCommentPageActivity page = Robolectric.buildActivity(ChapuCommentPageActivity.class, intent).setup()
				.get();
		// The wait ends on either rows or the visible NoDate_layout, so a recipe with no comments
		// still returns.
		AppTestSupport.waitFor(() -> rows(page).getCount() > 0
				|| page.findViewById(R.id.NoDate_layout).getVisibility() == View.VISIBLE);
		return page;
	}

	private static ListAdapter rows(ChapuCommentPageActivity page) {
		// The list sits inside a pull-to-refresh view. rows() removes its header wrapper, so
		// counts cover comments only.
		return ChapuScreens.rows(((PullToRefreshListView) page.findViewById(R.id.articlecommentpage_list))
				.getRefreshableView());
	}

	@Test
	public void aCommentShowsInTheList() throws Exception {
		JsonObject me = AppTestSupport.newUser("chapu41");
		AppTestSupport.signIn(me);
		String name = "滇红金芽 " + System.nanoTime();
		ChapuScreens.recipe(AppTestSupport.newUser("chapu42"), 2, name, new int[] { 90, 30 });
		ChaPuDetailsActivity recipe = recipePage("红茶", name);
		recipe.findViewById(R.id.bottom_comment_layout).performClick();
		Intent toComments = shadowOf(recipe).getNextStartedActivity();
		ChapuCommentPageActivity page = comments(toComments);
		// A newly seeded recipe starts with no comments.
		assertEquals(0, rows(page).getCount());

		String text = "第三泡蜜香最足 " + System.nanoTime();
		((EditText) page.findViewById(R.id.comment_edit)).setText(text);
		page.findViewById(R.id.comment_send).performClick();
		// A successful send closes the comments page.
		AppTestSupport.waitFor(page::isFinishing);
		// Delivers the page's result by hand, so the recipe page's onActivityResult runs and
		// updates the comment count.
		shadowOf(recipe).receiveResult(toComments, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals("1", ChapuScreens.text(recipe.getWindow().getDecorView(), R.id.bottom_comment_tv));

		// Reusing the intent builds a new page that loads the comments again.
		ChapuCommentPageActivity again = comments(toComments);
		View top = rows(again).getView(0, null, null);
		assertEquals(text, ChapuScreens.text(top, R.id.commentlist_item_comment));
		// The name shown is the commenter's nickname, the signed-in user's, not the recipe
		// author's.
		assertEquals(me.get("nickname").getAsString(), ChapuScreens.text(top, R.id.commentlist_item_name));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("chapu43"));
		String name = "六安瓜片 " + System.nanoTime();
		int chapuId = ChapuScreens.recipe(AppTestSupport.newUser("chapu44"), 1, name, new int[] { 80, 45 })
				.get("chapuId").getAsInt();
		ChaPuDetailsActivity recipe = recipePage("绿茶", name);
		recipe.findViewById(R.id.bottom_comment_layout).performClick();
		ChapuCommentPageActivity page = comments(shadowOf(recipe).getNextStartedActivity());

		page.findViewById(R.id.comment_send).performClick();
		// The refusal toast's text comes from the add_comment_content string resource.
		assertEquals(page.getString(R.string.add_comment_content), ShadowToast.getTextOfLatestToast());
		// Sleeping and then idling the main looper runs any work the tap posted before the test
		// checks that the page stayed open.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(page.isFinishing());
		// The server has no comment record for this recipe's id.
		assertEquals(null, AppTestSupport.server().state().find("chapuComments", "chapuId", chapuId));
	}
}
