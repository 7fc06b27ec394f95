/*
 * Places two users' last positions, one about 320 m from the device and one far off, then walks
 * from the main screen's discovery tab into the same-city screen's people tab. There it expects
 * the near user with a distance of 300 to 399 m and no row for the far one. A tap on the near row
 * must open that user's zone page in the H5 screen.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelio.android.ui.activity.H5PageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TongChengCenterActivity;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The same-city tea people tab: who is near the device's position, with the distance. */
@RunWith(RobolectricTestRunner.class)
public class CityPageTeamanFragmentTest {

	/** Keeps a user's last reported position, as the stand-in does on rest_activity_reportgps. */
	private static void reportedAt(JsonObject user, double longitude, double latitude) throws Exception {
		// The row goes in under the state's lock, since the server answers the app's requests from
		// the same table.
		ServerState state = AppTestSupport.server().state();
		JsonObject position = new JsonObject();
		position.addProperty("userId", user.get("userId").getAsInt());
		position.addProperty("longitude", longitude);
		position.addProperty("latitude", latitude);
		synchronized (state) {
			state.table("userPositions").add(position);
		}
	}

	/** The row of the list that shows this nickname, or null. */
	private static View row(ViewGroup list, String nickname) {
		// Scans the list's child views, not its adapter, so only rows already laid out are found;
		// that is why the test waits for the row to appear.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.commentlist_item_name);
			if (nickname.equals(name.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void aTeaPersonFarAwayIsNotListedAsNearby() throws Exception {
		JsonObject near = AppTestSupport.newUser("wuyi0001");
		JsonObject far = AppTestSupport.newUser("wuyi0002");
		reportedAt(near, 113.2644, 23.1320);
		reportedAt(far, 114.0579, 22.5431);
		AppTestSupport.configure();
		// The near user sits 0.0029 degrees of latitude north of this point at the same longitude,
		// about 0.0029 × 111 km ≈ 322 m, which the distance pattern below accepts. The far one
		// differs by almost 0.8 degrees of longitude and 0.6 of latitude.
		AppTestSupport.locateAt(113.2644, 23.1291);

		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.main_tab_discovery).performClick();
		// The discovery content appears asynchronously, so the entry is clicked only once it
		// exists. The started intent is then built into the screen by hand, as Robolectric only
		// records it.
		AppTestSupport.waitFor(() -> main.findViewById(R.id.tongcheng_layout) != null);
		main.findViewById(R.id.tongcheng_layout).performClick();
		Intent sameCity = shadowOf(main).getNextStartedActivity();
		TongChengCenterActivity city = Robolectric.buildActivity(TongChengCenterActivity.class, sameCity).setup().get();
		city.findViewById(R.id.tab_tv_2).performClick();
		ViewGroup people = (ViewGroup) city.findViewById(R.id.tongchengteaman_listview);
		AppTestSupport.waitFor(() -> row(people, near.get("nickname").getAsString()) != null);

		View nearby = row(people, near.get("nickname").getAsString());
		String distance = ((TextView) nearby.findViewById(R.id.commentlist_item_time)).getText().toString();
		// The shown text is the assertion message, so a failure prints it.
		assertTrue(distance, distance.matches("3[0-9]{2} m"));
		assertNull(row(people, far.get("nickname").getAsString()));

		nearby.performClick();
		Intent zone = shadowOf(city).getNextStartedActivity();
		assertEquals(H5PageActivity.class.getName(), zone.getComponent().getClassName());
		assertTrue(zone.getStringExtra("Url").contains("othersZoom.jsp?userId=" + near.get("userId").getAsInt()));
	}
}
