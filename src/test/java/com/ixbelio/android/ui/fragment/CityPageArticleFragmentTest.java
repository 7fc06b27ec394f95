/*
 * Seeds one article and its author's last position near the device, then opens the same-city
 * screen. It checks that the articles list shows that article's text and its author's nickname in
 * the first row.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbelio.android.ui.activity.TongChengCenterActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The same-city articles tab: what tea people near the device's position have written. */
@RunWith(RobolectricTestRunner.class)
public class CityPageArticleFragmentTest {

	@Test
	public void theArticlesOfAnAuthorNearbyAreListed() throws Exception {
		ServerState state = AppTestSupport.server().state();
		JsonObject author = AppTestSupport.newUser("xian0001");
		JsonObject article = new JsonObject();
		article.addProperty("userId", author.get("userId").getAsInt());
		article.addProperty("type", 1);
		article.addProperty("title", "");
		article.addProperty("summary", "回民街的茯茶，煮着喝。");
		article.addProperty("text", "回民街的茯茶，煮着喝。");
		article.add("image", new JsonArray());
		article.add("imageSize", new JsonArray());
		article.add("tagList", new JsonArray());
		article.addProperty("topicId", 0);
		article.addProperty("publicTime", "2026-12-10 12:00:00");
		article.addProperty("recommandTime", "");
		article.addProperty("status", 0);
		JsonObject position = new JsonObject();
		position.addProperty("userId", author.get("userId").getAsInt());
		position.addProperty("longitude", 108.9420);
		position.addProperty("latitude", 34.2610);
		// Both rows go in under one lock on the state the app's requests read, so a request cannot
		// see the article without its author's position.
		synchronized (state) {
			state.insert("articles", article);
			state.table("userPositions").add(position);
		}
		// The device stands 0.006 degrees east and 0.002 north of the author's reported position,
		// about 600 m away.
		AppTestSupport.locateAt(108.9480, 34.2630);

		TongChengCenterActivity city = Robolectric.buildActivity(TongChengCenterActivity.class).setup().get();
		ListView articles = (ListView) city.findViewById(R.id.recommend_article_listview);
		// Loading is asynchronous, so the wait ends at the first row; the checks then expect that
		// row to be the seeded article.
		AppTestSupport.waitFor(() -> articles.getAdapter().getCount() > 0);

		View first = articles.getAdapter().getView(0, null, articles);
		assertEquals("回民街的茯茶，煮着喝。", ((TextView) first.findViewById(R.id.article_content)).getText().toString());
		assertEquals(author.get("nickname").getAsString(),
				((TextView) first.findViewById(R.id.author_name)).getText().toString());
	}
}
