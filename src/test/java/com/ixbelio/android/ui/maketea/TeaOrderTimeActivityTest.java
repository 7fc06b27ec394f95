/*
 * Reserves a recipe's brewing for later and checks the countdown this starts on the waiting
 * screen. MachineRows.chapu creates a recipe row. The machine list is opened with the extras a
 * recipe's detail page sends, so connecting leads to TeanWaitingPageActivity instead of the brew
 * screen. The reservation screen is built from the waiting screen's started intent, and a delay of
 * 1 h 30 min is picked in its popup and submitted. The server must then hold one active
 * reservation, and the resumed waiting screen must count down from it. The recipe row is removed
 * after the test.
 */
package com.ixbelio.android.ui.maketea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaOrderTimeActivity;
import com.ixbelio.android.ui.maketea.activity.TeanWaitingPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Reserving a recipe's brewing from the waiting screen that a recipe opens on an idle machine. */
@RunWith(RobolectricTestRunner.class)
public class TeaOrderTimeActivityTest {

	private ActivityController<TeaChooseMachineListPageActivity> list;
	private ActivityController<TeanWaitingPageActivity> waiting;
	private ActivityController<TeaOrderTimeActivity> order;
	private JsonObject chapu;

	@After
	public void leave() {
		// Screens are ended newest first, then the recipe row is removed.
		MachineScreens.leave(order, waiting, list);
		if (chapu != null) {
			MachineRows.forget(chapu);
		}
	}

	@Test
	public void aReservationMadeShowsItsTimeLeftOnTheWaitingScreen() throws Exception {
		JsonObject user = AppTestSupport.newUser("baihao1");
		AppTestSupport.signIn(user);
		int deviceId = MachineRows.machineOf(user, "茶室的沏茶器", "room55").get("deviceId").getAsInt();
		chapu = MachineRows.chapu("白毫银针三泡", 85, 60, 90, 120);
		int chapuId = chapu.get("chapuId").getAsInt();
		// as a recipe's detail page opens it to brew that recipe
		list = MachineScreens.machineList(new Intent().putExtra("isFastMode", false)
				.putExtra("fromChapuID", chapuId).putExtra("fromChapuName", "白毫银针三泡"));
		MachineScreens.row((ListView) list.get().findViewById(R.id.last_listview), 0).findViewById(R.id.item)
				.performClick();
		MachineScreens.answerDialog("room55", R.id.connect_machine);
		// Connecting with a recipe's extras starts the waiting screen only after the server
		// answers.
		AppTestSupport.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);

		waiting = MachineScreens.open(TeanWaitingPageActivity.class, shadowOf(list.get()).getNextStartedActivity());
		Button reserve = waiting.get().findViewById(R.id.twp_yyqc_btn);
		assertEquals("茶室的沏茶器", ((TextView) waiting.get().findViewById(R.id.title_tv2)).getText().toString());
		reserve.performClick();
		Intent toOrder = shadowOf(waiting.get()).getNextStartedActivity();
		// The waiting screen passes the recipe's id on to the reservation screen.
		assertEquals(chapuId, toOrder.getIntExtra("chapuId", 0));
		// Paused now so that its resume below reloads the reservation made meanwhile.
		waiting.pause();

		order = MachineScreens.open(TeaOrderTimeActivity.class, toOrder);
		TeaOrderTimeActivity page = order.get();
		assertEquals("白毫银针三泡", ((TextView) page.findViewById(R.id.orderchapu_tv)).getText().toString());
		page.findViewById(R.id.ordertime_layout).performClick();
		// Tapping the time row opens the hour and minute pickers in a popup.
		PopupWindow times = MachineScreens.popup();
		((NumberPicker) times.getContentView().findViewById(R.id.picker)).setValue(1);
		((NumberPicker) times.getContentView().findViewById(R.id.picker_min)).setValue(30);
		// Hour 1 and minute 30 give the label that is checked next.
		times.getContentView().findViewById(R.id.btn_ok).performClick();
		assertEquals("1小时30分钟后", ((TextView) page.findViewById(R.id.ordertime_tv)).getText().toString());
		page.findViewById(R.id.title_right2).performClick();
		// The reservation screen finishes only after the server accepts the reservation.
		AppTestSupport.waitFor(page::isFinishing);
		assertEquals(1, MachineRows.activeReservations(deviceId, chapuId));

		waiting.resume();
		// The waiting button switches from its label to an hh:mm:ss countdown; the test waits
		// until the hour field reads 01.
		AppTestSupport.waitFor(() -> reserve.getText().toString().startsWith("01:"));
		String left = reserve.getText().toString();
		// A few seconds may pass between submitting and reading, so 01:30:00 or any 01:29:ss, for
		// example 01:29:57, is accepted.
		assertTrue("time left of a reservation 1 h 30 min on: " + left,
				left.equals("01:30:00") || left.startsWith("01:29:"));
	}
}
