/*
 * Tests the city centre's article list. A helper inserts an article by a new author together with
 * a stored position near where it places the device. card opens a new city centre and waits until
 * a card with the given text is built. The tests check the author's name, the video length text,
 * and that commenting on a city article leaves the summed comment counts of the home feed
 * unchanged.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TongChengCenterActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The same-city articles tab: what tea people near the device's position have written. */
@RunWith(RobolectricTestRunner.class)
public class CityPageArticleFragmentTest {

	/**
	 * An article (with its video, if any) of a new author who stands near the device's position, which the city
	 * page is opened at. Answers the author.
	 */
	private static JsonObject nearbyAuthorsArticle(int type, String text, JsonObject video) throws Exception {
		// Returns the new author; the article and the author's position are added to server state
		// directly.
		ServerState state = AppTestSupport.server().state();
		JsonObject author = AppTestSupport.newUser("xian0001");
		JsonObject article = new JsonObject();
		// Fields are filled in as a stored article needs them: summary and text hold the same
		// string, which card later matches, and image, size and tag arrays are empty.
		article.addProperty("userId", author.get("userId").getAsInt());
		article.addProperty("type", type);
		article.addProperty("summary", text);
		article.addProperty("text", text);
		if (video != null) {
			article.add("video", video);
		}
		article.addProperty("title", "");
		article.add("image", new JsonArray());
		article.add("imageSize", new JsonArray());
		article.add("tagList", new JsonArray());
		article.addProperty("topicId", 0);
		article.addProperty("publicTime", "2026-12-10 12:00:00");
		article.addProperty("recommandTime", "");
		article.addProperty("status", 0);
		JsonObject position = new JsonObject();
		position.addProperty("userId", author.get("userId").getAsInt());
		// The author is about 0.006° west and 0.002° south of the device at latitude 34.26: about
		// 0.55 km and 0.22 km, so roughly 0.6 km apart.
		position.addProperty("longitude", 108.9420);
		position.addProperty("latitude", 34.2610);
		// Both rows are added under one lock, so a reader holding the lock sees both or neither.
		synchronized (state) {
			state.insert("articles", article);
			state.table("userPositions").add(position);
		}
		AppTestSupport.locateAt(108.9480, 34.2630);
		return author;
	}

	/** The card that shows this text in the article list of the city page, opened now, once it has arrived. */
	private static View card(String text) throws Exception {
		TongChengCenterActivity city = Robolectric.buildActivity(TongChengCenterActivity.class).setup().get();
		ListView articles = (ListView) city.findViewById(R.id.recommend_article_listview);
		// An array so the lambda can hand back the card it built.
		View[] card = new View[1];
		AppTestSupport.waitFor(() -> {
			for (int i = 0; i < articles.getAdapter().getCount(); i++) {
				// Each card is built fresh from the adapter; when the lambda returns true, card[0]
				// is the matching one.
				card[0] = articles.getAdapter().getView(i, null, articles);
				if (text.equals(((TextView) card[0].findViewById(R.id.article_content)).getText().toString())) {
					return true;
				}
			}
			return false;
		});
		return card[0];
	}

	@Test
	public void theArticlesOfAnAuthorNearbyAreListed() throws Exception {
		// Type 1 is a plain article here, while the video test uses type 3.
		JsonObject author = nearbyAuthorsArticle(1, "回民街的茯茶，煮着喝。", null);

		View card = card("回民街的茯茶，煮着喝。");
		assertEquals(author.get("nickname").getAsString(),
				((TextView) card.findViewById(R.id.author_name)).getText().toString());
	}

	@Test
	public void aVideoArticleNearbyShowsItsLength() throws Exception {
		JsonObject video = new JsonObject();
		video.addProperty("videoUrl", "");
		video.addProperty("thumbnail", "");
		// The length is shown in seconds as given: 95 becomes "时长：95秒". The size, 12582912, is 12
		// × 1024 × 1024 bytes.
		video.addProperty("videoLength", 95);
		video.addProperty("videoSize", 12582912);
		nearbyAuthorsArticle(3, "炭焙的视频。", video);

		assertEquals("时长：95秒", ((TextView) card("炭焙的视频。").findViewById(R.id.videoLength)).getText().toString());
	}

	@Test
	public void commentingOnACityArticleLeavesTheHomeFeedsCountsAsTheyAre() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("xian0002"));
		// The main screen is built and its feed counted before the city article exists.
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		ListView feed = (ListView) main.get().findViewById(R.id.recommend_article_listview);
		AppTestSupport.waitFor(() -> feed.getAdapter().getCount() > 0);
		int comments = 0;
		// Sums the comment counts of every item in the home feed.
		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			comments += ((ArticleMessage) feed.getAdapter().getItem(i)).getCommentNum();
		}
		nearbyAuthorsArticle(1, "城南的老茶馆。", null);

		card("城南的老茶馆。").findViewById(R.id.comment_layout).performClick();
		// The comment page is taken from the application's started activities.
		ArticleCommentPageActivity page = Robolectric.buildActivity(ArticleCommentPageActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((EditText) page.findViewById(R.id.comment_edit)).setText("下次一起去。");
		page.findViewById(R.id.comment_send).performClick();
		AppTestSupport.waitFor(page::isFinishing);
		// Pausing and resuming the main screen gives it the chance to reload, as on a return to
		// it.
		main.pause().resume();

		for (int i = 0; i < feed.getAdapter().getCount(); i++) {
			comments -= ((ArticleMessage) feed.getAdapter().getItem(i)).getCommentNum();
		}
		// The sums before and after must be equal.
		assertEquals(0, comments);
	}
}
