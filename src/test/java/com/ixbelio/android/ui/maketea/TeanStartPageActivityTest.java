/*
 * Checks the brew screen reached by connecting from the machine list and keeping the parameter
 * popup's values of 90 °C and 180 s. In the first test, starting a brew after the confirmation
 * dialog shows a falling countdown and sets the machine's work state on the stub server to 1.
 * Stopping brings the button, label, countdown and work state back. The second test sends the
 * close-system-dialogs broadcast with reason homekey. It expects the server session to close, both
 * screens to finish and the app's currentSession to be cleared. openBrewScreen does the shared
 * setup and fills the two fields that @After ends.
 */
package com.ixbelio.android.ui.maketea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeanStartPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.test.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Brewing by hand with the temperature and time of the parameter dialog, then stopping; leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class TeanStartPageActivityTest {

	private ActivityController<TeaChooseMachineListPageActivity> list;
	private ActivityController<TeanStartPageActivity> brew;

	@After
	public void leave() {
		// The brew screen is ended before the list it was started from.
		MachineScreens.leave(brew, list);
	}

	@Test
	public void brewingByHandShowsTheCountdownFallingAndStopReturnsTheMachineToIdle() throws Exception {
		int deviceId = openBrewScreen("dahongpao1", "客厅的沏茶器", "hall77");
		TeanStartPageActivity page = brew.get();
		Button start = page.findViewById(R.id.tsp_ljqc_btn);
		TextView time = page.findViewById(R.id.surplus_time);
		assertEquals("沏茶", start.getText().toString());
		assertEquals("客厅的沏茶器", text(page, R.id.start_titleCon));
		assertEquals("90°C", text(page, R.id.temperature_tv));

		// The first tap only opens the confirmation alert; brewing starts on its positive button.
		start.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请确认茶壶中已没有茶汤！", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.waitFor(() -> "停止".equals(start.getText().toString()));
		assertEquals("沏茶中", text(page, R.id.tsp_left_tv));
		// The countdown starts from the 180 s set and may have moved before it is read, so any
		// value from 171 to 180 passes.
		int first = seconds(time);
		assertTrue("countdown from the 180 s set: " + first, first > 170 && first <= 180);
		// Waiting for a strictly smaller value proves the countdown runs and is not just
		// displayed.
		AppTestSupport.waitFor(() -> seconds(time) < first);
		// While brewing, the server's work state for the machine is 1.
		assertEquals(1, MachineRows.work(deviceId));

		// The same button now reads 停止 and stops the brew.
		start.performClick();
		AppTestSupport.waitFor(() -> "沏茶".equals(start.getText().toString()));
		assertEquals("00:00", time.getText().toString());
		assertEquals("准备", text(page, R.id.tsp_left_tv));
		assertEquals(0, MachineRows.work(deviceId));
	}

	@Test
	public void theHomeKeyClosesTheSessionAndTheMakeTeaScreens() throws Exception {
		int deviceId = openBrewScreen("dahongpao2", "阳台的沏茶器", "balcony3");
		// The signed-in user's id comes from UserCache, since openBrewScreen does not return the
		// user.
		String userId = String.valueOf(UserCache.getInstance().getUserLoginInfo().getUserId());
		assertTrue(MachineRows.sessionOpen(deviceId, userId));

		// Sent from the brew screen with reason homekey, the extra the close-system-dialogs
		// broadcast carries when Home is pressed.
		brew.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		AppTestSupport.waitFor(() -> !MachineRows.sessionOpen(deviceId, userId));
		assertTrue(brew.get().isFinishing());
		assertTrue(list.get().isFinishing());
		// Leaving must also clear the session the app kept in its parameters.
		assertNull(IxbelioApplication.getInstance_2().getParam("currentSession"));
	}

	/**
	 * A new user's machine picked from the list of the discovery tab, its password typed, the parameters of the
	 * dialog kept (90 °C, 180 s): the brew screen, once it shows the idle machine. Answers the machine's id.
	 */
	private int openBrewScreen(String userPassword, String machineName, String machinePassword) throws Exception {
		// The userPassword argument is what newUser receives; machinePassword is both the
		// machine's password and the one typed.
		JsonObject user = AppTestSupport.newUser(userPassword);
		AppTestSupport.signIn(user);
		int deviceId = MachineRows.machineOf(user, machineName, machinePassword).get("deviceId").getAsInt();
		list = MachineScreens.machineListFromDiscoveryTab();
		MachineScreens.row((ListView) list.get().findViewById(R.id.last_listview), 0).findViewById(R.id.item)
				.performClick();
		MachineScreens.answerDialog(machinePassword, R.id.connect_machine);
		AppTestSupport.waitFor(() -> MachineScreens.popup() != null);
		// Finishing the popup unchanged keeps the 90 °C and 180 s defaults that the first test
		// asserts.
		MachineScreens.popup().getContentView().findViewById(R.id.chapuParameterSetFinish).performClick();

		// The list started the brew screen; the test builds it from that intent after binding the
		// service.
		brew = MachineScreens.open(TeanStartPageActivity.class, shadowOf(list.get()).getNextStartedActivity());
		// The label reads 准备 once the screen has loaded the idle machine, which makes it safe to
		// start a brew.
		AppTestSupport.waitFor(() -> "准备".equals(text(brew.get(), R.id.tsp_left_tv)));
		return deviceId;
	}

	/** The countdown shown, mm:ss, in seconds. */
	private static int seconds(TextView time) {
		// For example, 02:55 gives 2 × 60 + 55 = 175. A text without a colon throws
		// ArrayIndexOutOfBoundsException, and one that is not a number throws
		// NumberFormatException.
		String[] mmss = time.getText().toString().split(":");
		return Integer.parseInt(mmss[0]) * 60 + Integer.parseInt(mmss[1]);
	}

	private static String text(TeanStartPageActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
