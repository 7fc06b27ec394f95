/*
 * Drives the article page and its comments page under Robolectric against the stub server.
 * commentsOf reaches the comments page as a user would: it opens the article, clicks the bottom
 * comment bar and returns the Intent the article started. comments unwraps the pull-to-refresh
 * list's adapter so that counts and rows leave out header views. The tests post a comment and
 * reopen the page to find it on top, send empty text, and call the web body's JavaScript bridge
 * methods directly to check reporting, the picture viewer and comment navigation.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.android.ui.widget.IxbelioWebView;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's page (its body's links) and its comments: the list and writing one, from the article's page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentPageActivityTest {

	/** The comments page as the article's page opens it ("写评论" under the article). */
	private static Intent commentsOf(int articleId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentPageActivity.class);
		intent.putExtra("articleId", articleId);
		ArticleContentPageActivity article = Robolectric.buildActivity(ArticleContentPageActivity.class, intent)
				.setup().get();
		TextView author = (TextView) article.findViewById(R.id.articlecontentpage_author_name);
		// The author name is filled only once the article data has loaded, so waiting on it keeps
		// the click below from running before then.
		AppTestSupport.waitFor(() -> author.getText().length() > 0);
		article.findViewById(R.id.articlecontentpage_bottom_comment_tv).performClick();
		// Returns the Intent the click started rather than an activity, so callers build the
		// comments page with the extras the article page really sends.
		return shadowOf(article).getNextStartedActivity();
	}

	private static ListAdapter comments(ArticleCommentPageActivity page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.articlecommentpage_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
		// positions count those views; unwrapping leaves the comment rows alone, so position 0 is
		// the first comment.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/**
	 * Reads the text of a child view by id; the cast throws ClassCastException if that id is not a
	 * TextView.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aPostedCommentShowsAtTheTopOfTheList() throws Exception {
		AppTestSupport.server();
		JsonObject me = AppTestSupport.newUser("pinglun1");
		AppTestSupport.signIn(me);
		Intent intent = commentsOf(3);
		ArticleCommentPageActivity page = Robolectric.buildActivity(ArticleCommentPageActivity.class, intent).setup()
				.get();
		// Waiting for the existing comments keeps the later list checks from racing the first
		// fetch.
		AppTestSupport.waitFor(() -> comments(page).getCount() > 0);
		// System.nanoTime makes the text unique on each run, so the top row can't match a comment
		// an earlier run left in the same server state.
		String text = "熟普配月饼，刚好解腻 " + System.nanoTime();

		((EditText) page.findViewById(R.id.comment_edit)).setText(text);
		page.findViewById(R.id.comment_send).performClick();
		// A successful post finishes the page, so isFinishing marks the end of the send.
		AppTestSupport.waitFor(page::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// A second page built from the same Intent fetches the list again, which proves the
		// comment reached the server and not only the local view.
		ArticleCommentPageActivity again = Robolectric.buildActivity(ArticleCommentPageActivity.class, intent).setup()
				.get();
		AppTestSupport.waitFor(() -> comments(again).getCount() > 0);
		// Row 0 of the unwrapped adapter must be the new comment, and the nickname check ties it
		// to the signed-in user.
		View top = comments(again).getView(0, null, null);
		assertEquals(text, text(top, R.id.commentlist_item_comment));
		assertEquals(me.get("nickname").getAsString(), text(top, R.id.commentlist_item_name));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		AppTestSupport.server();
		AppTestSupport.signIn(AppTestSupport.newUser("pinglun2"));
		// Built directly with the same articleId extra that commentsOf's Intent carries, skipping
		// the article page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentPageActivity.class);
		intent.putExtra("articleId", 3);
		ArticleCommentPageActivity page = Robolectric.buildActivity(ArticleCommentPageActivity.class, intent).setup()
				.get();
		AppTestSupport.waitFor(() -> comments(page).getCount() > 0);

		page.findViewById(R.id.comment_send).performClick();

		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// A refused send leaves the page open.
		assertFalse(page.isFinishing());

		// a reply to a comment whose text is cleared at once is refused the same way
		ShadowToast.reset();
		((PullToRefreshListView) page.findViewById(R.id.articlecommentpage_list)).getRefreshableView()
				.performItemClick(null, 1, 0);
		((EditText) page.findViewById(R.id.comment_edit)).setText("");
		// The item click goes to the raw ListView, whose positions count any header views, unlike
		// the unwrapped adapter used elsewhere.
		page.findViewById(R.id.comment_send).performClick();
		// ShadowToast.reset() above cleared the first refusal, so this toast can only come from
		// the reply's send.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theArticleBodysReportPicturesAndCommentLinksReachTheirScreens() throws Exception {
		AppTestSupport.configure();
		JsonObject me = AppTestSupport.newUser("pinglun3");
		AppTestSupport.signIn(me);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentPageActivity.class);
		intent.putExtra("articleId", 3);
		ArticleContentPageActivity article = Robolectric.buildActivity(ArticleContentPageActivity.class, intent)
				.setup().get();
		TextView author = (TextView) article.findViewById(R.id.articlecontentpage_author_name);
		AppTestSupport.waitFor(() -> author.getText().length() > 0);
		IxbelioWebView body = (IxbelioWebView) article.findViewById(R.id.articlecontentpage_web_content);
		// The web view's last loaded URL is turned into page text, so the generated HTML can be
		// searched for the bridge calls.
		String page = AppTestSupport.page(shadowOf(body).getLastLoadedUrl());
		// Captures the quoted argument of the picture-viewing call, which the split below treats
		// as a comma-separated list of picture URLs; group 1 is reused to call the bridge.
		Matcher pictures = Pattern.compile("h5CommonWeb\\.viewAtrImgs\\('([^']+)'\\)").matcher(page);
		// Passing the page as the message prints the whole HTML when any of the three calls is
		// missing.
		assertTrue(page, pictures.find() && page.contains("h5CommonWeb.report('3')")
				&& page.contains("h5CommonWeb.commentArt('3')"));

		// Calls the bridge method directly with the id found in the page, as a tap on the report
		// link would.
		body.report("3");
		// Reporting takes two sheet picks, the action and then the reason; each sheet must be the
		// latest dialog when pickInSheet runs.
		EditPageChaYuActivityTest.pickInSheet("举报此内容");
		EditPageChaYuActivityTest.pickInSheet("不良广告类信息");
		ServerState state = AppTestSupport.server().state();
		// Only a row for this user whose reason is "2", the value expected for the second pick,
		// counts.
		AppTestSupport.waitFor(() -> state.table("reports").stream().anyMatch(r -> r.get("userId").equals(
				me.get("userId")) && r.get("reason").getAsString().equals("2")));

		body.viewAtrImgs(pictures.group(1));
		Intent viewer = shadowOf(article).getNextStartedActivity();
		assertEquals(PicShowPageActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the split URLs in order and opens at index 0; the -1 default makes a
		// missing extra fail.
		assertEquals(Arrays.asList(pictures.group(1).split(",")), viewer.getStringArrayListExtra("imagelist"));
		assertEquals(0, viewer.getIntExtra("initposition", -1));

		body.commentArt("3");
		Intent comments = shadowOf(article).getNextStartedActivity();
		assertEquals(ArticleCommentPageActivity.class.getName(), comments.getComponent().getClassName());
		// The 0 default makes a missing articleId fail the check.
		assertEquals(3, comments.getIntExtra("articleId", 0));
	}
}
