/*
 * Checks that following an article's author from the home feed makes that article appear, as a
 * publishing dynamic, on the followed page once that page is pulled to refresh. The test borrows
 * the home-feed helpers of HomeFragment_IndexPageTest to open the main screen and read cards. It
 * learns the follow request's outcome through the callback it registers, which stores the mode on
 * success and its negative on failure.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.AllattentionsMessage;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The followed dynamics of the home tab's "关注" page: what the people the user follows did. */
@RunWith(RobolectricTestRunner.class)
public class AllattentionsFragment_DynamicPageTest {

	/**
	 * Written by the follow callback: the mode on success, minus the mode on failure, and 0 until
	 * an answer comes. The test waits for 1.
	 */
	private int attentionMode;

	/** The row of the dynamics that shows this article as published, or -1. */
	private static int published(ListAdapter dynamics, int articleId) {
		// Looks only at rows of oper type 1, the kind whose card reads 发表了文章 below; rows of other
		// kinds for the same article do not count.
		for (int i = 0; i < dynamics.getCount(); i++) {
			AllattentionsMessage m = (AllattentionsMessage) dynamics.getItem(i);
			if (m.getOperType() == 1 && m.getArticleDetail().getArticleId() == articleId) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void followingAnAuthorShowsTheirArticleInTheFollowedDynamics() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("follow01"));
		// Clearing the cached followed list makes the page load from the server, so the article
		// cannot come from an earlier run.
		UserCache.getInstance().clearAllattentionslistCache();
		AttentionBusiness.getInstance().setOnAttentionStateCallBack(new AttentionBusiness.OnAttentionStateCallBack() {
			@Override
			public void onAttentionSucceed(int mode, String action) {
				attentionMode = mode;
			}

			@Override
			public void onAttentionFailed(int mode, String action, String msg) {
				attentionMode = -mode;
			}
		});
		MainPageActivity main = HomeFragment_IndexPageTest.home();
		ListView feed = HomeFragment_IndexPageTest.feed(main);
		ArticleMessage article = (ArticleMessage) feed.getAdapter().getItem(0);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.attentionlistpage_list);
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// The pull-to-refresh list wraps its adapter with header rows. Unwrapping keeps positions
		// aligned with the data, so getItem and getView take the same index. The wait below relies
		// on this same adapter showing the refreshed rows.
		ListAdapter dynamics = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		assertEquals(-1, published(dynamics, article.getArticleId()));

		View card = feed.getAdapter().getView(0, null, feed);
		card.findViewById(R.id.attention_bt).performClick();
		assertEquals("已关注", HomeFragment_IndexPageTest.text(card, R.id.attention_bt));
		// The button text flips at once; the wait makes sure the server accepted the follow before
		// the page is refreshed.
		AppTestSupport.waitFor(() -> attentionMode == 1);

		main.findViewById(R.id.tab_tv_3).performClick();
		HomeFragment_IndexPageTest.settle();
		// Dragging from near the top to near the bottom pulls the list down to refresh. settle
		// runs first so the list has the height the drag distance is taken from.
		AppTestSupport.drag(list, 5, list.getHeight() - 5);
		AppTestSupport.waitFor(() -> published(dynamics, article.getArticleId()) >= 0);

		View row = dynamics.getView(published(dynamics, article.getArticleId()), null, list.getRefreshableView());
		assertEquals(article.getNickname(), HomeFragment_IndexPageTest.text(row, R.id.author_name));
		assertEquals("发表了文章", HomeFragment_IndexPageTest.text(row, R.id.article_item_desc));
		assertEquals(article.getSummary(), HomeFragment_IndexPageTest.text(row, R.id.article_content));
	}
}
