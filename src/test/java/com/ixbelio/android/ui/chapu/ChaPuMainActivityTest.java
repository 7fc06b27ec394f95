/*
 * Tests of the recipes screen: each sort's tab lists only its own recipes, sorting by popularity
 * reorders them, and removing a recipe takes it out of the user's own list. Each test seeds
 * recipes straight into the server state through ChapuScreens.recipe. Names get a nanoTime suffix,
 * so recipes left by other tests never match rowOf. Each test opens the screen through the
 * discovery tab after seeding, so the screen's first fetch already sees the seeded recipes.
 */
package com.ixbelio.android.ui.chapu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The recipes screen: the sorts as tabs with their recipes, and "mine" with removal. */
@RunWith(RobolectricTestRunner.class)
public class ChaPuMainActivityTest {

	@Test
	public void aTypesTabListsOnlyThatTypesRecipes() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("chapu11"));
		JsonObject author = AppTestSupport.newUser("chapu12");
		String oolong = "凤凰单丛 " + System.nanoTime();
		String black = "祁门红茶 " + System.nanoTime();
		// Sort 3 is expected under the "乌龙茶" tab and sort 2 under "红茶". The oolong recipe has two
		// infusions.
		ChapuScreens.recipe(author, 3, oolong, new int[] { 95, 30 }, new int[] { 95, 45 });
		ChapuScreens.recipe(author, 2, black, new int[] { 90, 40 });
		ActivityController<ChaPuMainActivity> main = ChapuScreens.fromDiscoveryTab();

		ListView list = ChapuScreens.tab(main.get(), "乌龙茶");
		assertTrue(ChapuScreens.rowOf(list, oolong) >= 0);
		// rowOf returns -1 when no row shows that title.
		assertEquals(-1, ChapuScreens.rowOf(list, black));
		ListAdapter rows = ChapuScreens.rows(list);
		// Every row's keywords, including rows from earlier tests, must start with this tab's type
		// and a space. The keywords are passed as the failure message.
		for (int i = 0; i < rows.getCount(); i++) {
			String keywords = ChapuScreens.text(rows.getView(i, null, list), R.id.itemMyChaPuKeywords);
			assertTrue(keywords, keywords.startsWith("乌龙茶 "));
		}

		ListView red = ChapuScreens.tab(main.get(), "红茶");
		assertTrue(ChapuScreens.rowOf(red, black) >= 0);
		assertEquals(-1, ChapuScreens.rowOf(red, oolong));
	}

	@Test
	public void sortingByPopularityPutsTheMostLikedRecipeFirst() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("chapu14"));
		JsonObject author = AppTestSupport.newUser("chapu15");
		String liked = "老枞水仙 " + System.nanoTime();
		String newest = "金骏眉 " + System.nanoTime();
		// recipe() returns the same object it stored in the table, so editing it changes the
		// stored record.
		JsonObject popular = ChapuScreens.recipe(author, 3, liked, new int[] { 100, 25 });
		ServerState state = AppTestSupport.server().state();
		// Takes the same lock recipe() holds while changing the shared tables.
		synchronized (state) {
			// A very old publish time pushes this recipe below newer ones in the default order.
			popular.addProperty("publicTime", "2000-01-01 08:00:00");
			for (int i = 0; i < 5; i++) {
				JsonObject like = new JsonObject();
				like.addProperty("chapuId", popular.get("chapuId").getAsInt());
				// Each like comes from a new user, giving five distinct likers.
				like.addProperty("userId", AppTestSupport.newUser("chapu16").get("userId").getAsInt());
				state.table("chapuLikes").add(like);
			}
		}
		ChapuScreens.recipe(author, 3, newest, new int[] { 95, 30 });
		ChaPuMainActivity main = ChapuScreens.fromDiscoveryTab().get();
		ListView list = ChapuScreens.tab(main, "乌龙茶");
		// In the default order the newest recipe comes first and the liked, old one comes later.
		assertEquals(0, ChapuScreens.rowOf(list, newest));
		assertTrue(ChapuScreens.rowOf(list, liked) > 0);

		// title_right2 opens the sorting pop-up that holds sortByPopularity.
		main.findViewById(R.id.title_right2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.sortByPopularity).performClick();
		// After sorting by popularity, the liked recipe reaches the top and its row reads "5人喜欢"
		// for the five likes.
		AppTestSupport.waitFor(() -> ChapuScreens.rowOf(list, liked) == 0);
		assertEquals("5人喜欢", ChapuScreens.text(ChapuScreens.rows(list).getView(0, null, list),
				R.id.itemMyChaPuLikesNum));
		assertTrue(ChapuScreens.rowOf(list, newest) > 0);
	}

	@Test
	public void removingARecipeTakesItOutOfMine() throws Exception {
		// The signed-in user writes both recipes, so both appear in this user's own list.
		JsonObject me = AppTestSupport.newUser("chapu13");
		AppTestSupport.signIn(me);
		String kept = "我的滇红 " + System.nanoTime();
		String removed = "我的岩茶 " + System.nanoTime();
		ChapuScreens.recipe(me, 2, kept, new int[] { 90, 30 });
		ChapuScreens.recipe(me, 3, removed, new int[] { 100, 20 }, new int[] { 100, 30 });
		ActivityController<ChaPuMainActivity> main = ChapuScreens.fromDiscoveryTab();
		ListView mine = main.get().findViewById(R.id.myCommonChaPuListView);
		AppTestSupport.waitFor(() -> mine.getAdapter() != null && ChapuScreens.rowOf(mine, removed) >= 0);

		// Tapping the row opens an action sheet, and "移除茶谱" removes the recipe.
		ChapuScreens.tapRow(mine, ChapuScreens.rowOf(mine, removed));
		ChapuScreens.sheet("移除茶谱");
		AppTestSupport.waitFor(() -> "移除茶谱成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The same list drops the row without the screen being reopened.
		assertEquals(-1, ChapuScreens.rowOf(mine, removed));
		assertTrue(ChapuScreens.rowOf(mine, kept) >= 0);

		// A new screen checks the removal against the server. The user is new, so the only row
		// left is the kept recipe.
		ListView again = ChapuScreens.fromDiscoveryTab().get().findViewById(R.id.myCommonChaPuListView);
		AppTestSupport.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
		assertEquals(1, again.getAdapter().getCount());
		assertEquals(kept, ChapuScreens.text(again.getAdapter().getView(0, null, again), R.id.itemMyChaPuTitle));
		// The layout of the user's own list stays visible while one recipe remains.
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.myChaPuListLayout).getVisibility());
	}
}
