/*
 * Builds a topic with two articles in the server state, an older one liked by two users and a
 * newer one with no likes, then opens the topic page as another user. The hot list, shown first,
 * must put the older article before the newer one. The new list, opened by clicking target2, must
 * put the newer one first. Together these show that hot orders by likes and new by publish time.
 * list finds a fragment's ListView by fragment class, and articleIds reads the ids in display
 * order.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.ui.fragment.HotArticlePageFragment;
import com.ixbelio.android.ui.fragment.NewArticlePageFragment;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic's page: its intro, its articles hottest and newest first, and joining it. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailPageActivityTest {

	/** A topic of its own in the stand-in; returns its id. */
	private static int newTopic(String name, int userId) throws Exception {
		// The row is built and inserted under the state's lock; insert returns the stored row,
		// whose "id" is the new topic's id.
		ServerState state = AppTestSupport.server().state();
		synchronized (state) {
			JsonObject topic = new JsonObject();
			topic.addProperty("userId", userId);
			topic.addProperty("topicName", name);
			topic.addProperty("topicDesc", "说说你的看法");
			topic.addProperty("publicTime", "2026-12-11 09:00:00");
			return state.insert("topics", topic).get("id").getAsInt();
		}
	}

	/** An article of the topic published at this time and liked by these people; returns its id. */
	private static int newArticle(int topicId, int userId, String text, String time, int... likers) throws Exception {
		ServerState state = AppTestSupport.server().state();
		synchronized (state) {
			JsonObject a = new JsonObject();
			a.addProperty("userId", userId);
			a.addProperty("type", 1);
			a.addProperty("title", "");
			a.addProperty("summary", text);
			a.addProperty("text", text);
			a.add("image", new JsonArray());
			a.add("imageSize", new JsonArray());
			a.add("tagList", new JsonArray());
			a.addProperty("topicId", topicId);
			a.addProperty("publicTime", time);
			a.addProperty("recommandTime", "");
			a.addProperty("status", 0);
			// The article and all its likes are added under one lock, so other code locking the
			// state never sees the article without its likes. Each liker adds one "likes" row
			// stamped with the article's publish time, and no likers means no likes.
			int id = state.insert("articles", a).get("id").getAsInt();
			for (int liker : likers) {
				JsonObject like = new JsonObject();
				like.addProperty("userId", liker);
				like.addProperty("articleId", id);
				like.addProperty("time", time);
				state.table("likes").add(like);
			}
			return id;
		}
	}

	/**
	 * The topic id is passed as the int extra "topicId" inside a Bundle.
	 */
	private static Intent topicPage(int topicId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicDetailPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("topicId", topicId);
		return intent.putExtras(bundle);
	}

	/**
	 * Returns null when no fragment of that class exists or its view is not yet created, as with
	 * the new-articles fragment before target2 is clicked.
	 */
	private static ListView list(TopicDetailPageActivity page, Class<? extends Fragment> kind) {
		for (Fragment f : page.getSupportFragmentManager().getFragments()) {
			if (kind.isInstance(f) && f.getView() != null) {
				return (ListView) f.getView().findViewById(R.id.newOrhotArticle_list);
			}
		}
		return null;
	}

	/**
	 * Casts every adapter item to ArticleMessage; an item of any other type would throw
	 * ClassCastException.
	 */
	private static List<Integer> articleIds(ListView list) {
		List<Integer> ids = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ids.add(((ArticleMessage) adapter.getItem(i)).getArticleId());
		}
		return ids;
	}

	@Test
	public void aTopicsHotAndNewListsDifferInOrder() throws Exception {
		int author = AppTestSupport.newUser("huati001").get("userId").getAsInt();
		int fan1 = AppTestSupport.newUser("huati002").get("userId").getAsInt();
		int fan2 = AppTestSupport.newUser("huati003").get("userId").getAsInt();
		int topicId = newTopic("雨水节气喝什么茶", author);
		int older = newArticle(topicId, author, "雨水前后，一壶红茶暖身。", "2026-12-11 10:00:00", fan1, fan2);
		int newer = newArticle(topicId, author, "我选了一泡老白茶。", "2026-12-11 12:00:00");
		AppTestSupport.signIn(AppTestSupport.newUser("huati004"));

		TopicDetailPageActivity page = Robolectric.buildActivity(TopicDetailPageActivity.class, topicPage(topicId))
				.setup().get();
		// The hot list shows first, so this wait reads it directly; the wait for the new list
		// below also checks for null, because that fragment exists only after its tab is opened.
		AppTestSupport.waitFor(() -> list(page, HotArticlePageFragment.class).getAdapter().getCount() == 2);
		assertEquals("雨水节气喝什么茶", ((TextView) page.findViewById(R.id.topicdetailpage_desc_title)).getText().toString());
		// older comes first even though it was published earlier, because it has two likes and
		// newer has none.
		assertEquals(Arrays.asList(older, newer), articleIds(list(page, HotArticlePageFragment.class)));

		page.findViewById(R.id.target2).performClick();
		AppTestSupport.waitFor(() -> list(page, NewArticlePageFragment.class) != null
				&& list(page, NewArticlePageFragment.class).getAdapter().getCount() == 2);
		// The article published later now comes first, so the new list orders by publish time
		// regardless of likes.
		assertEquals(Arrays.asList(newer, older), articleIds(list(page, NewArticlePageFragment.class)));
	}
}
