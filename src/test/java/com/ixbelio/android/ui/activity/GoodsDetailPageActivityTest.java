/*
 * Drives the goods detail screen under Robolectric against the server that AppTestSupport starts.
 * The first test likes product 3, posts a comment, then opens the page again to see both kept. The
 * second test inserts a copy of that product with a new price and checks how the price is shown.
 * The open helper builds the page from an "id" extra and returns only once the product name has
 * loaded. liked, comments and comment read the result back from the page's views: the like
 * button's background, the digits of the comment tab's label and the rows of the comment list.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A product's page of the goods tab: liking it and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailPageActivityTest {

	/**
	 * The caller gets the page only after the name view has text, so later lookups see loaded data
	 * rather than an empty layout.
	 */
	private static GoodsDetailPageActivity open(int id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailPageActivity.class);
		intent.putExtra("id", id);
		GoodsDetailPageActivity page = Robolectric.buildActivity(GoodsDetailPageActivity.class, intent).setup().get();
		TextView name = (TextView) page.findViewById(R.id.productname);
		AppTestSupport.waitFor(() -> name.getText().length() > 0);
		return page;
	}

	private static boolean liked(GoodsDetailPageActivity page) {
		Button like = (Button) page.findViewById(R.id.likebtn);
		// Being liked shows only as a drawable, so the check compares the resource id the button's
		// background was created from with youpinlike_sel.
		return shadowOf(like.getBackground()).getCreatedFromResId() == R.drawable.youpinlike_sel;
	}

	private static int comments(GoodsDetailPageActivity page) {
		String tab = ((Button) page.findViewById(R.id.tabcontent)).getText().toString();
		// Every non-digit is stripped and the rest parsed, so a label like "comments (12)" gives
		// 12; a label with no digits makes parseInt throw.
		return Integer.parseInt(tab.replaceAll("[^0-9]", ""));
	}

	/** The comment row that shows this text, or null. */
	private static View comment(GoodsDetailPageActivity page, String text) {
		ViewGroup list = (ViewGroup) page.findViewById(R.id.youpin_pl_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only an exact match of the whole comment text counts, and the first matching row is
			// returned.
			TextView comment = (TextView) list.getChildAt(i).findViewById(R.id.commentlist_item_comment);
			if (text.equals(comment.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void likingAProductAndCommentingOnItShowOnItsPage() throws Exception {
		AppTestSupport.server();
		JsonObject me = AppTestSupport.newUser("baici001");
		AppTestSupport.signIn(me);
		GoodsDetailPageActivity page = open(3);
		assertEquals("德化白瓷盖碗", ((TextView) page.findViewById(R.id.productname)).getText().toString());
		// Taken before commenting so the reopened page can be required to show exactly one more.
		int before = comments(page);

		page.findViewById(R.id.likebtn).performClick();
		AppTestSupport.waitFor(() -> liked(page));
		// These two clicks come before typing, so the comment box used below is the one the page
		// has opened.
		page.findViewById(R.id.tabcontent).performClick();
		page.findViewById(R.id.ltbtn).performClick();
		((EditText) page.findViewById(R.id.comment_edit)).setText("胎薄，出汤快，不烫手。");
		page.findViewById(R.id.comment_send).performClick();
		AppTestSupport.waitFor(() -> comment(page, "胎薄，出汤快，不烫手。") != null);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

		// A second activity for the same id shows what came back from the server, not what the
		// first page's views held.
		GoodsDetailPageActivity again = open(3);
		assertTrue(liked(again));
		assertEquals(before + 1, comments(again));
		AppTestSupport.waitFor(() -> comment(again, "胎薄，出汤快，不烫手。") != null);
		View mine = comment(again, "胎薄，出汤快，不烫手。");
		assertEquals(me.get("nickname").getAsString(),
				((TextView) mine.findViewById(R.id.commentlist_item_name)).getText().toString());
	}

	@Test
	public void aPriceWithJiaoAndFenShowsThem() throws Exception {
		ServerState state = AppTestSupport.server().state();
		JsonObject product;
		synchronized (state) {
			// deepCopy keeps stored product 3 unchanged while id, name and price are edited.
			// Removing id lets insert give a new one, which open reads from this same object
			// below.
			product = state.find("goods", "id", 3).deepCopy();
			product.remove("id");
			product.addProperty("name", "德化白瓷品茗杯");
			// The price is in fen: 39850 fen is 398 yuan, 5 jiao and 0 fen, so the page must show
			// ￥398.50.
			product.addProperty("price", 39850);
			state.insert("goods", product);
		}

		GoodsDetailPageActivity page = open(product.get("id").getAsInt());
		// On this page the price is shown in the view whose id is likenum.
		AppTestSupport.waitFor(() -> page.findViewById(R.id.likenum) != null);

		assertEquals("￥398.50", ((TextView) page.findViewById(R.id.likenum)).getText().toString());
	}
}
