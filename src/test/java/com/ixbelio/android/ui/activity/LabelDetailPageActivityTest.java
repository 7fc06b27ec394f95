/*
 * Tests the tag detail screen. The first test picks "普洱" from the list of all tags and opens the
 * detail activity the click starts. It checks that activity's article list against the tagged
 * articles in server state, follows the tag, and then finds it in the main screen's followed-tags
 * page. The second test clicks a tag chip inside a hot article on a tag page and checks that no
 * activity starts. Helpers unwrap header-wrapped adapters, count tagged articles directly from
 * server state, and search nested fragment managers depth-first for the followed-tags fragment.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.ui.fragment.AllattentionsFragment_LabelPage;
import com.ixbelio.android.ui.fragment.HotArticlePageFragment;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tag's page from the list of all tags: its articles, and following it. */
@RunWith(RobolectricTestRunner.class)
public class LabelDetailPageActivityTest {

	private static ListAdapter unwrap(ListView list) {
		// A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter.
		// Unwrapping gives counts and positions of data items only, without the header rows.
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The shown articles of the stand-in that carry this tag. */
	private static int taggedArticles(int tagId) throws Exception {
		// Counts once per matching tag entry, and only for articles whose status is 0; this is the
		// number the page is expected to show, up to its limit.
		ServerState state = AppTestSupport.server().state();
		int n = 0;
		// The lock keeps the server from changing the table while it is iterated.
		synchronized (state) {
			for (JsonObject a : state.table("articles")) {
				for (JsonElement t : a.getAsJsonArray("tagList")) {
					if (a.get("status").getAsInt() == 0 && t.getAsJsonObject().get("tagId").getAsInt() == tagId) {
						n++;
					}
				}
			}
		}
		return n;
	}

	/** The followed-tags page of the home tab's "关注" page, searched among the nested fragments. */
	private static AllattentionsFragment_LabelPage followedTags(FragmentManager fm) {
		if (fm.getFragments() != null) {
			for (Fragment f : fm.getFragments()) {
				if (f instanceof AllattentionsFragment_LabelPage) {
					return (AllattentionsFragment_LabelPage) f;
				}
				// The page sits inside other fragments, so each fragment's child manager is
				// searched in turn and the first match found anywhere is returned.
				AllattentionsFragment_LabelPage inner = f == null ? null : followedTags(f.getChildFragmentManager());
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	@Test
	public void aTagsPageListsOnlyItsArticlesAndFollowingItShowsItInTheFollowedTags() throws Exception {
		AppTestSupport.server();
		AppTestSupport.signIn(AppTestSupport.newUser("biaoqian"));
		LabelListPageActivity tags = Robolectric.buildActivity(LabelListPageActivity.class).setup().get();
		ListView tagList = ((PullToRefreshListView) tags.findViewById(R.id.labellistpage_list)).getRefreshableView();
		AppTestSupport.waitFor(() -> unwrap(tagList).getCount() > 0);
		// Stays -1 if no tag has that name; if several match, the last one is used.
		int row = -1;
		for (int i = 0; i < unwrap(tagList).getCount(); i++) {
			if ("普洱".equals(((TaglistMessage) unwrap(tagList).getItem(i)).getTagName())) {
				row = i;
			}
		}
		// The row view is built straight from the adapter, not found on screen. Clicking its
		// labellist_item child is what starts the detail activity, captured next.
		unwrap(tagList).getView(row, null, tagList).findViewById(R.id.labellist_item).performClick();
		Intent intent = shadowOf(tags).getNextStartedActivity();
		// Reads 0 if the extra is missing.
		int tagId = intent.getIntExtra("tagId", 0);

		LabelDetailPageActivity page = Robolectric.buildActivity(LabelDetailPageActivity.class, intent).setup().get();
		ListView articles = (ListView) page.findViewById(R.id.newOrhotArticle_list);
		AppTestSupport.waitFor(() -> articles.getAdapter().getCount() > 0);
		assertEquals("普洱", text(page.getWindow().getDecorView(), R.id.labeldetailpage_desc_title));
		// The page shows at most 10 articles: with 14 tagged articles it shows 10, with 3 it shows
		// 3.
		assertEquals(Math.min(10, taggedArticles(tagId)), articles.getAdapter().getCount());
		for (int i = 0; i < articles.getAdapter().getCount(); i++) {
			ArticleMessage article = (ArticleMessage) articles.getAdapter().getItem(i);
			boolean tagged = false;
			for (ArticleMessage.TagList t : article.getTagList()) {
				tagged |= t.getTagId() == tagId;
			}
			// The summary is the failure message, so a failing run names the untagged article.
			assertTrue(article.getSummary(), tagged);
		}

		TextView follow = (TextView) page.findViewById(R.id.labeldetailpage_desc_attention_bt);
		assertEquals("关注标签", follow.getText().toString());
		follow.performClick();
		// The label change is the sign that the follow request was answered.
		AppTestSupport.waitFor(() -> "已关注标签".equals(follow.getText().toString()));

		// A new main screen is built after following, so its followed-tags page loads from the
		// server with the new follow in place.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.tab_tv_3).performClick();
		// Moves the main looper clock 500 ms so work posted by the tab switch runs before the
		// label tab is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		main.findViewById(R.id.label).performClick();
		AppTestSupport.waitFor(() -> followedTags(main.getSupportFragmentManager()) != null
				&& followedTags(main.getSupportFragmentManager()).getView() != null);
		ListView followed = ((PullToRefreshListView) followedTags(main.getSupportFragmentManager()).getView()
				.findViewById(R.id.attentionlistpage_list)).getRefreshableView();
		AppTestSupport.waitFor(() -> unwrap(followed).getCount() > 0);
		// Exactly one row, because this new user has followed only this tag.
		assertEquals(1, unwrap(followed).getCount());
		assertEquals("普洱", text(unwrap(followed).getView(0, null, followed), R.id.label_tv));
	}

	@Test
	public void theTagOfThePageOnAHotArticleOpensNoSecondPage() throws Exception {
		AppTestSupport.server();
		Intent intent = new Intent().putExtra("tagId", 1);
		LabelDetailPageActivity page = Robolectric.buildActivity(LabelDetailPageActivity.class, intent).setup().get();
		page.findViewById(R.id.target2).performClick();
		// Runs pending main-thread work so the page's fragment transactions have run and the hot
		// fragment is in the manager.
		shadowOf(Looper.getMainLooper()).idle();
		// An array so the lambda below can read a value assigned inside the loop.
		ListView[] hot = new ListView[1];
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (f instanceof HotArticlePageFragment) {
				hot[0] = (ListView) f.getView().findViewById(R.id.newOrhotArticle_list);
			}
		}
		AppTestSupport.waitFor(() -> hot[0].getAdapter().getCount() > 0);
		// The chips are the children of the scroll view's single child.
		ViewGroup chips = (ViewGroup) ((ViewGroup) hot[0].getAdapter().getView(0, null, hot[0])
				.findViewById(R.id.label_horizontalScrollView)).getChildAt(0);
		int clicked = 0;
		for (int i = 0; i < chips.getChildCount(); i++) {
			if (text(chips.getChildAt(i), R.id.label_name).endsWith("岩茶")) {
				// performClick returns true only when a click listener ran, so this counts chips
				// that handled the click.
				clicked += chips.getChildAt(i).performClick() ? 1 : 0;
			}
		}

		assertEquals(1, clicked);
		// The one chip that handled the click started nothing from the page.
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
