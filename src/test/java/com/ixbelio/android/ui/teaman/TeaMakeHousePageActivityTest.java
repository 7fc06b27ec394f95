/*
 * Exercises the older brew flow from MakeTeaIndexPageActivity: the machines list, connecting with
 * a password, picking a tea model, then brewing, stopping, reserving or renaming. Robolectric only
 * records started activities, so next() waits for each screen's started intent, checks its class
 * and builds the next screen itself after binding the service. Work in these screens is posted to
 * the main looper and answered by the stub server, so the waits idle the main looper inside their
 * conditions. openHouse clears the app's currentSession before building, so each test starts
 * unconnected. Server rows are read under the state's lock.
 */
package com.ixbelio.android.ui.teaman;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.activity.MakeTeaIndexPageActivity;
import com.ixbelio.android.ui.maketea.MachineRows;
import com.ixbelio.android.ui.teaman.activity.TeaMakeHousePageActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeModelActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeingActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeingBeginActivity;
import com.ixbelio.android.ui.teaman.activity.TeaMakeingSetTimeActivity;
import com.ixbelio.android.ui.teaman.activity.TeaModifySetNameActivity;
import com.ixbelio.android.ui.teaman.activity.TeaQueryOrderActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.test.AppTestSupport;
import com.zenrodor.ixbelio.android.ui.TeaSetSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The older brew flow from MakeTeaIndexPageActivity: my machines, connect, a tea model, brewing. */
@RunWith(RobolectricTestRunner.class)
public class TeaMakeHousePageActivityTest {

	@Test
	public void connectingToMyMachineAndBrewingAGreenTeaHeatsTheMachineToItsTemperature() throws Exception {
		JsonObject user = AppTestSupport.newUser("longjing1");
		AppTestSupport.signIn(user);
		ServerState state = AppTestSupport.server().state();
		int deviceId = MachineRows.machineOf(user, "茶室的沏茶器", "chashi7").get("deviceId").getAsInt();
		ActivityController<TeaMakeHousePageActivity> house = openHouse();
		// connect returns the machines list view so the row's name can be read after connecting.
		ListView machines = connect(house, "chashi7");
		assertEquals("茶室的沏茶器", ((TextView) machines.getAdapter().getView(0, null, machines)
				.findViewById(R.id.tea_set_name)).getText().toString());

		// begin brews the first tea model that firstTea picks.
		begin(firstTea(house));
		int id = deviceId;
		// Work state 1 on the server means the brew request has reached the machine.
		AppTestSupport.waitFor(() -> MachineRows.work(id) == 1);
		synchronized (state) {
			// The first tea model sets the machine's brewing temperature to 80.
			assertEquals(80, state.find("machines", "deviceId", id).get("makeTemp").getAsInt());
		}
	}

	@Test
	public void stoppingABrewReturnsTheMachineToIdle() throws Exception {
		JsonObject user = AppTestSupport.newUser("tingzhi1");
		AppTestSupport.signIn(user);
		int deviceId = MachineRows.machineOf(user, "书房的沏茶器", "shufang2").get("deviceId").getAsInt();
		ActivityController<TeaMakeHousePageActivity> house = openHouse();
		connect(house, "shufang2");
		Activity brewing = begin(firstTea(house));
		TextView left = brewing.findViewById(R.id.surplus_time);
		// The remaining time stays empty until the screen's posted updates run, so the main looper
		// is idled on every check.
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return left.getText().length() > 0;
		});

		// Stopping must bring the server's work state to 0 and finish the brewing screen.
		brewing.findViewById(R.id.stop).performClick();
		AppTestSupport.waitFor(() -> MachineRows.work(deviceId) == 0);
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return brewing.isFinishing();
		});
		// The brewing screen reports the stop to its caller with the FINISH result code.
		assertEquals(TeaMakeingBeginActivity.FINISH, shadowOf(brewing).getResultCode());
	}

	@Test
	public void aReservationMadeForMidnightShowsInTheOrdersAndIsCancelledThere() throws Exception {
		JsonObject user = AppTestSupport.newUser("yuyue1");
		AppTestSupport.signIn(user);
		ServerState state = AppTestSupport.server().state();
		int deviceId = MachineRows.machineOf(user, "客厅的沏茶器", "keting3").get("deviceId").getAsInt();
		ActivityController<TeaMakeHousePageActivity> house = openHouse();
		connect(house, "keting3");
		Activity making = firstTea(house);
		// The order button of the brew screen opens the orders screen.
		making.findViewById(R.id.order).performClick();
		Activity order = next(making, TeaQueryOrderActivity.class);
		order.findViewById(R.id.title_right2).performClick();
		// The request is peeked, not taken, before next() consumes it. It is needed later to hand
		// the set-time screen's result back through receiveResult, since separately built screens
		// do not pass results to each other.
		Intent request = shadowOf(order).peekNextStartedActivityForResult().intent;
		Activity setTime = next(order, TeaMakeingSetTimeActivity.class);
		// Tapping the time opens the hour and minute pickers in a popup.
		setTime.findViewById(R.id.time_tv).performClick();
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((NumberPicker) picker.getContentView().findViewById(R.id.picker)).setValue(23);
		((NumberPicker) picker.getContentView().findViewById(R.id.picker_min)).setValue(29);
		// Hour 23 and minute 29 are picked; the row below is expected to show 00:30 of the next
		// day.
		picker.getContentView().findViewById(R.id.btn_ok).performClick();
		setTime.findViewById(R.id.sure_button).performClick();
		AppTestSupport.waitFor(setTime::isFinishing);
		// The set-time screen's result code and intent are delivered to the orders screen, as
		// returning from it would.
		shadowOf(order).receiveResult(request, shadowOf(setTime).getResultCode(), shadowOf(setTime).getResultIntent());

		ListView orders = order.findViewById(R.id.tea_set_list);
		// The orders screen reloads from the server; exactly one reservation must appear.
		AppTestSupport.waitFor(() -> orders.getAdapter().getCount() == 1);
		// The expected time is today plus one day, with hour 0 and minute 30, in the default time
		// zone. Seconds keep the current value, but the format drops them.
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 30);
		View row = orders.getAdapter().getView(0, null, orders);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(midnight.getTime()),
				((TextView) row.findViewById(R.id.tea_set_name)).getText().toString());
		row.findViewById(R.id.cancel_order_tv).performClick();
		// Cancelling must empty both the list and the server's reservations for this device.
		AppTestSupport.waitFor(() -> orders.getAdapter().getCount() == 0);
		synchronized (state) {
			assertEquals(0, state.table("reservations").stream()
					.filter(r -> r.get("deviceId").getAsInt() == deviceId).count());
		}
	}

	@Test
	public void aNewNameGivenInTheMachineSettingsShowsInMyMachines() throws Exception {
		JsonObject user = AppTestSupport.newUser("mingzi1");
		AppTestSupport.signIn(user);
		ServerState state = AppTestSupport.server().state();
		int deviceId = MachineRows.machineOf(user, "厨房的沏茶器", "chufang5").get("deviceId").getAsInt();
		ActivityController<TeaMakeHousePageActivity> house = openHouse();
		ListView machines = connect(house, "chufang5");
		// Connecting starts the tea model screen. It is built here only to consume that intent, so
		// that the next next() on the house sees the settings screen.
		next(house.get(), TeaMakeModelActivity.class);
		// The settings area inside a row opens the machine's settings, separate from tapping the
		// row itself.
		machines.getAdapter().getView(0, null, machines).findViewById(R.id.set_rl).performClick();
		Activity settings = next(house.get(), TeaSetSetActivity.class);
		settings.findViewById(R.id.tea_set_name_ll).performClick();
		Activity rename = next(settings, TeaModifySetNameActivity.class);
		assertEquals("厨房的沏茶器", ((EditText) rename.findViewById(R.id.name_et)).getText().toString());
		((EditText) rename.findViewById(R.id.name_et)).setText("书房的沏茶器");
		rename.findViewById(R.id.title_right2).performClick();
		// The new name must reach the server's devices row before the house is restarted.
		AppTestSupport.waitFor(() -> {
			synchronized (state) {
				return "书房的沏茶器".equals(state.find("devices", "deviceId", deviceId).get("deviceName").getAsString());
			}
		});
		// Running the house through stop and restart, as returning from settings does, makes it
		// reload the list.
		house.pause().stop().restart().resume();
		AppTestSupport.waitFor(() -> "书房的沏茶器".equals(((TextView) machines.getAdapter()
				.getView(0, null, machines).findViewById(R.id.tea_set_name)).getText().toString()));
	}

	/** The machines screen as MakeTeaIndexPageActivity's "连接茶机" opens it. */
	static ActivityController<TeaMakeHousePageActivity> openHouse() {
		// Cleared first so that a session from an earlier test does not make the screens start
		// connected.
		IxbelioApplication.getInstance_2().setParam("currentSession", null);
		AppTestSupport.bindCyberService();
		ActivityController<MakeTeaIndexPageActivity> index = Robolectric.buildActivity(MakeTeaIndexPageActivity.class).setup();
		index.get().findViewById(R.id.maketeaindexpage_connect_teamachine).performClick();
		Intent started = shadowOf(index.get()).getNextStartedActivity();
		// The connect button must lead to TeaMakeHousePageActivity.
		assertEquals(TeaMakeHousePageActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(TeaMakeHousePageActivity.class, started).setup();
	}

	/** Waits for my machines, taps the first and gives its password. */
	static ListView connect(ActivityController<TeaMakeHousePageActivity> house, String password) throws Exception {
		ListView machines = house.get().findViewById(R.id.tea_set_list);
		// Waits for more than one row, idling the main looper on each check so that posted list
		// updates run.
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return machines.getAdapter().getCount() > 1;
		});
		// performItemClick with a null view, position 0 and id 0 calls the list's item listener
		// directly.
		machines.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_et)).setText(password);
		// The older dialog confirms with btn_ok, not connect_machine as in the newer flow.
		dialog.findViewById(R.id.btn_ok).performClick();
		return machines;
	}

	/** Picks the first tea model that the connected machine offers: the brew screen for it. */
	static Activity firstTea(ActivityController<TeaMakeHousePageActivity> house) throws Exception {
		Activity model = next(house.get(), TeaMakeModelActivity.class);
		GridView teas = model.findViewById(R.id.gridview);
		// The adapter is set only after loading, so it is checked for null before counting exactly
		// three tea models.
		AppTestSupport.waitFor(() -> teas.getAdapter() != null && teas.getAdapter().getCount() == 3);
		teas.performItemClick(null, 0, 0);
		return next(model, TeaMakeingActivity.class);
	}

	/** Starts brewing now (the brew screen's "begin", confirmed): the brewing screen. */
	static Activity begin(Activity making) throws Exception {
		making.findViewById(R.id.begin).performClick();
		// begin opens a confirmation dialog; brewing starts only on its btn_ok.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		return next(making, TeaMakeingBeginActivity.class);
	}

	/** Builds the screen that the activity started last, checking its class. */
	static Activity next(Activity from, Class<? extends Activity> screen) throws Exception {
		// Idling the looper lets posted startActivity calls run. Peeking leaves the intent queued
		// for getNextStartedActivity below.
		AppTestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			Intent peek = shadowOf(from).peekNextStartedActivity();
			return peek != null;
		});
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Every screen is built with the service bound, as open in MachineScreens does.
		AppTestSupport.bindCyberService();
		// setup takes the new screen through create, start and resume, so its views and first
		// requests are ready.
		return Robolectric.buildActivity(screen, started).setup().get();
	}
}
