/*
 * Adjusts a recipe from the brew screen. A user with machine "table6" opens another user's
 * two-infusion oolong recipe from the discovery tab's recipe screen and prepares to brew it. "调整"
 * opens the adjusting screen, where adding an infusion and editing one turns the recipe into a
 * temporary three-infusion copy owned by this user, while the original stays unchanged. Adjusting
 * again removes one infusion from the same temporary recipe, and brewing sends it to the machine.
 * adjust and back share the field toCompile, so each back must follow the adjust whose intent it
 * answers.
 */
package com.ixbelio.android.ui.chapu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.chapu.activity.ChaPuCompileActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.maketea.MachineRows;
import com.ixbelio.android.ui.maketea.activity.TeanStartPageActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adjusting a recipe on the brew screen: kept as a temporary recipe, changed again, and brewed. */
@RunWith(RobolectricTestRunner.class)
public class ChaPuCompileActivityTest {

	private final List<ActivityController<?>> machineScreens = new ArrayList<>();
	/** What the brew screen started last for its result (the adjusting screen). */
	private Intent toCompile;

	@After
	public void leave() {
		ChapuScreens.leave(machineScreens);
	}

	@Test
	public void anAdjustedRecipeIsKeptAsATemporaryOneAndBrewed() throws Exception {
		JsonObject me = AppTestSupport.newUser("chapu51");
		AppTestSupport.signIn(me);
		int deviceId = MachineRows.machineOf(me, "茶台的沏茶器", "table6").get("deviceId").getAsInt();
		String name = "正岩水仙 " + System.nanoTime();
		// The recipe belongs to a second user, so the adjustment has to produce a temporary copy
		// for me instead of changing this recipe.
		int chapuId = ChapuScreens.recipe(AppTestSupport.newUser("chapu52"), 3, name, new int[] { 100, 20 },
				new int[] { 100, 30 }).get("chapuId").getAsInt();
		ChaPuMainActivity main = ChapuScreens.fromDiscoveryTab().get();
		TeanStartPageActivity brew = ChapuScreens.brewScreen(
				ChapuScreens.browse(main, ChapuScreens.tab(main, "乌龙茶"), name).get(), "table6", machineScreens).get();
		AppTestSupport.waitFor(() -> name.equals(ChapuScreens.text(brew.getWindow().getDecorView(), R.id.tsp_left_tv)));

		ChaPuCompileActivity compile = adjust(brew);
		assertEquals(name, ((EditText) compile.findViewById(R.id.chapuNameEdit)).getText().toString());
		assertFalse(compile.findViewById(R.id.chapuNameEdit).isEnabled());
		// Adds an infusion, then opens item 1 of the infusion list, clicks descImageView five
		// times in its popup, and closes it. The expected result is [[100,20],[100,25],[90,300]]:
		// the second infusion drops from 30 to 25, one per click, and the added infusion is
		// [90,300].
		compile.findViewById(R.id.chapuTeaNumAddImage).performClick();
		((ListView) compile.findViewById(R.id.chaPuMakeTeaListView)).performItemClick(null, 1, 0);
		for (int i = 0; i < 5; i++) {
			popup().getContentView().findViewById(R.id.descImageView).performClick();
		}
		popup().getContentView().findViewById(R.id.chapuParameterSetFinish).performClick();
		compile.findViewById(R.id.title_right2).performClick();
		AppTestSupport.waitFor(compile::isFinishing);
		assertEquals("临时茶谱创建成功！", ShadowToast.getTextOfLatestToast());
		// back returns the "tempChapuId" from the result; that row must be marked isTemp 1 and
		// belong to me.
		int tempId = back(brew, compile);
		JsonObject temp = AppTestSupport.server().state().find("chapus", "chapuId", tempId);
		assertEquals(1, temp.get("isTemp").getAsInt());
		assertEquals(me.get("userId").getAsInt(), temp.get("userId").getAsInt());
		assertEquals("[[100,20],[100,25],[90,300]]", infusions(temp));
		assertEquals("[[100,20],[100,30]]", infusions(AppTestSupport.server().state().find("chapus", "chapuId", chapuId)));

		// The second adjust opens on the temporary recipe. Removing one infusion and saving
		// updates that recipe in place, so the same id comes back.
		ChaPuCompileActivity again = adjust(brew);
		again.findViewById(R.id.chapuTeaNumSubstractImage).performClick();
		again.findViewById(R.id.title_right2).performClick();
		AppTestSupport.waitFor(again::isFinishing);
		assertEquals("修改茶谱成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(tempId, back(brew, again));
		// temp is the row object read earlier; the assertion expects it to reflect the second
		// save.
		assertEquals("[[100,20],[100,25]]", infusions(temp));

		Button start = brew.findViewById(R.id.tsp_ljqc_btn);
		start.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms the start dialog. Once the button reads "停止", the machine row is expected to
		// hold tempId with makeTimes 2.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "停止".equals(start.getText().toString()));
		ServerState state = AppTestSupport.server().state();
		synchronized (state) {
			JsonObject machine = state.find("machines", "deviceId", deviceId);
			assertEquals(tempId, machine.get("chapuId").getAsInt());
			assertEquals(2, machine.get("makeTimes").getAsInt());
		}
	}

	/** "调整" on the brew screen: the adjusting screen with the recipe being brewed. */
	private ChaPuCompileActivity adjust(TeanStartPageActivity brew) throws Exception {
		brew.findViewById(R.id.start_titleRight).performClick();
		// peek leaves the started intent in place, so the wait can run until the brew screen
		// starts the adjusting screen, and get then takes it.
		AppTestSupport.waitFor(() -> shadowOf(brew).peekNextStartedActivity() != null);
		toCompile = shadowOf(brew).getNextStartedActivity();
		return Robolectric.buildActivity(ChaPuCompileActivity.class, toCompile).setup().get();
	}

	/** Hands the adjusting screen's result back to the brew screen; the recipe id it brews with now. */
	private int back(TeanStartPageActivity brew, ChaPuCompileActivity compile) {
		shadowOf(brew).receiveResult(toCompile,
				shadowOf(compile).getResultCode(), shadowOf(compile).getResultIntent());
		// Reads the id from the adjusting screen's result intent, or 0 if the extra is absent.
		return shadowOf(compile).getResultIntent().getIntExtra("tempChapuId", 0);
	}

	/** A recipe's infusions of the stand-in as [[temp,dura],...]. */
	private static String infusions(JsonObject chapu) throws Exception {
		// Reads the "parameter" array under the state's lock. The length check adds a comma before
		// every entry but the first; for example, two entries give "[[100,20],[100,30]]".
		synchronized (AppTestSupport.server().state()) {
			StringBuilder s = new StringBuilder("[");
			for (com.google.gson.JsonElement p : chapu.getAsJsonArray("parameter")) {
				JsonObject infusion = p.getAsJsonObject();
				s.append(s.length() > 1 ? "," : "").append("[").append(infusion.get("temp").getAsInt()).append(",")
						.append(infusion.get("dura").getAsInt()).append("]");
			}
			return s.append("]").toString();
		}
	}

	private static PopupWindow popup() {
		// Returns the most recently shown popup, so it must be read after the click that opens it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
