/*
 * Checks that an article written from a topic's join button is saved under that topic and listed
 * on the topic's page. The editor is built from the Intent the join click started, so it carries
 * whatever extras the topic page sets. The editor is filled and a class picked; publishing ends
 * when the editor finishes, and then the stub server's "articles" table and a fresh topic page are
 * checked.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.widget.htmledittext.HtmlEditText;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Joining a topic: the topic page's join button opens the editor (EditPageActivity) in its article mode. */
@RunWith(RobolectricTestRunner.class)
public class EditPageActivity_bakTest {

	private static TopicDetailPageActivity topic(int topicId) {
		Bundle extras = new Bundle();
		extras.putInt("topicId", topicId);
		// The id goes in a Bundle as an int extra; opening the page a second time makes the new
		// copy fetch its list again.
		return Robolectric.buildActivity(TopicDetailPageActivity.class, new Intent().putExtras(extras)).setup().get();
	}

	@Test
	public void joiningATopicPublishesIntoThatTopic() throws Exception {
		AppTestSupport.configure();
		AppTestSupport.signIn(AppTestSupport.newUser("join1234"));
		TopicDetailPageActivity topic = topic(2);
		topic.findViewById(R.id.bottom_join_bt).performClick();
		EditPageActivity_bak editor = Robolectric.buildActivity(EditPageActivity_bak.class,
				shadowOf(topic).getNextStartedActivity()).setup().get();
		// The short-post section is hidden, which shows the editor opened in article mode.
		assertEquals(View.GONE, editor.findViewById(R.id.weibo_mode).getVisibility());
		((EditText) editor.findViewById(R.id.title_edit)).setText("明前龙井试新");
		((HtmlEditText) editor.findViewById(R.id.article_edit)).getEditText().setText("豆香清雅，汤色嫩绿。");
		GridView classes = (GridView) editor.findViewById(R.id.articleclass_gridview);
		// Article classes arrive from the server, so picking before the adapter is filled would
		// find no item 0.
		AppTestSupport.waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
		classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);

		editor.findViewById(R.id.publish_bt).performClick();
		AppTestSupport.waitFor(editor::isFinishing);

		JsonObject article = AppTestSupport.server().state().find("articles", "title", "明前龙井试新");
		// Topic 2 is the one whose join button was clicked.
		assertEquals(2, article.get("topicId").getAsInt());
		TopicDetailPageActivity again = topic(2);
		AppTestSupport.waitFor(() -> {
			ListView list = (ListView) again.findViewById(R.id.newOrhotArticle_list);
			// listShows builds every row from the adapter, so the check passes once the new title
			// appears in any of them.
			return list != null && list.getAdapter() != null && EditPageChaYuActivityTest.listShows(list, "明前龙井试新");
		});
	}
}
