/*
 * Drives the home tab's feed under Robolectric against the test server. home() clears the cached
 * article list and builds MainPageActivity, then waits until the feed's adapter has rows. The
 * tests read each card by building that row's view through the adapter, and act on it by clicking
 * or by pull(), which scrolls the inner ScrollView to one end and drags the PullToRefreshView. The
 * like test records the outcome of LikeBusiness's callback in likeMode and polls it, so the like
 * request's reply is checked as well as the card's text.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TeamanLoginPageActivity;
import com.ixbelio.android.ui.widget.PullToRefreshView;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's feed: recommended articles, paging by pulling up, inline likes. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragment_IndexPageTest {

	/**
	 * Set by the like callback: the mode on success, its negation on failure. JUnit builds a new
	 * instance for each test, so it starts at 0 every time.
	 */
	private int likeMode;

	/** The main screen as the start opens it, on the home tab, once the feed's first page has arrived. */
	static MainPageActivity home() throws Exception {
		AppTestSupport.server();
		// The article list cache is cleared first, so the rows counted below come from a load made
		// in this run.
		UserCache.getInstance().clearArticlelistCache();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		// setup() runs create, start and resume. The feed fills later, so this polls until the
		// adapter reports at least one row.
		AppTestSupport.waitFor(() -> feed(main).getAdapter().getCount() > 0);
		// Extra looper time after the rows appear lets layout run, so views have the heights
		// pull() reads.
		settle();
		return main;
	}

	static ListView feed(MainPageActivity main) {
		return (ListView) main.findViewById(R.id.recommend_article_listview);
	}

	/** Lets the screen lay itself out (frames run on the looper's clock). */
	static void settle() {
		// Advances the paused main looper's clock by 500 ms, running every task posted for that
		// window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** The feed's row of the article whose card shows this text, or -1. */
	static int row(ListView feed, String text) {
		// Each row's view is built fresh with no convertView, so the search does not depend on
		// which rows are on screen. The first exact match wins.
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			if (text.equals(text(feed.getAdapter().getView(i, null, feed), R.id.article_content))) {
				return i;
			}
		}
		return -1;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Pulls the feed down (from its top) or up (from its end). */
	static void pull(MainPageActivity main, boolean down) {
		PullToRefreshView pull = (PullToRefreshView) main.findViewById(R.id.recommend_pull_refresh_view);
		// Child 1 of the pull view is cast to the scrolling body, so the cast fails if the layout
		// orders its children differently.
		ScrollView scroll = (ScrollView) pull.getChildAt(1);
		// Scroll offset 0 puts the content at its top for a pull-down. The content child's full
		// height puts it at its end for a pull-up.
		scroll.scrollTo(0, down ? 0 : scroll.getChildAt(0).getHeight());
		// The drag spans 20% to 80% of the pull view's height. For a height of 1000 px, a
		// pull-down drags from 200 to 800 and a pull-up from 800 to 200.
		float top = pull.getHeight() * 0.2f;
		float bottom = pull.getHeight() * 0.8f;
		AppTestSupport.drag(pull, down ? top : bottom, down ? bottom : top);
	}

	@Test
	public void theFeedShowsTheSeededArticlesAndASecondPageOnPullUp() throws Exception {
		UserCache.getInstance().setUserLoginInfo(null);
		MainPageActivity main = home();
		ListView feed = feed(main);

		// The first page holds exactly ten articles, and the second-page article is absent until
		// the pull-up.
		assertEquals(10, feed.getAdapter().getCount());
		int first = row(feed, "大红袍是岩茶之王。");
		assertTrue(first >= 0);
		assertEquals("茶香阿明", text(feed.getAdapter().getView(first, null, feed), R.id.author_name));
		assertEquals(-1, row(feed, "一年茶，三年药，七年宝。白茶怎么存？"));

		pull(main, false);
		AppTestSupport.waitFor(() -> feed.getAdapter().getCount() > 10);

		int last = row(feed, "一年茶，三年药，七年宝。白茶怎么存？");
		// A row of 10 or more puts it after the first page's ten. The check below that the first
		// page's article is still present shows the page was appended, not replaced.
		assertTrue(last >= 10);
		assertEquals("白茶姑娘", text(feed.getAdapter().getView(last, null, feed), R.id.author_name));
		assertTrue(row(feed, "大红袍是岩茶之王。") >= 0);
	}

	@Test
	public void likingThenUnlikingAnArticleChangesItsCount() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("like0001"));
		// Registered before home(), so every like made from the feed reports here. A failure
		// stores a negative mode, so the waits for 1 and 2 time out instead of passing.
		LikeBusiness.getInstance().setOnLikeStateCallBack(new LikeBusiness.OnLikeStateCallBack() {
			@Override
			public void onLikeSucceed(int mode, String action) {
				likeMode = mode;
			}

			@Override
			public void onLikeFailed(int mode, String action, String message) {
				likeMode = -mode;
			}
		});
		MainPageActivity main = home();
		ListView feed = feed(main);
		ArticleMessage article = (ArticleMessage) feed.getAdapter().getItem(0);
		int likes = article.getLikeNum();

		View card = feed.getAdapter().getView(0, null, feed);
		card.findViewById(R.id.collection_layout).performClick();
		// The card's count rises at once on click, before any reply. The reply is awaited next.
		assertEquals(String.valueOf(likes + 1), text(card, R.id.bottom_collection_tv));
		AppTestSupport.waitFor(() -> likeMode == 1);
		pull(main, true);
		// The reload is detected by item 0 no longer being the same object that was held.
		AppTestSupport.waitFor(() -> feed.getAdapter().getItem(0) != article);
		// The article is found again by its summary, since after the reload it need not stay at
		// row 0.
		int row = row(feed, article.getSummary());
		assertEquals(String.valueOf(likes + 1), text(feed.getAdapter().getView(row, null, feed), R.id.bottom_collection_tv));

		// The reloaded instance is held so that the next reload can be told apart from it.
		ArticleMessage liked = (ArticleMessage) feed.getAdapter().getItem(row);
		feed.getAdapter().getView(row, null, feed).findViewById(R.id.collection_layout).performClick();
		AppTestSupport.waitFor(() -> likeMode == 2);
		pull(main, true);
		AppTestSupport.waitFor(() -> feed.getAdapter().getItem(0) != liked);
		row = row(feed, article.getSummary());
		// After the unlike and another reload, the count is back to the value read before the
		// first click.
		assertEquals(String.valueOf(likes), text(feed.getAdapter().getView(row, null, feed), R.id.bottom_collection_tv));
	}

	@Test
	public void likingWhileSignedOutAsksToSignIn() throws Exception {
		UserCache.getInstance().setUserLoginInfo(null);
		MainPageActivity main = home();
		ListView feed = feed(main);
		View card = feed.getAdapter().getView(0, null, feed);
		String likes = text(card, R.id.bottom_collection_tv);

		card.findViewById(R.id.collection_layout).performClick();

		// The click starts the login screen with isReLogin set instead of sending a like.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(TeamanLoginPageActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("isReLogin", false));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The same card's count text is unchanged, so the like was not applied locally either.
		assertEquals(likes, text(card, R.id.bottom_collection_tv));
	}

	@Test
	public void theTalentStripIsFilledWhenTheTabFirstOpens() throws Exception {
		MainPageActivity main = home();
		ViewGroup talents = (ViewGroup) main.findViewById(R.id.master_horizontalScrollView);

		// Waits for the strip's first child to have children of its own, so an empty container
		// alone does not end the wait.
		AppTestSupport.waitFor(() -> talents.getChildCount() > 0 && ((ViewGroup) talents.getChildAt(0)).getChildCount() > 0);
	}
}
