/*
 * Checks that following a talent from the talent list changes that row's button from "关注" to "已关注"
 * straight away. It also checks that the follow reaches the server state's "follows" table and
 * that a newly built list screen still shows the talent as followed. The helper talents unwraps
 * the pull-to-refresh list's adapter, button reads one row's label, and follows scans the server
 * table under its lock. The test uses them in a fixed order: click, wait for the server row, then
 * reopen the screen.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TalentlistMessage;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list of talents ("达人榜") and following one of them. */
@RunWith(RobolectricTestRunner.class)
public class TalentListPageActivityTest {

	/**
	 * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
	 * unwrapping it lets getItem and getView take row indices with no header offset.
	 */
	private static ListAdapter talents(TalentListPageActivity page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.talentlistpage_list)).getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/**
	 * Builds a fresh row view with no convertView and no parent, so the label comes from the
	 * adapter's current data rather than from a view already on screen.
	 */
	private static String button(ListAdapter talents, int row) {
		return ((TextView) talents.getView(row, null, null).findViewById(R.id.talentlist_item_attention_bt)).getText()
				.toString();
	}

	/** Whether the stand-in keeps that this user follows that one. */
	private static boolean follows(int userId, int followedUserId) {
		try {
			ServerState state = AppTestSupport.server().state();
			// The table is scanned while holding the state object's lock, so the scan does not
			// overlap other code that locks the same object. Any exception is rethrown unchecked
			// so this method can be called from inside a waitFor lambda.
			synchronized (state) {
				for (JsonObject f : state.table("follows")) {
					if (f.get("userId").getAsInt() == userId && f.get("followedUserId").getAsInt() == followedUserId) {
						return true;
					}
				}
			}
			return false;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void followingATalentShowsAsFollowedWhenTheListIsOpenedAgain() throws Exception {
		AppTestSupport.server();
		LoginUserInfoMessage me = AppTestSupport.signIn(AppTestSupport.newUser("daren001"));
		TalentListPageActivity page = Robolectric.buildActivity(TalentListPageActivity.class).setup().get();
		AppTestSupport.waitFor(() -> talents(page).getCount() > 0);
		TalentlistMessage talent = (TalentlistMessage) talents(page).getItem(0);
		assertEquals("关注", button(talents(page), 0));

		View row = talents(page).getView(0, null, null);
		row.findViewById(R.id.talentlist_item_attention_bt).performClick();
		assertEquals("已关注", button(talents(page), 0));

		// Waiting for the stored row before reopening keeps the second screen from loading the
		// list before the follow is saved; otherwise it could still show "关注".
		AppTestSupport.waitFor(() -> follows(me.getUserId(), talent.getUserId()));
		TalentListPageActivity again = Robolectric.buildActivity(TalentListPageActivity.class).setup().get();
		AppTestSupport.waitFor(() -> talents(again).getCount() > 0);
		// The talent may sit at any row on the new screen, so the loop matches by user id and
		// fails only when no row has that id.
		for (int i = 0; i < talents(again).getCount(); i++) {
			if (((TalentlistMessage) talents(again).getItem(i)).getUserId() == talent.getUserId()) {
				assertEquals("已关注", button(talents(again), i));
				return;
			}
		}
		fail("the followed talent is not listed");
	}
}
