/*
 * Builds a comment from another user on the signed-in user's article directly in the server's
 * tables, then follows the unread badges. The count appears on the discovery tab's message entry,
 * then on the message centre's new-comment entry, and finally the comment shows in the new-comment
 * list. Opening that entry clears its badge. After the page is left, a second comment must bring
 * the badge back to 1, not 2, so only what arrives after reading counts as new.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The message centre's new comments: what others wrote on my articles, new until I have read it. */
@RunWith(RobolectricTestRunner.class)
public class NewCommentPageActivityTest {

	/** A short post of this user, kept by the stand-in as a published article. */
	private static int articleOf(JsonObject user, String text) throws Exception {
		// Inserts a published article (status 0, type 1, no title, no pictures or tags) straight
		// into the articles table and returns the id that insert assigned.
		ServerState state = AppTestSupport.server().state();
		JsonObject a = new JsonObject();
		a.addProperty("userId", user.get("userId").getAsInt());
		a.addProperty("type", 1);
		a.addProperty("title", "");
		a.addProperty("summary", text);
		a.addProperty("text", text);
		a.add("image", new JsonArray());
		a.add("imageSize", new JsonArray());
		a.add("tagList", new JsonArray());
		a.addProperty("topicId", 0);
		a.addProperty("publicTime", "2026-12-10 10:00:00");
		a.addProperty("recommandTime", "");
		a.addProperty("status", 0);
		return state.insert("articles", a).get("id").getAsInt();
	}

	/** A comment of this user on an article, as the stand-in keeps one posted with rest_article_comment. */
	private static void commentOn(int articleId, JsonObject user, String text) throws Exception {
		// Writes the comment row straight into the comments table, bypassing the app's own posting
		// path.
		JsonObject c = new JsonObject();
		c.addProperty("articleId", articleId);
		c.addProperty("userId", user.get("userId").getAsInt());
		c.addProperty("text", text);
		c.addProperty("commentId", 0);
		c.addProperty("time", "2026-12-10 11:00:00");
		AppTestSupport.server().state().insert("comments", c);
	}

	/**
	 * Unwraps the pull-to-refresh header adapter so that position 0 is the first comment rather
	 * than a header row.
	 */
	private static ListAdapter comments(NewCommentPageActivity page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.newcommentpage_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void anotherUsersCommentOnMyArticleIsNewWithABadgeOfOneUntilRead() throws Exception {
		JsonObject me = AppTestSupport.newUser("xiaoxi01");
		JsonObject other = AppTestSupport.newUser("xiaoxi02");
		int article = articleOf(me, "今天的凤凰单丛，蜜兰香。");
		commentOn(article, other, "兰香很正，求链接");
		AppTestSupport.signIn(me);

		ActivityController<MainPageActivity> main = SocialScreens.discoveryTab();
		View discoveryBadge = main.get().findViewById(R.id.message_num_img);
		// The single comment must show as a badge of "1" on the discovery tab's message entry.
		AppTestSupport.waitFor(() -> "1".equals(SocialScreens.badgeOn(discoveryBadge)));
		main.get().findViewById(R.id.message_layout).performClick();
		Intent centre = shadowOf(main.get()).getNextStartedActivity();
		// The main screen is paused and stopped, as it would be once the message centre covers it.
		main.pause().stop();
		ActivityController<MsgIndexPageActivity> msg = Robolectric.buildActivity(MsgIndexPageActivity.class, centre)
				.setup();
		View commentBadge = msg.get().findViewById(R.id.newComment_num_img);
		AppTestSupport.waitFor(() -> "1".equals(SocialScreens.badgeOn(commentBadge)));

		msg.get().findViewById(R.id.newComment_enter_layout).performClick();
		// The badge is hidden as soon as the entry is tapped, before the comments page is even
		// built.
		assertNull(SocialScreens.badgeOn(commentBadge));
		Intent opened = shadowOf(msg.get()).getNextStartedActivity();
		msg.pause();
		ActivityController<NewCommentPageActivity> page = Robolectric.buildActivity(NewCommentPageActivity.class,
				opened).setup();
		AppTestSupport.waitFor(() -> comments(page.get()).getCount() > 0);
		// A null parent is enough for the adapter to inflate and bind the first row for reading.
		View row = comments(page.get()).getView(0, null, null);
		assertEquals(other.get("nickname").getAsString(), text(row, R.id.newcommentlist_item_name));
		assertEquals("评论了", text(row, R.id.newcommentlist_item_comment_type));
		assertEquals("兰香很正，求链接", text(row, R.id.newcommentlist_item_comment_comment));
		// The row of the comment just read has a plain white background.
		assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.newcommentlist_item).getBackground()).getColor());
		// The page is fully torn down, so resuming the message centre below behaves like coming
		// back to it.
		page.pause().stop().destroy();

		// back in the message centre, only what came after the reading is new
		commentOn(article, other, "下次带我一起喝");
		// Resuming reloads the counts; once the badge reappears it must read "1", counting only
		// the comment added after the first was read.
		msg.resume();
		AppTestSupport.waitFor(() -> SocialScreens.badgeOn(commentBadge) != null);
		assertEquals("1", SocialScreens.badgeOn(commentBadge));
	}
}
