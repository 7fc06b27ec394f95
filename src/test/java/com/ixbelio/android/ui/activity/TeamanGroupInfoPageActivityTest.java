/*
 * Exercises the group screens reached from the discovery tab's "查茶人" entry. One test joins "白茶小馆",
 * finds itself in the member list, leaves from that list, and checks it is gone both there and on
 * a freshly built member screen, while "白茶姑娘" stays listed. The other test pulls the group index
 * to refresh and checks that the row count is unchanged. It then searches twice, expecting results
 * for "茶" and none for "乌龙". Each next screen is built from the intent the previous one started,
 * read with getNextStartedActivity, so the clicks and the builds must happen in that order.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ixbelio.android.modle.bean.GroupMemberslistMessage;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The groups of the discovery tab's "查茶人": the list and its search, joining one, its members, leaving it. */
@RunWith(RobolectricTestRunner.class)
public class TeamanGroupInfoPageActivityTest {

	/** Whether the member list shows this nickname. */
	private static boolean lists(TeamanGroupMemberPageActivity page, String nickname) {
		// The inner ListView's adapter is read without unwrapping, so it may hold header entries;
		// the instanceof check skips items that are not members. A member with a null nickname
		// simply does not match.
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.teamangroupmemberpage_list))
				.getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof GroupMemberslistMessage
					&& nickname.equals(((GroupMemberslistMessage) item).getNickname())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void joinAGroupAndItsMembersHoldMeExitAndTheyDoNot() throws Exception {
		AppTestSupport.server();
		JsonObject me = AppTestSupport.newUser("qunzu001");
		AppTestSupport.signIn(me);
		String nickname = me.get("nickname").getAsString();
		TeamanGroupIndexPageActivity groups = Robolectric.buildActivity(TeamanGroupIndexPageActivity.class,
				SocialScreens.fromDiscoveryTab(R.id.charen_layout)).setup().get();
		ListView all = (ListView) groups.findViewById(R.id.allgroups_listview);
		AppTestSupport.waitFor(() -> all.getAdapter().getCount() > 0);
		// Looks for the row whose name text is "白茶小馆" by building each row view. If no row has
		// that name, white stays null and the click below throws a NullPointerException.
		View white = null;
		for (int i = 0; i < all.getAdapter().getCount() && white == null; i++) {
			View row = all.getAdapter().getView(i, null, all);
			if ("白茶小馆".equals(((TextView) row.findViewById(R.id.grouplist_item_name)).getText().toString())) {
				white = row;
			}
		}
		// The click starts the group info screen; its intent is taken from the index screen's
		// shadow right away, before any other click can start another activity.
		white.findViewById(R.id.grouplist_item_layout).performClick();
		TeamanGroupInfoPageActivity group = Robolectric.buildActivity(TeamanGroupInfoPageActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup().get();
		Button join = (Button) group.findViewById(R.id.bottom_join_bt);
		TextView name = (TextView) group.findViewById(R.id.group_name_tv);
		AppTestSupport.waitFor(() -> "白茶小馆".equals(name.getText().toString()));
		assertEquals("加入群组", join.getText().toString());

		join.performClick();
		// The test treats the join button's label turning to "群聊" as the sign that the join went
		// through.
		AppTestSupport.waitFor(() -> "群聊".equals(join.getText().toString()));
		group.findViewById(R.id.members_enter).performClick();
		// The intent is kept so that the same intent can build a second member screen after
		// leaving, which checks the list as loaded again rather than the first screen's rows.
		Intent membersIntent = shadowOf(group).getNextStartedActivity();
		TeamanGroupMemberPageActivity members = Robolectric.buildActivity(TeamanGroupMemberPageActivity.class,
				membersIntent).setup().get();
		AppTestSupport.waitFor(() -> lists(members, nickname));
		View exit = members.findViewById(R.id.bottom_exit_bt);
		assertEquals(View.VISIBLE, exit.getVisibility());

		exit.performClick();
		// The exit button hides first and the member's row drops out afterwards. "白茶姑娘" still
		// being listed shows that only the leaving member was removed.
		AppTestSupport.waitFor(() -> exit.getVisibility() == View.GONE);
		AppTestSupport.waitFor(() -> !lists(members, nickname));
		assertTrue(lists(members, "白茶姑娘"));
		TeamanGroupMemberPageActivity again = Robolectric.buildActivity(TeamanGroupMemberPageActivity.class,
				membersIntent).setup().get();
		AppTestSupport.waitFor(() -> lists(again, "白茶姑娘"));
		assertFalse(lists(again, nickname));
	}

	@Test
	public void aRefreshOrANewSearchReplacesTheRowsShown() throws Exception {
		AppTestSupport.server();
		AppTestSupport.signIn(AppTestSupport.newUser("qunzu002"));
		TeamanGroupIndexPageActivity groups = Robolectric.buildActivity(TeamanGroupIndexPageActivity.class,
				SocialScreens.fromDiscoveryTab(R.id.charen_layout)).setup().get();
		ListView all = (ListView) groups.findViewById(R.id.allgroups_listview);
		AppTestSupport.waitFor(() -> all.getAdapter().getCount() > 0);
		int count = all.getAdapter().getCount();
		PullToRefreshScrollView pull = (PullToRefreshScrollView) groups
				.findViewById(R.id.teamangroupindexpage_pull_refresh_scrollview);
		// Drags from 20% to 80% of the view's height, a downward pull that starts a refresh. An
		// equal count afterwards shows the refresh replaced the rows rather than appending a
		// second copy.
		AppTestSupport.drag(pull, pull.getHeight() * 0.2f, pull.getHeight() * 0.8f);
		AppTestSupport.waitFor(() -> !pull.isRefreshing());
		assertEquals(count, all.getAdapter().getCount());

		groups.findViewById(R.id.teamangroupindexpage_search_bar).performClick();
		TeamanGroupSearchPageActivity search = Robolectric.buildActivity(TeamanGroupSearchPageActivity.class,
				shadowOf(groups).getNextStartedActivity()).setup().get();
		ListView found = (ListView) search.findViewById(R.id.searchgroup_list);
		EditText keyword = (EditText) search.findViewById(R.id.search_edit);
		keyword.setText("茶");
		search.findViewById(R.id.search_btn).performClick();
		// The "茶" search must give rows and the following "乌龙" search must give none, so each
		// search replaces the previous result set instead of adding to it.
		AppTestSupport.waitFor(() -> found.getAdapter().getCount() > 0);
		keyword.setText("乌龙");
		search.findViewById(R.id.search_btn).performClick();
		AppTestSupport.waitFor(() -> found.getAdapter().getCount() == 0);
	}
}
