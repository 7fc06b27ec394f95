/*
 * Covers the first connection of a machine that no user owns yet. With no firstEnter preference
 * stored, the discovery tab's entry starts the new-machine screen. The test puts the emulated
 * phone on the Wi-Fi network from MachineRows.network and types that network's password into the
 * first dialog. It waits for the search to list the new machine and connects to it. It then checks
 * the stub server for an open session and the network's ssid on the device, and the local
 * preferences for a saved firstEnter of false.
 */
package com.ixbelio.android.ui.maketea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.a.a.MySharedPreferences;
import com.google.gson.JsonObject;
import com.ixbelio.android.ui.maketea.activity.TeaFindNewMachinePageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** First use: the phone's Wi-Fi password configures the new machine, which is then found and connected. */
@RunWith(RobolectricTestRunner.class)
public class TeaFindNewMachinePageActivityTest {

	/**
	 * May stay null if the test fails early; MachineScreens.leave skips null controllers.
	 */
	private ActivityController<TeaFindNewMachinePageActivity> find;

	@After
	public void leave() {
		MachineScreens.leave(find);
	}

	@Test
	public void firstUseFindsTheNewMachineAndOpensASession() throws Exception {
		JsonObject user = AppTestSupport.newUser("longjing9");
		AppTestSupport.signIn(user);
		JsonObject network = MachineRows.network("wifi-pass1");
		JsonObject machine = MachineRows.newMachine();
		// The Wi-Fi state is set before any screen is built, so everything the screens read of the
		// network already shows this ssid.
		onWifi(network.get("ssid").getAsString());

		Intent makeTea = MachineScreens.fromDiscoveryTab();
		assertEquals(TeaFindNewMachinePageActivity.class.getName(), makeTea.getComponent().getClassName());
		find = MachineScreens.open(TeaFindNewMachinePageActivity.class, makeTea);
		TeaFindNewMachinePageActivity page = find.get();
		assertEquals("首次连接", ((TextView) page.findViewById(R.id.title_tv2)).getText().toString());
		View start = page.findViewById(R.id.first_find_bt);
		// The start button appears asynchronously, so the test waits for it instead of tapping at
		// once.
		AppTestSupport.waitFor(() -> start.getVisibility() == View.VISIBLE);
		start.performClick();
		// The first dialog takes the Wi-Fi password and its button is find_machine rather than
		// connect_machine; the search bar shows while it searches.
		MachineScreens.answerDialog("wifi-pass1", R.id.find_machine);
		assertEquals(View.VISIBLE, page.findViewById(R.id.sousuo_bar).getVisibility());

		ListView found = page.findViewById(R.id.new_listview);
		AppTestSupport.waitFor(() -> found.getAdapter().getCount() > 0);
		View row = MachineScreens.row(found, 0);
		assertEquals(machine.get("deviceName").getAsString(),
				((TextView) row.findViewById(R.id.machine_name)).getText().toString());
		row.findViewById(R.id.item).performClick();
		// Tapping a found machine hides the search bar before the password dialog opens.
		assertEquals(View.GONE, page.findViewById(R.id.sousuo_bar).getVisibility());
		// The password for the new machine is the fixed 123456; the test does not take it from the
		// machine row.
		MachineScreens.answerDialog("123456", R.id.connect_machine);

		AppTestSupport.waitFor(() -> MachineScreens.popup() != null);
		assertEquals("设置参数", ((TextView) MachineScreens.popup().getContentView()
				.findViewById(R.id.chapuParameterTitleText)).getText().toString());
		int deviceId = machine.get("deviceId").getAsInt();
		assertTrue(MachineRows.sessionOpen(deviceId, user.get("userId").getAsString()));
		// Configuring the machine must store the phone's ssid on the device row.
		assertEquals(network.get("ssid").getAsString(), MachineRows.device(deviceId).get("ssid").getAsString());
		Context app = RuntimeEnvironment.getApplication();
		// The default passed is true, so the assertion fails unless the screen actually wrote
		// false.
		assertFalse(MySharedPreferences.getInstance(app, "ConnectMachine").getBoolean("firstEnter", true));
	}

	/** The phone is on this Wi-Fi network. */
	private static void onWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are: detailed state CONNECTED, type Wi-Fi, subtype 0, available, state
		// CONNECTED. Connectivity checks therefore see an active, usable Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The ssid lives on the WifiManager's connection info, separate from the connectivity
		// state above, so both shadows have to be set.
		shadowOf(wifi).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}
}
