/*
 * Drives the machine list screen through three outcomes of its password dialog against the stub
 * server. The first test types a wrong password and then the right one, ending in the brew screen.
 * The second tries a machine that another user's session holds. The third resets a forgotten
 * password by an SMS code. Each test signs in a fresh user, gives it one machine through
 * MachineRows and reads the list of last machines that MachineScreens waits for. The controllers
 * sit in fields so the @After method can end whichever screens a test opened and clear the static
 * connection state before the next test.
 */
package com.ixbelio.android.ui.maketea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.framework.a.a.MySharedPreferences;
import com.google.gson.JsonObject;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaResetPwdPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeanStartPageActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking the last machine from the list the discovery tab opens, with its password, or resetting a forgotten one. */
@RunWith(RobolectricTestRunner.class)
public class TeaChooseMachineListPageActivityTest {

	/**
	 * Assigned by every test here; MachineScreens.leave skips a null controller.
	 */
	private ActivityController<TeaChooseMachineListPageActivity> list;
	/**
	 * Only the reset test assigns this, so in the other tests it stays null.
	 */
	private ActivityController<TeaResetPwdPageActivity> reset;

	/**
	 * Runs after each test, passed or failed, so a session left connected by a failing assertion
	 * does not carry over through APPConstants' static fields.
	 */
	@After
	public void leave() {
		MachineScreens.leave(list, reset);
	}

	@Test
	public void aWrongPasswordShowsTheMessageAndTheRightOneOpensTheBrewScreen() throws Exception {
		JsonObject user = AppTestSupport.newUser("tieguanyin1");
		AppTestSupport.signIn(user);
		JsonObject machine = MachineRows.machineOf(user, "书房的沏茶器", "study42");
		// With firstEnter false, the discovery tab's entry starts the machine list. Without it,
		// that entry starts TeaFindNewMachinePageActivity, as TeaFindNewMachinePageActivityTest
		// shows. The test inlines machineListFromDiscoveryTab so it can check the intent in
		// between.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "ConnectMachine").put("firstEnter", false);
		Intent makeTea = MachineScreens.fromDiscoveryTab();
		// Checked before machineList calls setClass on the same intent, so the assertion sees the
		// class the app itself chose.
		assertEquals(TeaChooseMachineListPageActivity.class.getName(), makeTea.getComponent().getClassName());
		list = MachineScreens.machineList(makeTea);
		ListView last = list.get().findViewById(R.id.last_listview);
		View row = MachineScreens.row(last, 0);
		assertEquals("书房的沏茶器", ((TextView) row.findViewById(R.id.machine_name)).getText().toString());
		// A machine that the list has just loaded starts out shown as not connected.
		assertEquals("未连接", ((TextView) row.findViewById(R.id.machine_status_tv)).getText().toString());

		row.findViewById(R.id.item).performClick();
		// study24 differs from the password study42 given to machineOf, so the connect fails. The
		// dialog's decor view is kept because the same dialog stays up for the second attempt.
		View dialog = MachineScreens.answerDialog("study24", R.id.connect_machine).getWindow().getDecorView();
		AppTestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The forget-password layout becomes visible only after a failed attempt; the reset test
		// relies on it.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.forget_password_layout).getVisibility());

		// answerDialog takes the latest dialog, which is still the one from the first attempt.
		MachineScreens.answerDialog("study42", R.id.connect_machine);
		// The server answers asynchronously; the parameter popup appears only once the connect
		// succeeds.
		AppTestSupport.waitFor(() -> MachineScreens.popup() != null);
		PopupWindow parameters = MachineScreens.popup();
		assertEquals("设置参数", ((TextView) parameters.getContentView().findViewById(R.id.chapuParameterTitleText))
				.getText().toString());
		// Finishing with the popup's values unchanged starts the brew screen with the defaults
		// asserted below.
		parameters.getContentView().findViewById(R.id.chapuParameterSetFinish).performClick();

		Intent brew = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(TeanStartPageActivity.class.getName(), brew.getComponent().getClassName());
		// fromPageID 1, water temperature 90 and time 180 are what the list passes when the
		// defaults are kept; TeanStartPageActivityTest relies on the same 90 °C and 180 s.
		assertEquals(1, brew.getIntExtra("fromPageID", 0));
		assertEquals(90, brew.getIntExtra("teamWarter", 0));
		assertEquals(180, brew.getIntExtra("teamTime", 0));
		// The server must now hold an open session for this device and this user.
		assertTrue(MachineRows.sessionOpen(machine.get("deviceId").getAsInt(), user.get("userId").getAsString()));
	}

	@Test
	public void aMachineInAnotherUsersSessionIsRefusedAndShownAsTaken() throws Exception {
		JsonObject user = AppTestSupport.newUser("tieguanyin3");
		AppTestSupport.signIn(user);
		JsonObject machine = MachineRows.machineOf(user, "茶亭的沏茶器", "ting33");
		ServerState state = AppTestSupport.server().state();
		// Rows are added under the state's own lock, the same lock that the tests take when they
		// read the state directly.
		synchronized (state) {
			JsonObject other = new JsonObject();
			// The row names the user's machine but the user id of a second, freshly created user,
			// so the machine counts as taken by someone else.
			other.addProperty("sessionId", "other-" + machine.get("deviceId").getAsInt());
			other.addProperty("deviceId", machine.get("deviceId").getAsInt());
			other.addProperty("userId", AppTestSupport.newUser("tieguanyin4").get("userId").getAsString());
			other.addProperty("openedAt", System.currentTimeMillis());
			state.table("deviceSessions").add(other);
		}
		list = MachineScreens.machineListFromDiscoveryTab();
		ListView last = list.get().findViewById(R.id.last_listview);

		MachineScreens.row(last, 0).findViewById(R.id.item).performClick();
		MachineScreens.answerDialog("ting33", R.id.connect_machine);
		// Even the right password is refused while the other session exists.
		AppTestSupport.waitFor(() -> "设备已被其他用户占用".equals(ShadowToast.getTextOfLatestToast()));
		// The row is rendered again through getView so its status text reflects the refusal; the
		// expected text comes from the other_user_connecting string resource.
		assertEquals(list.get().getString(R.string.other_user_connecting),
				((TextView) MachineScreens.row(last, 0).findViewById(R.id.machine_status_tv)).getText().toString());
	}

	@Test
	public void aForgottenPasswordIsResetToTheFactoryOneByAnSmsCode() throws Exception {
		JsonObject user = AppTestSupport.newUser("tieguanyin2");
		AppTestSupport.signIn(user);
		JsonObject machine = MachineRows.machineOf(user, "茶室的沏茶器", "room77");
		list = MachineScreens.machineListFromDiscoveryTab();
		MachineScreens.row(list.get().findViewById(R.id.last_listview), 0).findViewById(R.id.item).performClick();
		// room78 is not the machine's password room77, so the dialog fails and shows the
		// forget-password link.
		View dialog = MachineScreens.answerDialog("room78", R.id.connect_machine).getWindow().getDecorView();
		// This waits on the link's visibility instead of the toast, since only the link is used
		// next.
		AppTestSupport.waitFor(() -> dialog.findViewById(R.id.forget_password_layout).getVisibility() == View.VISIBLE);

		dialog.findViewById(R.id.forget_password_bt).performClick();
		// The forget button starts the reset screen with the machine's deviceId as an extra.
		Intent forgot = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(machine.get("deviceId").getAsInt(), forgot.getIntExtra("deviceId", 0));
		// Robolectric only records started activities, so the test builds the reset screen itself
		// from that intent.
		reset = MachineScreens.open(TeaResetPwdPageActivity.class, forgot);
		String phone = user.get("phone").getAsString();
		((EditText) reset.get().findViewById(R.id.regphone)).setText(phone);
		reset.get().findViewById(R.id.btngetsms).performClick();
		ServerState state = AppTestSupport.server().state();
		// The SMS code is never shown on screen; it is read back from the server's deviceSms row
		// for this phone once the request has arrived.
		AppTestSupport.waitFor(() -> state.find("deviceSms", "phone", phone) != null);
		((EditText) reset.get().findViewById(R.id.sms)).setText(state.find("deviceSms", "phone", phone).get("code")
				.getAsString());
		// title_right2 submits the phone number and code.
		reset.get().findViewById(R.id.title_right2).performClick();

		// The success text appears inside a dialog, so the test searches the latest dialog's views
		// for it instead of reading a toast.
		AppTestSupport.waitFor(() -> {
			ArrayList<View> shown = new ArrayList<View>();
			ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(shown, "密码重置成功",
					View.FIND_VIEWS_WITH_TEXT);
			return !shown.isEmpty();
		});
		// After the reset, the machine's password must equal the factoryPassword of device type 1
		// in the server state.
		assertEquals(state.find("deviceTypes", "deviceType", 1).get("factoryPassword").getAsString(),
				machine.get("password").getAsString());
	}
}
