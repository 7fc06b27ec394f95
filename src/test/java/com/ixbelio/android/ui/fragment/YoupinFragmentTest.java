/*
 * Fills the goods table with ten products, opens the main screen's goods tab and checks that the
 * first page shows exactly them, newest first. It then pulls the list up through the fragment's
 * own listener and expects every product in the table to be shown. Finally it taps one product and
 * checks that the product page opens with its id.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.activity.GoodsDetailPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The goods tab of the main screen: the products page by page, and a product's page. */
@RunWith(RobolectricTestRunner.class)
public class YoupinFragmentTest {

	/** The row of the list that shows this product name, or null. */
	private static View row(ViewGroup list, String name) {
		// Scans laid-out child views, not an adapter, so a product is found only once its row has
		// been added.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView productname = (TextView) list.getChildAt(i).findViewById(R.id.productname);
			if (name.equals(productname.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void theGoodsTabListsTheProductsPageByPageAndOpensOne() throws Exception {
		ServerState state = AppTestSupport.server().state();
		synchronized (state) {
			// Ten products fill the first page, so row 0 must be the last one inserted, 建盏 10 号.
			for (int i = 1; i <= 10; i++) {
				JsonObject goods = new JsonObject();
				goods.addProperty("name", "建盏 " + i + " 号");
				goods.addProperty("img", "");
				goods.addProperty("price", 18800);
				goods.add("bannerImg", new JsonArray());
				goods.add("detailImg", new JsonArray());
				state.insert("goods", goods);
			}
		}
		// Clearing the cached goods list makes the tab load from the server instead of showing an
		// earlier list.
		UserCache.getInstance().clearYouPinListCache();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();

		main.findViewById(R.id.main_tab_youpin).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.youpin_listview) != null
				&& ((ViewGroup) main.findViewById(R.id.youpin_listview)).getChildCount() > 0);
		ViewGroup list = (ViewGroup) main.findViewById(R.id.youpin_listview);
		assertEquals(10, list.getChildCount());
		assertEquals("建盏 10 号", ((TextView) list.getChildAt(0).findViewById(R.id.productname)).getText().toString());

		// pulling the list up (the fragment's own pull listener)
		YoupinFragment goodsTab = (YoupinFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		PullToRefreshScrollView pull = (PullToRefreshScrollView) goodsTab.getView()
				.findViewById(R.id.fragment_recommend_pull_refresh_scrollview);
		// The listener is called directly instead of dragging, which loads the next page. The wait
		// ends when a product outside the ten inserted above appears.
		goodsTab.onRefreshListener2.onPullUpToRefresh(pull);
		AppTestSupport.waitFor(() -> row(list, "德化白瓷盖碗") != null);
		// After the second page, every row of the goods table is shown.
		assertEquals(state.table("goods").size(), list.getChildCount());

		row(list, "德化白瓷盖碗").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailPageActivity.class.getName(), open.getComponent().getClassName());
		// The product page is opened with the product's id as the int extra id; for this product
		// the expected id is 3.
		assertEquals(3, open.getIntExtra("id", 0));
	}
}
