/*
 * Robolectric tests of a recipe's page, reached through the discovery tab and then a sort's tab.
 * Each test signs in a fresh user and seeds a recipe by another user straight into the server
 * state, then opens its page through open(). The first test taps like and collect, then checks the
 * count and icons on that page and on a newly opened one. The second test follows brew through the
 * machine screens to the brew screen. Those screens are kept in machineScreens, so leave() can end
 * them after each test.
 */
package com.ixbelio.android.ui.chapu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.chapu.activity.ChaPuDetailsActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.maketea.MachineRows;
import com.ixbelio.android.ui.maketea.activity.TeanStartPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A recipe's page: liking and collecting it, and brewing it on a machine. */
@RunWith(RobolectricTestRunner.class)
public class ChaPuDetailsActivityTest {

	/**
	 * ChapuScreens.brewScreen adds each screen it opens at the front of this list. leave()
	 * destroys only the screens not already destroyed.
	 */
	private final List<ActivityController<?>> machineScreens = new ArrayList<>();

	@After
	public void leave() {
		// Runs after every test, even a failed one, so the static session and running-state fields
		// it clears do not carry into the next test.
		ChapuScreens.leave(machineScreens);
	}

	/** The page of a recipe, from its sort's tab on the recipes screen. */
	private static ChaPuDetailsActivity open(String sort, String name) throws Exception {
		// Each call builds a new main screen and page, so the second call in the liking test shows
		// fresh views instead of reusing the first page.
		ChaPuMainActivity main = ChapuScreens.fromDiscoveryTab().get();
		return ChapuScreens.browse(main, ChapuScreens.tab(main, sort), name).get();
	}

	@Test
	public void likingAndCollectingShowOnThePage() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("chapu31"));
		// The nanoTime suffix keeps the title unique among recipes that other tests leave in the
		// shared server state, so rowOf matches only this one.
		String name = "安吉白茶 " + System.nanoTime();
		// The recipe is seeded with sort 1 and one infusion of 80 degrees and 40 seconds. The test
		// then expects it under the "绿茶" tab.
		ChapuScreens.recipe(AppTestSupport.newUser("chapu32"), 1, name, new int[] { 80, 40 });
		ChaPuDetailsActivity page = open("绿茶", name);
		assertEquals("0", ChapuScreens.text(page.getWindow().getDecorView(), R.id.bottom_collection_tv));
		assertEquals(R.drawable.uncollect, resourceOf((ImageView) page.findViewById(R.id.isCollectImage), false));

		// The bottom layout likes the recipe and isCollectImage collects it. Each wait lets the
		// matching toast appear before the next tap.
		page.findViewById(R.id.bottom_collection_layout).performClick();
		AppTestSupport.waitFor(() -> "已喜欢！".equals(ShadowToast.getTextOfLatestToast()));
		page.findViewById(R.id.isCollectImage).performClick();
		AppTestSupport.waitFor(() -> "茶谱收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The count reaches "1" from the like alone. The like icon is read from its background and
		// the collect icon from its image.
		assertEquals("1", ChapuScreens.text(page.getWindow().getDecorView(), R.id.bottom_collection_tv));
		assertEquals(R.drawable.like, resourceOf((ImageView) page.findViewById(R.id.bottom_collection_img), true));
		assertEquals(R.drawable.collected, resourceOf((ImageView) page.findViewById(R.id.isCollectImage), false));

		// A second page built from scratch shows that both states were kept after the first page,
		// not only in its views.
		ChaPuDetailsActivity again = open("绿茶", name);
		assertEquals("1", ChapuScreens.text(again.getWindow().getDecorView(), R.id.bottom_collection_tv));
		assertEquals(R.drawable.like, resourceOf((ImageView) again.findViewById(R.id.bottom_collection_img), true));
		assertEquals(R.drawable.collected, resourceOf((ImageView) again.findViewById(R.id.isCollectImage), false));
	}

	@Test
	public void brewFromARecipesPageReachesTheBrewScreenWithThatRecipe() throws Exception {
		JsonObject me = AppTestSupport.newUser("chapu33");
		AppTestSupport.signIn(me);
		// "study8" is the same string brewScreen later types into the machine's password dialog.
		int deviceId = MachineRows.machineOf(me, "书房的沏茶器", "study8").get("deviceId").getAsInt();
		String name = "寿眉两泡 " + System.nanoTime();
		// Sort 4 goes under the "白茶" tab. The recipe has two infusions, 90 degrees for 60 s and 95
		// degrees for 90 s.
		int chapuId = ChapuScreens.recipe(AppTestSupport.newUser("chapu34"), 4, name, new int[] { 90, 60 },
				new int[] { 95, 90 }).get("chapuId").getAsInt();
		ChaPuDetailsActivity page = open("白茶", name);

		// Walks from the makeTeaButton through the machine list, the password dialog and the
		// waiting screen's start button.
		TeanStartPageActivity screen = ChapuScreens.brewScreen(page, "study8", machineScreens).get();
		// The recipe's name in tsp_left_tv shows that the recipe was carried through to the brew
		// screen.
		AppTestSupport.waitFor(() -> name.equals(ChapuScreens.text(screen.getWindow().getDecorView(), R.id.tsp_left_tv)));
		Button start = screen.findViewById(R.id.tsp_ljqc_btn);
		start.performClick();
		// Tapping start raises a confirmation dialog, and its positive button starts the brew.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "停止".equals(start.getText().toString()));
		assertEquals(name, ChapuScreens.text(screen.getWindow().getDecorView(), R.id.tsp_left_tv));
		// The server's machine record now holds the recipe's id and work 1. Its makeTemp of 90 is
		// the first infusion's temperature, not the second's 95.
		JsonObject machine = AppTestSupport.server().state().find("machines", "deviceId", deviceId);
		assertEquals(chapuId, machine.get("chapuId").getAsInt());
		assertEquals(1, machine.get("work").getAsInt());
		assertEquals(90, machine.get("makeTemp").getAsInt());
	}

	/** The drawable resource an image view shows (its background or its image). */
	private static int resourceOf(ImageView view, boolean background) {
		// Robolectric's drawable shadow reports the resource id the drawable was created from. The
		// background flag picks getBackground() over getDrawable().
		return shadowOf(background ? view.getBackground() : view.getDrawable()).getCreatedFromResId();
	}
}
