/*
 * Tests the event detail page: signing up and withdrawing flip its single button and the member
 * count the H5 page shows, and the organiser's button cancels the event. newEvent inserts an event
 * straight into the stub server's "events" table and returns the id the server gave it. open
 * configures the app and starts the page with that id as "activityId". shown reads back the HTML
 * the page's web view last loaded. Each step waits for the button label to change before it reads
 * the toast and the page, because the server replies asynchronously.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An event's page: signing up, withdrawing, and the organiser cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class CityIndexDetailActivityTest {

	/** A fresh open event of this organiser in Chengdu. */
	private static int newEvent(JsonObject organiser, String title) throws Exception {
		ServerState state = AppTestSupport.server().state();
		JsonObject event = new JsonObject();
		// The organiser's userId is what makes the page offer cancel rather than sign-up, as the
		// second test checks.
		event.addProperty("userId", organiser.get("userId").getAsInt());
		event.addProperty("title", title);
		event.addProperty("desc", "带上自己的杯子。");
		event.addProperty("startTime", "2027-06-01 10:00:00");
		event.addProperty("addr", "成都市锦江区人民公园鹤鸣茶社");
		event.addProperty("memberNum", 5);
		event.addProperty("longitude", 104.0560);
		event.addProperty("latitude", 30.6590);
		event.addProperty("status", 0);
		// Returns the id the server assigned on insert, so each call gets its own event.
		return state.insert("events", event).get("id").getAsInt();
	}

	private static CityIndexDetailActivity open(int activityId) throws Exception {
		// open configures the app itself, so callers only create users and the event beforehand.
		AppTestSupport.configure();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityIndexDetailActivity.class);
		intent.putExtra("activityId", activityId);
		return Robolectric.buildActivity(CityIndexDetailActivity.class, intent).setup().get();
	}

	/** The event's H5 page as the page's web view was last given it. */
	private static String shown(CityIndexDetailActivity page) throws Exception {
		WebView web = (WebView) page.findViewById(R.id.cityindexdetail_web_content);
		// The HTML comes from the last loaded URL, so the page must have reloaded it after a
		// server change for the counts to be current.
		return AppTestSupport.page(shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void signingUpRaisesTheMemberCountAndCancellingLowersIt() throws Exception {
		int activityId = newEvent(AppTestSupport.newUser("heming01"), "鹤鸣茶社盖碗茶");
		JsonObject me = AppTestSupport.newUser("heming02");
		AppTestSupport.signIn(me);
		CityIndexDetailActivity page = open(activityId);
		Button button = (Button) page.findViewById(R.id.cityindexdetail_signup_bt);
		// The button stays hidden until the event and the user's state load; its label then tells
		// which action a click takes.
		AppTestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
		assertEquals(page.getString(R.string.cityindex_signup), button.getText().toString());
		// The event was just created, so nobody has signed up yet.
		assertTrue(shown(page).contains("已报名 0 人"));

		button.performClick();
		// Waits on the label rather than the toast, because the label changes only after the
		// server answers.
		AppTestSupport.waitFor(() -> page.getString(R.string.cityindex_cancelsign).equals(button.getText().toString()));
		assertEquals(page.getString(R.string.cityindex_signup_success), ShadowToast.getTextOfLatestToast());
		String signed = shown(page);
		assertTrue(signed.contains("已报名 1 人"));
		// The signed-up user's nickname must now appear in the page.
		assertTrue(signed.contains(me.get("nickname").getAsString()));

		button.performClick();
		AppTestSupport.waitFor(() -> page.getString(R.string.cityindex_signup).equals(button.getText().toString()));
		assertEquals(page.getString(R.string.cityindex_cancelsign_success), ShadowToast.getTextOfLatestToast());
		// Withdrawing brings the count back to zero and the label back to sign-up, so the one
		// button toggles.
		assertTrue(shown(page).contains("已报名 0 人"));
	}

	@Test
	public void itsOrganiserCancelsTheEvent() throws Exception {
		JsonObject organiser = AppTestSupport.newUser("heming03");
		int activityId = newEvent(organiser, "人民公园喝早茶");
		AppTestSupport.signIn(organiser);
		CityIndexDetailActivity page = open(activityId);
		Button button = (Button) page.findViewById(R.id.cityindexdetail_signup_bt);
		AppTestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
		// For the organiser the same button is labelled cancel.
		assertEquals(page.getString(R.string.cityindex_cancel), button.getText().toString());

		button.performClick();
		// Cancelling finishes the page, and the web view then shows the not-found-or-cancelled
		// text.
		AppTestSupport.waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.cityindex_cancel_success), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(page).contains("活动不存在或已取消"));
	}
}
