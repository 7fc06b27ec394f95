/*
 * Tests creating a same-city event. One test fills in name, content and address, and picks a date
 * next year and a time through the platform dialogs. It closes the size popup on its last row,
 * submits, finds the event on the city centre's third tab and opens its detail page. The other
 * test leaves the content empty and expects a refusal toast with the page kept open. row and text
 * are package-visible helpers built on shows, which walks a view tree and matches any TextView
 * whose whole text equals the given string.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting a same-city event from the events tab's "发起活动". */
@RunWith(RobolectricTestRunner.class)
public class MakeANewTeamanPageActivityTest {

	/** The row of a list (a LinearLayoutForListView_xl) that shows this text, or null. */
	static View row(ViewGroup list, String text) {
		// A row matches if any TextView at any depth inside it shows the text; the first such row
		// is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The text of the TextView of this id in a row. */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shows(View view, String text) {
		// TextView is tested before ViewGroup, so Buttons and EditTexts count as text too; other
		// leaf views never match.
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void anEventStartedShowsInTheNearbyEventsAndOnItsPage() throws Exception {
		AppTestSupport.configure();
		AppTestSupport.signIn(AppTestSupport.newUser("gaiwan01"));
		// Fixes the device position for the whole test, including the nearby events list opened
		// later.
		AppTestSupport.locateAt(104.0465, 30.6423);
		// Next year keeps the picked date in the future whenever the test runs: run in year Y, the
		// event is on Y+1, May 1.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		MakeANewTeamanPageActivity make = Robolectric.buildActivity(MakeANewTeamanPageActivity.class).setup().get();

		((EditText) make.findViewById(R.id.activityname)).setText("锦里盖碗茶会");
		((EditText) make.findViewById(R.id.activitycontent)).setText("三花、竹叶青，盖碗慢慢喝。");
		((EditText) make.findViewById(R.id.activityaddress)).setText("成都市武侯区锦里古街");
		make.findViewById(R.id.date).performClick();
		// The date click opens a DatePickerDialog, the latest dialog shown.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, so MAY is 4, and it is shown as 05 below.
		date.updateDate(year, Calendar.MAY, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the dialog's confirm run before the next field is set.
		shadowOf(Looper.getMainLooper()).idle();
		make.findViewById(R.id.time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(15, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the size list's last row, 取消, keeps the size shown
		make.findViewById(R.id.rslayout).performClick();
		ListView sizes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.value_listview);
		int cancel = sizes.getAdapter().getCount() - 1;
		// The position and id given are both the row index.
		sizes.performItemClick(sizes.getAdapter().getView(cancel, null, sizes), cancel, cancel);
		make.findViewById(R.id.title_img).performClick();
		// The page finishes only once the event was accepted, so the toast checked next is the
		// success one.
		AppTestSupport.waitFor(make::isFinishing);
		assertEquals(make.getString(R.string.activitysendsucess), ShadowToast.getTextOfLatestToast());

		TongChengCenterActivity city = Robolectric.buildActivity(TongChengCenterActivity.class).setup().get();
		city.findViewById(R.id.tab_tv_3).performClick();
		// Tab 3 of the city centre shows the events list.
		ViewGroup events = (ViewGroup) city.findViewById(R.id.activitytongc_listview);
		AppTestSupport.waitFor(() -> row(events, "锦里盖碗茶会") != null);
		View event = row(events, "锦里盖碗茶会");
		// The time text is built from the picked parts: for year Y it must read Y-05-01 15:30:00.
		assertEquals(year + "-05-01 15:30:00", text(event, R.id.activity_time));
		assertEquals("成都市武侯区锦里古街", text(event, R.id.activity_address));
		// The size the cancelled popup left in place is the one the row shows.
		assertEquals("1人", text(event, R.id.activity_rs));

		event.performClick();
		Intent open = shadowOf(city).getNextStartedActivity();
		assertEquals(CityIndexDetailActivity.class.getName(), open.getComponent().getClassName());
		CityIndexDetailActivity page = Robolectric.buildActivity(CityIndexDetailActivity.class, open).setup().get();
		Button button = (Button) page.findViewById(R.id.cityindexdetail_signup_bt);
		AppTestSupport.waitFor(() -> button.getVisibility() == View.VISIBLE);
		// For the user who created the event, the sign-up button shows the cityindex_cancel text.
		assertEquals(page.getString(R.string.cityindex_cancel), button.getText().toString());
		// Fetches the HTML at the URL the web view last loaded, so the event's text can be
		// searched.
		String html = AppTestSupport.page(shadowOf((WebView) page.findViewById(R.id.cityindexdetail_web_content)).getLastLoadedUrl());
		assertTrue(html.contains("锦里盖碗茶会"));
		assertTrue(html.contains("三花、竹叶青，盖碗慢慢喝。"));
		// No one has signed up yet, so the count is zero.
		assertTrue(html.contains("已报名 0 人"));
	}

	@Test
	public void anEventWithoutContentIsRefused() throws Exception {
		AppTestSupport.server();
		AppTestSupport.signIn(AppTestSupport.newUser("gaiwan02"));
		MakeANewTeamanPageActivity make = Robolectric.buildActivity(MakeANewTeamanPageActivity.class).setup().get();

		((EditText) make.findViewById(R.id.activityname)).setText("宽窄巷子茶叙");
		((EditText) make.findViewById(R.id.activityaddress)).setText("成都市青羊区宽窄巷子");
		// Submitted with the content left empty.
		make.findViewById(R.id.title_img).performClick();

		assertEquals("活动名称、活动内容、活动地址都不能为空", ShadowToast.getTextOfLatestToast());
		// A refused submit keeps the page open.
		assertFalse(make.isFinishing());
	}
}
