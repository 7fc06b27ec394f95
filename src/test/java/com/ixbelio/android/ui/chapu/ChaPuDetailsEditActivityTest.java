/*
 * Tests of the recipe editor opened from the recipes screen's create button. The first test fills
 * every field through the editor's views and pop-ups, then saves. It hands the editor's result
 * back to the main screen and checks the new row in "mine" and each field and infusion on the
 * recipe's page. The second test saves with the name missing and then with the type missing. It
 * checks each toast, that the editor stays open and that the server holds no record. The type grid
 * and the infusion settings open as pop-up windows, which popup() reaches.
 */
package com.ixbelio.android.ui.chapu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixbelio.android.ui.chapu.activity.ChaPuDetailsActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuDetailsEditActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.teaman.widget.ProgressView;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Creating a recipe: its fields and infusions, saved and shown in "mine" and on its page. */
@RunWith(RobolectricTestRunner.class)
public class ChaPuDetailsEditActivityTest {

	@Test
	public void aCreatedRecipeWithThreeInfusionsShowsInMineAndOnItsPage() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("chapu21"));
		ChaPuMainActivity main = ChapuScreens.fromDiscoveryTab().get();
		main.findViewById(R.id.createChapuText).performClick();
		// The intent is kept so that receiveResult can later return the editor's result against
		// it.
		Intent toEdit = shadowOf(main).getNextStartedActivity();
		ChaPuDetailsEditActivity edit = Robolectric.buildActivity(ChaPuDetailsEditActivity.class, toEdit).setup()
				.get();
		String name = "三泡白牡丹 " + System.nanoTime();
		((EditText) edit.findViewById(R.id.chapuNameEdit)).setText(name);
		edit.findViewById(R.id.chapuTeaTypeText).performClick();
		((GridView) popup().getContentView().findViewById(R.id.teaTypeGridView)).performItemClick(null, 3, 0);
		// This choice shows on the page as "散茶".
		edit.findViewById(R.id.chapuLooseType).performClick();
		((EditText) edit.findViewById(R.id.chapuBrandEdit)).setText("福鼎");
		// Two taps of the amount's add image lead to the "7克" asserted on the page.
		edit.findViewById(R.id.chapuTeaMeasureAddImage).performClick();
		edit.findViewById(R.id.chapuTeaMeasureAddImage).performClick();
		// Two taps of the infusion count's add image give the "3 泡" and the three infusion rows
		// asserted later.
		edit.findViewById(R.id.chapuTeaNumAddImage).performClick();
		edit.findViewById(R.id.chapuTeaNumAddImage).performClick();
		ListView infusions = edit.findViewById(R.id.chaPuMakeTeaListView);
		// Position 1 is the second infusion, so its settings pop-up is titled "第二泡".
		infusions.performItemClick(null, 1, 0);
		assertEquals("第二泡", ChapuScreens.text(popup().getContentView(), R.id.chapuParameterTitleText));
		// After these two taps the second infusion shows 298秒 where the others show 300秒, so the
		// time drops by 2 seconds.
		popup().getContentView().findViewById(R.id.descImageView).performClick();
		popup().getContentView().findViewById(R.id.descImageView).performClick();
		// Finishing closes this pop-up and keeps its values. The next popup() call then returns
		// the third infusion's pop-up.
		popup().getContentView().findViewById(R.id.chapuParameterSetFinish).performClick();
		infusions.performItemClick(null, 2, 0);
		((ProgressView) popup().getContentView().findViewById(R.id.temperatureProgressView)).setProgress(95);
		popup().getContentView().findViewById(R.id.chapuParameterSetFinish).performClick();
		// title_right2 saves the recipe, and the editor finishing marks a successful save.
		edit.findViewById(R.id.title_right2).performClick();
		AppTestSupport.waitFor(edit::isFinishing);
		assertEquals("茶谱创建成功！", ShadowToast.getTextOfLatestToast());

		// Robolectric does not pass results between activities that are built separately, so the
		// editor's result is delivered by hand. This runs the main screen's onActivityResult.
		shadowOf(main).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		ListView mine = main.findViewById(R.id.myCommonChaPuListView);
		// The wait covers both the adapter being set and the new row arriving.
		AppTestSupport.waitFor(() -> mine.getAdapter() != null && ChapuScreens.rowOf(mine, name) >= 0);
		View row = mine.getAdapter().getView(ChapuScreens.rowOf(mine, name), null, mine);
		// The keywords show the type, then a space, then the brand.
		assertEquals("白茶 福鼎", ChapuScreens.text(row, R.id.itemMyChaPuKeywords));

		ChaPuDetailsActivity page = ChapuScreens.browse(main, mine, name).get();
		assertEquals(name, ChapuScreens.text(page.getWindow().getDecorView(), R.id.chapuNameText));
		View screen = page.getWindow().getDecorView();
		assertEquals("白茶", ChapuScreens.text(screen, R.id.chapuTypeText));
		assertEquals("散茶", ChapuScreens.text(screen, R.id.chapuShapeText));
		assertEquals("福鼎", ChapuScreens.text(screen, R.id.chapuBrandText));
		assertEquals("7克", ChapuScreens.text(screen, R.id.chapuTeaMeasureTextView));
		assertEquals("3 泡", ChapuScreens.text(screen, R.id.chapuTeaNumText));
		ListView shown = page.findViewById(R.id.chaPuMakeTeaListView);
		ListAdapter rows = shown.getAdapter();
		assertEquals(3, rows.getCount());
		// Expected rows: 90 degrees and 300 s everywhere, except the second infusion's 298 s and
		// the third's 95 degrees.
		String[][] expected = { { "第一泡", "90摄氏度", "300秒" }, { "第二泡", "90摄氏度", "298秒" },
				{ "第三泡", "95摄氏度", "300秒" } };
		for (int i = 0; i < 3; i++) {
			View infusion = rows.getView(i, null, shown);
			assertEquals(expected[i][0], ChapuScreens.text(infusion, R.id.itemMakeTeaNumText));
			assertEquals(expected[i][1], ChapuScreens.text(infusion, R.id.itemMakeTeaTemperatureText));
			assertEquals(expected[i][2], ChapuScreens.text(infusion, R.id.itemMakeTeaTimeText));
		}
	}

	@Test
	public void aRecipeWithoutANameOrATypeIsNotSent() throws Exception {
		AppTestSupport.signIn(AppTestSupport.newUser("chapu22"));
		ChaPuMainActivity main = ChapuScreens.fromDiscoveryTab().get();
		main.findViewById(R.id.createChapuText).performClick();
		ChaPuDetailsEditActivity edit = Robolectric
				.buildActivity(ChaPuDetailsEditActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		// With nothing filled in, the name is checked first.
		edit.findViewById(R.id.title_right2).performClick();
		assertEquals("请填写茶谱名！", ShadowToast.getTextOfLatestToast());
		String name = "无类茶谱 " + System.nanoTime();
		((EditText) edit.findViewById(R.id.chapuNameEdit)).setText(name);
		edit.findViewById(R.id.title_right2).performClick();
		// Once a name is given, the missing type is reported next.
		assertEquals("请选择茶的所属分类！", ShadowToast.getTextOfLatestToast());
		// Sleeping and then idling the main looper runs any work the click posted, before the test
		// checks that the editor stayed open and nothing was stored.
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(edit.isFinishing());
		assertNull(AppTestSupport.server().state().find("chapus", "chapuName", name));
	}

	/** The pop-up window shown last. */
	private static PopupWindow popup() {
		// Reads the latest pop-up on every call, so after a new pop-up opens, this returns the new
		// one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
