package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An article's comments: the list and writing one, from the article's page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleCommentPageActivityTest {

	/** The comments page as the article's page opens it ("写评论" under the article). */
	private static Intent commentsOf(int articleId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentPageActivity.class);
		intent.putExtra("articleId", articleId);
		ArticleContentPageActivity article = Robolectric.buildActivity(ArticleContentPageActivity.class, intent)
				.setup().get();
		TextView author = (TextView) article.findViewById(R.id.articlecontentpage_author_name);
		AppTestSupport.waitFor(() -> author.getText().length() > 0);
		article.findViewById(R.id.articlecontentpage_bottom_comment_tv).performClick();
		return shadowOf(article).getNextStartedActivity();
	}

	private static ListAdapter comments(ArticleCommentPageActivity page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.articlecommentpage_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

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
		AppTestSupport.waitFor(() -> comments(page).getCount() > 0);
		String text = "熟普配月饼，刚好解腻 " + System.nanoTime();

		((EditText) page.findViewById(R.id.comment_edit)).setText(text);
		page.findViewById(R.id.comment_send).performClick();
		AppTestSupport.waitFor(page::isFinishing);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		ArticleCommentPageActivity again = Robolectric.buildActivity(ArticleCommentPageActivity.class, intent).setup()
				.get();
		AppTestSupport.waitFor(() -> comments(again).getCount() > 0);
		View top = comments(again).getView(0, null, null);
		assertEquals(text, text(top, R.id.commentlist_item_comment));
		assertEquals(me.get("nickname").getAsString(), text(top, R.id.commentlist_item_name));
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		AppTestSupport.server();
		AppTestSupport.signIn(AppTestSupport.newUser("pinglun2"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleCommentPageActivity.class);
		intent.putExtra("articleId", 3);
		ArticleCommentPageActivity page = Robolectric.buildActivity(ArticleCommentPageActivity.class, intent).setup()
				.get();
		AppTestSupport.waitFor(() -> comments(page).getCount() > 0);

		page.findViewById(R.id.comment_send).performClick();

		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}
}
