package com.ixbelio.android.ui.chapu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.framework.a.a.MySharedPreferences;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuDetailsActivity;
import com.ixbelio.android.ui.chapu.activity.ChaPuMainActivity;
import com.ixbelio.android.ui.chapu.adapter.MyPagerAdapter;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeanStartPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeanWaitingPageActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.test.AppTestSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the recipe tests do on the screens: open the recipes from the discovery tab, pick tabs, rows and sheets. */
final class ChapuScreens {

	private ChapuScreens() {
	}

	/** The recipes screen as the discovery tab's "茶谱" entry opens it (the sorts fetched first). */
	static ActivityController<ChaPuMainActivity> fromDiscoveryTab() throws Exception {
		// setup() runs create, start and resume, so the main screen's tabs exist and can take
		// clicks.
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		main.get().findViewById(R.id.main_tab_discovery).performClick();
		// Idling lets the discovery tab's switch finish, so chapu_layout is in the hierarchy
		// before it is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.get().findViewById(R.id.chapu_layout).performClick();
		// The start can come only after the sorts are fetched, so this waits for a queued intent.
		// Peeking leaves the intent queued for getNextStartedActivity below.
		AppTestSupport.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		// Only the recipes screen stays alive, so the main screen's lifecycle cannot affect what
		// the test does next.
		main.pause().stop().destroy();
		return Robolectric.buildActivity(ChaPuMainActivity.class, started).setup();
	}

	/** Taps the tab of this title and waits for its page's list (the sort's recipes) to arrive. */
	static ListView tab(ChaPuMainActivity main, String title) throws Exception {
		// withText gives null when no view shows the title, so a wrong title fails here with a
		// NullPointerException.
		withText(main.findViewById(R.id.chapuTabs), title).performClick();
		ViewPager pager = main.findViewById(R.id.chapuViewPager);
		// The list's adapter is set only once the sort's recipes arrive, so the wait checks that
		// the primary page exists and that its adapter is set.
		AppTestSupport.waitFor(() -> {
			View page = ((MyPagerAdapter) pager.getAdapter()).getPrimaryItem();
			return page != null && ((PullToRefreshListView) page.findViewById(R.id.chaPuListView))
					.getRefreshableView().getAdapter() != null;
		});
		// The page is looked up again after the wait, because the lambda keeps nothing.
		View page = ((MyPagerAdapter) pager.getAdapter()).getPrimaryItem();
		return ((PullToRefreshListView) page.findViewById(R.id.chaPuListView)).getRefreshableView();
	}

	/** The rows of a list without its header and footer views. */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter. The wrapped one counts only the
		// data rows, which rowOf and tapRow rely on.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/** The position of the row showing this title (R.id.itemMyChaPuTitle), or -1. */
	static int rowOf(ListView list, String title) {
		ListAdapter rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			// getView(i, null, list) inflates a fresh row each time, so rows that are not on
			// screen are found too.
			if (title.equals(text(rows.getView(i, null, list), R.id.itemMyChaPuTitle))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row of a list (its position among the rows, past the header views). */
	static void tapRow(ListView list, int row) {
		// performItemClick counts header views but row does not. For example, row 2 under one
		// header view is position 3.
		int position = row + list.getHeaderViewsCount();
		list.performItemClick(rows(list).getView(row, null, list), position, 0);
	}

	/** Taps an item of the action sheet shown last. */
	static void sheet(String item) {
		// The sheet is taken to be the dialog shown last. Any dialog opened after the row tap
		// would be searched instead.
		Dialog dialog = ShadowDialog.getLatestDialog();
		withText(dialog.getWindow().getDecorView(), item).performClick();
	}

	/** Opens a recipe's page from a list: its row, then "浏览茶谱" of the sheet. */
	static ActivityController<ChaPuDetailsActivity> browse(ChaPuMainActivity main, ListView list, String title)
			throws Exception {
		tapRow(list, rowOf(list, title));
		sheet("浏览茶谱");
		AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ChaPuDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/** A fresh recipe of the stand-in by its author, of a sort, with infusions {temp, seconds}, .... */
	static JsonObject recipe(JsonObject author, int sortId, String name, int[]... infusions) throws Exception {
		ServerState state = AppTestSupport.server().state();
		// The server state is locked so no other change lands between the id scan and the insert.
		synchronized (state) {
			// The new id is one past the highest: ids 3 and 7 give 8, and an empty table gives 1.
			int chapuId = 0;
			for (JsonObject c : state.table("chapus")) {
				chapuId = Math.max(chapuId, c.get("chapuId").getAsInt());
			}
			JsonObject chapu = new JsonObject();
			chapu.addProperty("chapuId", chapuId + 1);
			chapu.addProperty("chapuName", name);
			chapu.addProperty("userId", author.get("userId").getAsInt());
			chapu.addProperty("sortId", sortId);
			chapu.addProperty("shape", 2);
			chapu.addProperty("amount", 6);
			chapu.addProperty("awake", 0);
			JsonArray parameter = new JsonArray();
			for (int[] infusion : infusions) {
				JsonObject p = new JsonObject();
				p.addProperty("temp", infusion[0]);
				p.addProperty("dura", infusion[1]);
				parameter.add(p);
			}
			chapu.add("parameter", parameter);
			// makeTimes is always the number of infusions given.
			chapu.addProperty("makeTimes", infusions.length);
			// The time is formatted in the device's default time zone.
			chapu.addProperty("publicTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			state.table("chapus").add(chapu);
			return chapu;
		}
	}

	/**
	 * The brew screen that "brew" on a recipe's page leads to, for a user whose machine (with this password) was
	 * connected before: the machine list, the machine and its password, the waiting screen's "立即沏茶". The
	 * screens opened are added to screens (for leave).
	 */
	static ActivityController<TeanStartPageActivity> brewScreen(ChaPuDetailsActivity page, String password,
			List<ActivityController<?>> screens) throws Exception {
		// The flag is stored before the tap, and the assertion below checks that the tap leads to
		// the machine list.
		MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine").put("firstEnter", false);
		page.findViewById(R.id.makeTeaButton).performClick();
		Intent toList = shadowOf(page).getNextStartedActivity();
		assertEquals(TeaChooseMachineListPageActivity.class.getName(), toList.getComponent().getClassName());
		AppTestSupport.bindCyberService();
		ActivityController<TeaChooseMachineListPageActivity> list = Robolectric
				.buildActivity(TeaChooseMachineListPageActivity.class, toList).setup();
		// Screens are added at the front, so leave destroys them newest first: brew, waiting, then
		// the list.
		screens.add(0, list);
		ListView last = list.get().findViewById(R.id.last_listview);
		AppTestSupport.waitFor(() -> last.getAdapter().getCount() > 0);
		// Row 0 of the previously connected machines; the wait above makes sure it exists.
		last.getAdapter().getView(0, null, last).findViewById(R.id.item).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.password_et)).setText(password);
		dialog.findViewById(R.id.connect_machine).performClick();
		AppTestSupport.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
		ActivityController<TeanWaitingPageActivity> waiting = Robolectric
				.buildActivity(TeanWaitingPageActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
		screens.add(0, waiting);
		waiting.get().findViewById(R.id.twp_ljqc_btn).performClick();
		ActivityController<TeanStartPageActivity> brew = Robolectric
				.buildActivity(TeanStartPageActivity.class, shadowOf(waiting.get()).getNextStartedActivity()).setup();
		screens.add(0, brew);
		return brew;
	}

	/** Ends the machine screens of a test and forgets the machine it left connected, as leaving the app does. */
	static void leave(List<ActivityController<?>> screens) {
		for (ActivityController<?> screen : screens) {
			// Screens a test has already destroyed are skipped, so leave can run after a test has
			// closed some of them itself.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
		// The session and the running state are static and outlive the screens. They are cleared
		// so the next test starts with no machine connected.
		IxbelioApplication.getInstance_2().setParam("currentSession", null);
		APPConstants.sTeamanSession = null;
		APPConstants.sRunningState = null;
		APPConstants.sOther_user_connecting = false;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The first view under root showing exactly this text. */
	static View withText(View root, String text) {
		// The root is checked first, then its children depth-first in child order. Null if nothing
		// matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
