/*
 * Covers the home tab's search screen. The first test puts into the server state a user whose
 * nickname carries a unique word and an article that carries the same word. It searches that word
 * as another signed-in user and checks the article count "1", the article id and the author name,
 * then switches to the user tab and expects exactly one user row. A word no one has used then
 * empties both lists. The second test checks that an empty keyword gives a toast and leaves the
 * article layout hidden. Tab switches go through tab, which runs the main looper 600 ms so the
 * delayed search has run.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search page of the home tab: content (articles) and users found by a keyword. */
@RunWith(RobolectricTestRunner.class)
public class TeamanSearchPageActivityTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void search(TeamanSearchPageActivity page, String keyword) {
		((EditText) page.findViewById(R.id.search_edit)).setText(keyword);
		page.findViewById(R.id.search_btn).performClick();
	}

	/** Switches tab; the page searches the keyword again on the new tab half a second later. */
	private static void tab(TeamanSearchPageActivity page, int id) {
		page.findViewById(id).performClick();
		// Advances the main looper by 600 ms, past the half-second delay, so the repeated search
		// has run before the test looks at the lists.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	@Test
	public void searchFindsAnArticleAndAUserByAWordAndNothingForAWordNoOneUses() throws Exception {
		// Appending the last six digits of nanoTime keeps the word from matching rows left by
		// other tests; for example, a nanoTime ending in 123456 gives "雀舌123456".
		String word = "雀舌" + System.nanoTime() % 1000000;
		JsonObject writer = AppTestSupport.newUser("sousuo01");
		int articleId;
		ServerState state = AppTestSupport.server().state();
		// The nickname change and the article insert both happen while holding the state's lock,
		// so other code that locks the same object sees both edits or neither.
		synchronized (state) {
			writer.addProperty("nickname", word + "茶友");
			JsonObject a = new JsonObject();
			a.addProperty("userId", writer.get("userId").getAsInt());
			a.addProperty("type", 1);
			a.addProperty("title", "");
			a.addProperty("summary", "明前" + word + "，鲜爽回甘。");
			a.addProperty("text", "明前" + word + "，鲜爽回甘。");
			a.add("image", new JsonArray());
			a.add("imageSize", new JsonArray());
			a.add("tagList", new JsonArray());
			a.addProperty("topicId", 0);
			a.addProperty("publicTime", "2026-12-11 08:00:00");
			a.addProperty("recommandTime", "");
			a.addProperty("status", 0);
			// insert returns the stored row with its assigned id, which is used below to check the
			// found article.
			articleId = state.insert("articles", a).get("id").getAsInt();
		}
		AppTestSupport.signIn(AppTestSupport.newUser("sousuo02"));
		TeamanSearchPageActivity page = Robolectric.buildActivity(TeamanSearchPageActivity.class).setup().get();
		ListView articles = (ListView) page.findViewById(R.id.article_list);
		TextView articleNum = (TextView) page.findViewById(R.id.article_tv_num);

		search(page, word);
		AppTestSupport.waitFor(() -> "1".equals(articleNum.getText().toString()));
		ArticleMessage found = (ArticleMessage) articles.getAdapter().getItem(0);
		assertEquals(articleId, found.getArticleId());
		View row = articles.getAdapter().getView(0, null, articles);
		assertEquals(word + "茶友", text(row, R.id.author_name));

		tab(page, R.id.search_target2);
		ListView users = (ListView) page.findViewById(R.id.searchuser_list);
		AppTestSupport.waitFor(() -> users.getAdapter().getCount() > 0);
		assertEquals(1, users.getAdapter().getCount());
		assertEquals(word + "茶友", text(users.getAdapter().getView(0, null, users), R.id.talentlist_item_name));

		String unused = "无人用过" + System.nanoTime();
		search(page, unused);
		// The new keyword is searched on the user tab; switching back to the content tab searches
		// it again there, so both lists end up empty.
		tab(page, R.id.search_target1);
		AppTestSupport.waitFor(() -> "0".equals(articleNum.getText().toString()));
		assertEquals(0, articles.getAdapter().getCount());
		assertEquals(0, users.getAdapter().getCount());
	}

	@Test
	public void anEmptyKeywordIsRefused() throws Exception {
		AppTestSupport.server();
		TeamanSearchPageActivity page = Robolectric.buildActivity(TeamanSearchPageActivity.class).setup().get();

		search(page, "");

		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// The article layout is still GONE, showing the empty keyword started no search.
		assertEquals(View.GONE, page.findViewById(R.id.fragment_searchcontent_article_layout).getVisibility());
	}
}
