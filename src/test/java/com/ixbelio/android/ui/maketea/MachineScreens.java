package com.ixbelio.android.ui.maketea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.framework.a.a.MySharedPreferences;
import com.ixbelio.android.APPConstants;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.test.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the make-tea tests do on the screens: open them bound to the service, tap a machine, fill the dialogs. */
final class MachineScreens {

	private MachineScreens() {
	}

	/** The list of machines as the discovery tab's "启茶" opens it for a user who connected a machine before. */
	static ActivityController<TeaChooseMachineListPageActivity> machineListFromDiscoveryTab() throws Exception {
		// With firstEnter false, the discovery tab opens the machine list rather than the
		// first-connection screen.
		MySharedPreferences.getInstance(RuntimeEnvironment.getApplication(), "ConnectMachine").put("firstEnter", false);
		return machineList(fromDiscoveryTab());
	}

	/** What the discovery tab's "启茶" (make tea) entry starts, in the main page the app opens on. */
	static Intent fromDiscoveryTab() {
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		main.get().findViewById(R.id.main_tab_discovery).performClick();
		// Runs pending main-thread work so the tab's content exists before it is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.qicha_layout).performClick();
		// Robolectric records the intent without starting the screen. The main page is then ended
		// so it does not stay alive.
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop().destroy();
		return started;
	}

	/** Builds a make-tea screen (bound to IxbelioService) and waits for its first request to be sent. */
	static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		// The make-tea screens use the service from setup on, so it is bound before they are
		// built.
		AppTestSupport.bindCyberService();
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** The list screen as the discovery tab opens it, once it shows the user's last machine. */
	static ActivityController<TeaChooseMachineListPageActivity> machineList(Intent intent) throws Exception {
		// Setting the class replaces any target, so a bare intent that carries only extras opens
		// the list too.
		intent.setClass(RuntimeEnvironment.getApplication(), TeaChooseMachineListPageActivity.class);
		ActivityController<TeaChooseMachineListPageActivity> list = open(TeaChooseMachineListPageActivity.class,
				intent);
		ListView last = list.get().findViewById(R.id.last_listview);
		// Rows come from the server, so this waits until the last-machine list has at least one.
		AppTestSupport.waitFor(() -> last.getAdapter().getCount() > 0);
		return list;
	}

	/** A row of a machine list as it shows now. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view from its current data; call this
		// again after the data changes.
		return list.getAdapter().getView(position, null, list);
	}

	/** Types into the password field of the dialog on top and taps the button. */
	static Dialog answerDialog(String password, int button) {
		// Takes the latest dialog; the button id must belong to that dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_et)).setText(password);
		dialog.findViewById(button).performClick();
		return dialog;
	}

	/** The pop-up window shown last (e.g. the brewing parameters), or null. */
	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A window already dismissed counts as none, so waiting for a non-null answer waits for
		// one on screen.
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** Ends the screens of a test and forgets the machine it left connected, as leaving the app does. */
	static void leave(ActivityController<?>... screens) {
		for (ActivityController<?> screen : screens) {
			// Null controllers, from a test that failed before opening them, are skipped, as are
			// screens already destroyed.
			if (screen != null && !screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		// These are static and outlive the screens; clearing them keeps the next test from
		// starting with a session.
		IxbelioApplication.getInstance_2().setParam("currentSession", null);
		APPConstants.sTeamanSession = null;
		APPConstants.sRunningState = null;
		APPConstants.sOther_user_connecting = false;
	}
}
