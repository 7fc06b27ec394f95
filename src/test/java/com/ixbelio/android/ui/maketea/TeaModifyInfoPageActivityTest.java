/*
 * Checks that renaming a machine in its settings screen is saved on the stub server and shows in
 * the list the settings came from. The first row of the list is tapped and the password dialog
 * answered with its modify_info button instead of connect. The list is paused while the settings
 * screen is built from its started intent. After the name is saved, resuming the list must refresh
 * the row to the new name.
 */
package com.ixbelio.android.ui.maketea;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaModifyInfoPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The machine's settings, opened from the password dialog of the machine list. */
@RunWith(RobolectricTestRunner.class)
public class TeaModifyInfoPageActivityTest {

	private ActivityController<TeaChooseMachineListPageActivity> list;
	private ActivityController<TeaModifyInfoPageActivity> settings;

	@After
	public void leave() {
		// The settings screen is ended before the list, in reverse order of opening.
		MachineScreens.leave(settings, list);
	}

	@Test
	public void renamingAMachineShowsTheNewNameInTheList() throws Exception {
		JsonObject user = AppTestSupport.newUser("maojian1");
		AppTestSupport.signIn(user);
		JsonObject machine = MachineRows.machineOf(user, "厨房的沏茶器", "kitchen9");
		int deviceId = machine.get("deviceId").getAsInt();
		list = MachineScreens.machineListFromDiscoveryTab();
		ListView last = list.get().findViewById(R.id.last_listview);
		MachineScreens.row(last, 0).findViewById(R.id.item).performClick();
		MachineScreens.answerDialog("kitchen9", R.id.modify_info);
		// With the right password, modify_info starts the settings screen only after the server
		// answers, so the test waits for the started intent.
		AppTestSupport.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
		// Pausing the list makes the later resume run its resume path, as it would when returning
		// from the settings screen.
		list.pause();

		settings = MachineScreens.open(TeaModifyInfoPageActivity.class, shadowOf(list.get()).getNextStartedActivity());
		TeaModifyInfoPageActivity page = settings.get();
		EditText name = page.findViewById(R.id.name_tv);
		assertEquals("厨房的沏茶器", name.getText().toString());
		// A machine fresh from machineOf shows this colour name.
		assertEquals("竹青", ((TextView) page.findViewById(R.id.color_name)).getText().toString());
		name.setText("茶台的沏茶器");
		page.findViewById(R.id.title_right2).performClick();
		AppTestSupport.waitFor(() -> "茶台的沏茶器".equals(MachineRows.device(deviceId).get("deviceName").getAsString()));
		// Renaming must change only the name: the password and privateFlag 0 stay as they were.
		assertEquals("kitchen9", MachineRows.device(deviceId).get("password").getAsString());
		assertEquals(0, MachineRows.device(deviceId).get("privateFlag").getAsInt());

		// Only the resume reloads the list; the row keeps the old name until then.
		list.resume();
		AppTestSupport.waitFor(() -> "茶台的沏茶器".equals(((TextView) MachineScreens.row(last, 0)
				.findViewById(R.id.machine_name)).getText().toString()));
	}
}
