/*
 * Walks the older app's secondary screens under Robolectric and checks each outcome in the
 * server's state tables, its served pages, toasts or started intents. signIn() creates a server
 * user and stores a matching UserInfoMessage in MyApplication without any login request.
 * areaPicker() and pickArea() drive CityDialogActivity and hand its result intent back to the
 * screen that started it. web() opens WebActivity on a page URL, and the tests call its
 * IxbelioWebView's methods directly. last() holds the server state's lock while it scans a table.
 */
package com.zenrodor.ixbelio.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbelio.android.ui.maketea.MachineRows;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.test.AppTestSupport;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.mining.app.zxing.MipcaActivityCapture;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.IxbelioWebView;
import com.zenrodor.ixbelio.android.ui.widget.PickerView;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The old version's screens reached from its pages and tabs (com.zenrodor): profile, area picker, posts, reviews,
 * events, tea houses, sharing and scanning.
 */
@RunWith(RobolectricTestRunner.class)
public class OldAppPublishTest {

	/** A fresh member of the stand-in, signed in as the old login keeps it. */
	private static JsonObject signIn() throws Exception {
		// Only the id and phone are copied into the member, so screens that read other member
		// fields see them unset.
		JsonObject user = AppTestSupport.newUser("oolong88");
		UserInfoMessage member = new UserInfoMessage();
		member.setMEMBER_ID(user.get("userId").getAsString());
		member.setPHONE(user.get("phone").getAsString());
		MyApplication.getInstance_2().setUserInfo(member);
		return user;
	}

	private static List<JsonObject> rows(String table) throws Exception {
		// Returns the server state's live table. Callers that scan it lock the state first, as
		// last() does.
		return AppTestSupport.server().state().table(table);
	}

	private static CityDialogActivity areaPicker(Intent intent) throws Exception {
		AppTestSupport.bindCyberService();
		CityDialogActivity dialog = Robolectric.buildActivity(CityDialogActivity.class, intent).setup().get();
		PickerView areas = dialog.findViewById(R.id.area_picker);
		// Polls until the area picker reports a non-empty code, meaning the province, city and
		// area wheels have been filled.
		AppTestSupport.waitFor(() -> !areas.getCode().isEmpty());
		return dialog;
	}

	@Test
	public void theAreaPickerListsTheCitiesOfTheChosenProvince() throws Exception {
		CityDialogActivity dialog = areaPicker(new Intent());

		PickerView provinces = dialog.findViewById(R.id.picker);
		PickerView cities = dialog.findViewById(R.id.city_picker);
		// With an empty intent, the first province is preselected and the city wheel lists its
		// cities in order.
		assertEquals("福建省", provinces.getName());
		assertArrayEquals(new String[] {"福州市", "南平市"}, cities.getDisplayedValues());
	}

	/** Takes the picker's first area (福建省 福州市 鼓楼区) for the screen that just opened it. */
	private static void pickArea(Activity screen) throws Exception {
		// Assumes the screen's most recent start was the picker; the assertion fails otherwise.
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(CityDialogActivity.class.getName(), pick.getComponent().getClassName());
		CityDialogActivity dialog = areaPicker(pick);
		dialog.findViewById(R.id.btn_ok).performClick();
		// receiveResult matches the result to the intent the screen started, then delivers the
		// dialog's result intent to the screen's onActivityResult.
		shadowOf(screen).receiveResult(pick, 0, shadowOf(dialog).getResultIntent());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The tea-house application that the page's bridge opens, filled in and sent. */
	private static ApplyTeaHouseActivity applyForTeaHouse(IxbelioWebView bridge) throws Exception {
		// The bridge starts the application screen from its own context, the WebActivity, so the
		// started intent is read from that activity.
		bridge.applyTeaHouse();
		ApplyTeaHouseActivity apply = Robolectric.buildActivity(ApplyTeaHouseActivity.class,
				shadowOf((Activity) bridge.getContext()).getNextStartedActivity()).setup().get();
		apply.findViewById(R.id.activity_address).performClick();
		pickArea(apply);
		type(apply, R.id.teahouse_name, "听雨轩");
		type(apply, R.id.contact_name, "林先生");
		type(apply, R.id.contact_phone, "13900000000");
		type(apply, R.id.detailed_address, "乌山路8号");
		// Returns without waiting: the success test waits for the screen to finish, and the
		// failure test waits for an error toast.
		apply.findViewById(R.id.publish_button).performClick();
		return apply;
	}

	/** The old web screen on a page as HomeActivity.changeContent opens it. */
	private static WebActivity web(String url, String rightText) {
		Intent open = new Intent().putExtra("url", url).putExtra("title", "").putExtra("rightText", rightText);
		// The old screens need the bound service before setup() runs.
		AppTestSupport.bindCyberService();
		return Robolectric.buildActivity(WebActivity.class, open).setup().get();
	}

	/** The last row of the table whose field is the value. */
	private static JsonObject last(String table, String field, String value) throws Exception {
		// Keeps the last match, so the newest row wins. Returns null if none matches, and callers'
		// get() then throws.
		JsonObject found = null;
		// Holding the state's monitor keeps the scan from interleaving with other code that locks
		// the same state.
		synchronized (AppTestSupport.server().state()) {
			for (JsonObject row : rows(table)) {
				if (row.get(field).getAsString().equals(value)) {
					found = row;
				}
			}
		}
		return found;
	}

	@Test
	public void anEditedNicknameAreaAndAvatarReadBackFromTheStandIn() throws Exception {
		JsonObject user = signIn();
		String id = user.get("userId").getAsString();
		Intent open = new Intent().putExtra("userid", id).putExtra("imgUrlPre", RequestApi.IMAGE_PRE);
		AppTestSupport.bindCyberService();
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
		EditText name = edit.findViewById(R.id.user_name);
		// Waits until the form shows the server's nickname, so the load reply cannot overwrite the
		// edits made below.
		AppTestSupport.waitFor(() -> user.get("nickname").getAsString().equals(name.getText().toString()));

		edit.findViewById(R.id.activity_address).performClick();
		pickArea(edit);
		edit.findViewById(R.id.info_pictrue_1).performClick();
		// The avatar tap opens a popup, and its album entry starts the picker intent read below.
		shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.album_tv).performClick();
		// The PNG is written before the result is delivered, so the screen can read the file at
		// the returned URI.
		File photo = new File(edit.getCacheDir(), "me.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent album = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		name.setText("龙井客");
		type(edit, R.id.email, "longjing@example.com");
		edit.findViewById(R.id.publish_button).performClick();
		AppTestSupport.waitFor(edit::isFinishing);

		// the profile page's query gives them back
		JsonObject me = JsonParser.parseString(AppTestSupport.page(RequestApi.BASE_URL
				+ "rest/myBusiness/queryMyMessage?memberID=" + id)).getAsJsonObject()
				.getAsJsonArray("message").get(0).getAsJsonObject();
		// The saved area codes nest: 35, then 3501, then 350102, each extending the one above.
		// They are the first area that pickArea() chooses.
		assertEquals("龙井客", me.get("VIP_NICKNAME").getAsString());
		assertEquals("35", me.get("PROVINCE").getAsString());
		assertEquals("3501", me.get("CITY").getAsString());
		assertEquals("350102", me.get("DISTRICT").getAsString());
		// The avatar path, appended to IMAGE_PRE, serves a non-empty body, so the upload reached
		// the server.
		assertFalse(AppTestSupport.page(RequestApi.IMAGE_PRE + me.get("VIP_HEAD_IMG").getAsString()).isEmpty());
		// A second edit screen loads from the server again and shows the new name.
		EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
		EditText shown = again.findViewById(R.id.user_name);
		AppTestSupport.waitFor(() -> "龙井客".equals(shown.getText().toString()));
	}

	@Test
	public void aPostWithOnePictureReachesTheStandInWithItsPicture() throws Exception {
		String id = signIn().get("userId").getAsString();
		// tempSelectBitmap is a static list shared across tests. It is cleared before and after
		// this test so no picture carries over.
		Bimp.tempSelectBitmap.clear();
		ImageItem picture = new ImageItem();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		picture.setBitmap(bitmap);
		Bimp.tempSelectBitmap.add(picture);

		PublishedDynamicActivity publish = Robolectric.buildActivity(PublishedDynamicActivity.class).setup().get();
		type(publish, R.id.content_et, "今天的大红袍很香");
		publish.findViewById(R.id.publish_button).performClick();
		// The success toast is the signal that the post request has finished.
		AppTestSupport.waitFor(() -> publish.getString(R.string.publish_activity_success).equals(ShadowToast.getTextOfLatestToast()));

		// The member's newest post holds the typed text and exactly one picture URL, and that URL
		// serves a non-empty body.
		JsonObject post = last("legacyDynamics", "MEMBER_ID", id);
		assertEquals("今天的大红袍很香", post.get("DYNAMIC_TEXT_CONTENT").getAsString());
		JsonArray pictures = post.getAsJsonArray("pictures");
		assertEquals(1, pictures.size());
		assertFalse(AppTestSupport.page(pictures.get(0).getAsString()).isEmpty());
		// The public dynamics page served for that URL now includes the post's text.
		assertTrue(AppTestSupport.page(RequestApi.PAGE_URL + "dynamics.html").contains("今天的大红袍很香"));
		Bimp.tempSelectBitmap.clear();
	}

	@Test
	public void anEmptyReviewIsRefusedOnThePhone() throws Exception {
		String id = signIn().get("userId").getAsString();
		Intent intent = new Intent().putExtra("productID", "7").putExtra("productType", "1");
		EvaluationActivity review = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();

		// Publishing with no text typed is refused by the phone itself.
		review.findViewById(R.id.publish_button).performClick();

		assertEquals(review.getString(R.string.evaluation_text_not_null), ShadowToast.getTextOfLatestToast());
		ServerState state = AppTestSupport.server().state();
		// The scan holds the state's lock and finds no comment row from this member, so no request
		// was sent.
		synchronized (state) {
			for (JsonObject row : state.table("legacyComments")) {
				assertFalse(row.get("memberID").getAsString().equals(id));
			}
		}
		assertFalse(review.isFinishing());
	}

	@Test
	public void theMakeTeaTabListsMyMachines() throws Exception {
		JsonObject user = signIn();
		// Adds a machine row for this user before Home opens, so the list's first load includes
		// it.
		MachineRows.machineOf(user, "茶台的沏茶器", "chatai6");
		IxbelioApplication.getInstance_2().setParam("currentSession", null);
		AppTestSupport.bindCyberService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		home.findViewById(R.id.home_tab_teamake).performClick();
		// Runs the tasks the tab switch posted so the machine list is attached before the wait.
		shadowOf(Looper.getMainLooper()).idle();
		ListView machines = home.findViewById(R.id.tea_set_list);
		// The wait asks for more than one row, and only row 0's name is checked.
		AppTestSupport.waitFor(() -> machines.getAdapter().getCount() > 1);
		assertEquals("茶台的沏茶器", ((TextView) machines.getAdapter().getView(0, null, machines)
				.findViewById(R.id.tea_set_name)).getText().toString());
	}

	@Test
	public void anEventPublishedFromTheEventsPageShowsOnIt() throws Exception {
		String id = signIn().get("userId").getAsString();
		AppTestSupport.bindCyberService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_discover).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The events entry must be visible on the discover tab before it is tapped.
		assertTrue(home.findViewById(R.id.activity_layout).isShown());
		home.findViewById(R.id.activity_layout).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AppUtils.WEBACTIVITY_ACTIVITY, open.getStringExtra("url"));
		// The events page is opened with the same url and rightText extras that Home put on its
		// intent.
		WebActivity events = web(open.getStringExtra("url"), open.getStringExtra("rightText"));
		// The right-hand menu on the events page starts the publish screen, built from that intent
		// below.
		events.findViewById(R.id.right_menu_tv).performClick();
		PublishedActivityActivity publish = Robolectric.buildActivity(PublishedActivityActivity.class,
				shadowOf(events).getNextStartedActivity()).setup().get();

		publish.findViewById(R.id.activity_address).performClick();
		pickArea(publish);
		type(publish, R.id.activity_theme, "春茶品鉴会");
		type(publish, R.id.contact_way, "13800000000");
		type(publish, R.id.activity_code, "明前");
		type(publish, R.id.detailed_address, "三坊七巷");
		publish.findViewById(R.id.publish_button).performClick();
		AppTestSupport.waitFor(publish::isFinishing);

		// The member's newest event carries the typed topic and the district chosen in the picker.
		JsonObject event = last("legacyActivities", "memberId", id);
		assertEquals("春茶品鉴会", event.get("campaignTopic").getAsString());
		assertEquals("350102", event.get("district").getAsString());
		// The served events page lists the new event.
		assertTrue(AppTestSupport.page(AppUtils.WEBACTIVITY_ACTIVITY).contains("春茶品鉴会"));
	}

	@Test
	public void aTeaHouseAppliedForIsChangedFromItsPage() throws Exception {
		String id = signIn().get("userId").getAsString();
		IxbelioWebView bridge = web(AppUtils.WEBACTIVITY_NEARBY, "").findViewById(R.id.activity_web_content);
		ApplyTeaHouseActivity apply = applyForTeaHouse(bridge);
		AppTestSupport.waitFor(apply::isFinishing);
		assertEquals(apply.getString(R.string.apply_success), ShadowToast.getTextOfLatestToast());
		// The checks at the end read this same JsonObject again, so they pass only if the change
		// is written into this row object.
		JsonObject house = last("legacyTeaHouses", "vipID", id);

		// the page of the application hands it back to change
		bridge.modifyTeaHouse(house.get("id").getAsString(), id, "听雨轩", "林先生", "13900000000", "35", "3501",
				"350102", "乌山路8号", "undefined", "福建省", "福州市", "鼓楼区", "", "");
		ApplyTeaHouseActivity modify = Robolectric.buildActivity(ApplyTeaHouseActivity.class,
				shadowOf((Activity) bridge.getContext()).getNextStartedActivity()).setup().get();
		// Only the name is retyped. The district checked at the end comes from the values the
		// bridge passed in.
		type(modify, R.id.teahouse_name, "听雨茶轩");
		modify.findViewById(R.id.publish_button).performClick();
		AppTestSupport.waitFor(modify::isFinishing);

		assertEquals("听雨茶轩", house.get("name").getAsString());
		assertEquals("350102", house.get("district").getAsString());
	}

	@Test
	public void aTeaHouseApplicationThatFailsSaysSoAndStaysOpen() throws Exception {
		AppTestSupport.server();
		// No member is stored, and that is the condition under which this application fails.
		MyApplication.getInstance_2().setUserInfo(null);
		IxbelioWebView bridge = web(AppUtils.WEBACTIVITY_NEARBY, "").findViewById(R.id.activity_web_content);
		ApplyTeaHouseActivity apply = applyForTeaHouse(bridge);

		AppTestSupport.waitFor(() -> apply.getString(R.string.generic_error).equals(ShadowToast.getTextOfLatestToast()));
		// The most recent dialog must exist and be closed, or this line throws or fails.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void sharingAPageToWeChatClosesTheShareDialog() throws Exception {
		IxbelioWebView bridge = web(AppUtils.WEBACTIVITY_TEA_DETAIL, AppUtils.WEBACTIVITY_RIGHT_SHARE)
				.findViewById(R.id.activity_web_content);
		// Shares a title and the page URL with an empty third argument. The bridge starts the
		// share dialog from its WebActivity.
		bridge.share("一款好茶", AppUtils.WEBACTIVITY_TEA_DETAIL, "");
		Intent open = shadowOf((Activity) bridge.getContext()).getNextStartedActivity();
		ShareDialogActivity share = Robolectric.buildActivity(ShareDialogActivity.class, open).setup().get();

		share.findViewById(R.id.weixin).performClick();

		// The dialog does not close synchronously on the tap. It finishes later, which the wait
		// below observes.
		assertFalse(share.isFinishing());
		AppTestSupport.waitFor(share::isFinishing);
	}

	@Test
	public void scanningMyCardFromTheMyTabOpensMyFriendPage() throws Exception {
		String id = signIn().get("userId").getAsString();
		// The QR picture is taken from the card screen's ImageView, so the scan reads the same
		// code the app draws.
		Bitmap code = ((BitmapDrawable) ((ImageView) Robolectric.buildActivity(MyCardActivity.class).setup().get()
				.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
		AppTestSupport.bindCyberService();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_tab_my).performClick();
		// On the my tab, the right-hand menu starts the scanner that scanned() picks up for home.
		home.findViewById(R.id.right_menu_tv).performClick();
		// the same card from 发现 → 茶友 → 添加 (add_tea_friend.html) → 扫一扫
		WebActivity friends = web(AppUtils.WEBACTIVITY_TEA_FRIEND, "");
		IxbelioWebView view = friends.findViewById(R.id.activity_web_content);
		for (int tap = 0; tap < 2; tap++) {
			// Before each tap, the last loaded URL is reported to the WebViewClient as finished.
			shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
			friends.findViewById(R.id.right_menu_tv).performClick();
		}
		for (Activity host : new Activity[] {home, friends}) {
			Intent page = scanned(host, code);
			assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
			String url = page.getStringExtra("url");
			// Both entry points lead to the same friend page, whose memberID is this member's id.
			assertEquals(RequestApi.PAGE_URL + "tea_friend_details.html?memberID=" + id, url);
			assertTrue(AppTestSupport.page(url).contains("茶友详情"));
		}
		// backing out of the scanner leaves the page open
		friends.findViewById(R.id.right_menu_tv).performClick();
		// A cancelled result with no data is delivered to the friend page, which must stay open.
		shadowOf(friends).receiveResult(shadowOf(friends).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertFalse(friends.isFinishing());
	}

	/** Scans the card's picture from the album in the scanner the host started, and gives what the host opens. */
	private static Intent scanned(Activity host, Bitmap code) throws Exception {
		// The host's next started intent is the scanner, and it is built with that intent so its
		// result can be routed back.
		Intent open = shadowOf(host).getNextStartedActivity();
		MipcaActivityCapture scan = Robolectric.buildActivity(MipcaActivityCapture.class, open).setup().get();
		File file = new File(scan.getCacheDir(), "card.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The scanner's next started intent is its album pick, answered with the card's file URI.
		Intent gallery = shadowOf(scan).getNextStartedActivity();
		shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The scanner's result code and intent are passed to the host the way the system would
		// after it closes.
		shadowOf(host).receiveResult(open, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		// What the host starts in reply to the scan is the page the caller checks.
		return shadowOf(host).getNextStartedActivity();
	}
}
