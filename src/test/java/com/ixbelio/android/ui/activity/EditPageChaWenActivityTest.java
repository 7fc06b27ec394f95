/*
 * Publishes a long article from its editor and checks the server and the tag's page. A picture is
 * added through the gallery sheet and the multi-image selector, whose result the
 * EditPageChaYuActivityTest helpers feed back. The tag is made on SearchLabelPageActivity, and its
 * result is delivered to the editor by hand. After publishing, the stored article must point at
 * the uploaded picture's URL rather than a local cache path, and the tag's page must list it.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.widget.htmledittext.HtmlEditText;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A long article (茶文): title, text with a picture uploaded first, a tag made on the tag page. */
@RunWith(RobolectricTestRunner.class)
public class EditPageChaWenActivityTest {

	@Test
	public void aLongArticleWithANewTagShowsOnThatTagsPage() throws Exception {
		AppTestSupport.configure();
		ServerState state = AppTestSupport.server().state();
		AppTestSupport.signIn(AppTestSupport.newUser("chawen123"));
		EditPageChaWenActivity page = Robolectric.buildActivity(EditPageChaWenActivity.class).setup().get();
		((EditText) page.findViewById(R.id.title_edit)).setText("单丛的十种香型");
		EditText text = ((HtmlEditText) page.findViewById(R.id.article_edit)).getEditText();
		text.setText("黄枝香、芝兰香、蜜兰香……");
		text.requestFocus();
		text.setSelection(text.length());
		page.findViewById(R.id.bottom_addpic_img).performClick();
		EditPageChaYuActivityTest.pickInSheet(page.getString(R.string.gallrey));
		EditPageChaYuActivityTest.choose(page,
				EditPageChaYuActivityTest.picture(page, "dancong.jpg", 320, 240, Color.rgb(180, 120, 40)));
		// Before publishing, the text already holds an img tag for the chosen picture.
		assertTrue(text.getText().toString().contains("<img src="));

		// the tag: a new one, made on the tag page
		page.findViewById(R.id.add_label_layout).performClick();
		// The Intent is kept so that receiveResult can answer this exact request.
		Intent labels = shadowOf(page).getNextStartedActivity();
		SearchLabelPageActivity label = Robolectric.buildActivity(SearchLabelPageActivity.class, labels).setup().get();
		((EditText) label.findViewById(R.id.search_edit)).setText("单丛香型");
		label.findViewById(R.id.makenewlabel_bt).performClick();
		// Finishing the tag page sets its result code and Intent, which are read from its shadow
		// below.
		label.findViewById(R.id.edit_title_finish).performClick();
		// Activities built separately under Robolectric don't pass results to each other, so the
		// tag page's result is handed to the editor's onActivityResult here.
		shadowOf(page).receiveResult(labels, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
		assertEquals("单丛香型", ((TextView) page.findViewById(R.id.add_label_tv)).getText().toString());

		page.findViewById(R.id.edit_title_finish).performClick();
		AppTestSupport.waitFor(page::isFinishing);

		JsonObject tag = state.find("tags", "tagName", "单丛香型");
		JsonObject article = state.find("articles", "title", "单丛的十种香型");
		String content = article.get("text").getAsString();
		String url = article.getAsJsonArray("image").get(0).getAsString();
		// The img src in the text must equal the first entry of the article's image array, the
		// uploaded URL.
		assertTrue(content.contains("src=\"" + url + "\""));
		// No cache-dir path may remain, so the local picture path was replaced by its upload.
		assertTrue(!content.contains(page.getCacheDir().getPath()));
		Bundle extras = new Bundle();
		// The tag page is opened with the tagId the server gave the new name.
		extras.putInt("tagId", tag.get("tagId").getAsInt());
		LabelDetailPageActivity tagPage = Robolectric.buildActivity(LabelDetailPageActivity.class,
				new Intent().putExtras(extras)).setup().get();
		AppTestSupport.waitFor(() -> {
			ListView list = (ListView) tagPage.findViewById(R.id.newOrhotArticle_list);
			return list != null && list.getAdapter() != null && EditPageChaYuActivityTest.listShows(list, "单丛的十种香型");
		});
	}
}
