package com.zenrodor.ixbelio.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.widget.PickerView;
import com.zenrodor.ixbelio.bean.UserInfoMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The old version's screens that post to the stand-in (com.zenrodor): profile, area picker, posts, reviews. */
@RunWith(RobolectricTestRunner.class)
public class OldAppPublishTest {

	/** A fresh member of the stand-in, signed in as the old login keeps it. */
	private static JsonObject signIn() throws Exception {
		JsonObject user = AppTestSupport.newUser("oolong88");
		UserInfoMessage member = new UserInfoMessage();
		member.setMEMBER_ID(user.get("userId").getAsString());
		member.setPHONE(user.get("phone").getAsString());
		MyApplication.getInstance_2().setUserInfo(member);
		return user;
	}

	private static List<JsonObject> rows(String table) throws Exception {
		return AppTestSupport.server().state().table(table);
	}

	private static CityDialogActivity areaPicker(Intent intent) throws Exception {
		AppTestSupport.bindCyberService();
		CityDialogActivity dialog = Robolectric.buildActivity(CityDialogActivity.class, intent).setup().get();
		PickerView areas = dialog.findViewById(R.id.area_picker);
		AppTestSupport.waitFor(() -> !areas.getCode().isEmpty());
		return dialog;
	}

	@Test
	public void theAreaPickerListsTheCitiesOfTheChosenProvince() throws Exception {
		CityDialogActivity dialog = areaPicker(new Intent());

		PickerView provinces = dialog.findViewById(R.id.picker);
		PickerView cities = dialog.findViewById(R.id.city_picker);
		assertEquals("福建省", provinces.getName());
		assertArrayEquals(new String[] {"福州市", "南平市"}, cities.getDisplayedValues());
	}

	@Test
	public void anEditedNicknameAndAreaReadBackFromTheStandIn() throws Exception {
		JsonObject user = signIn();
		String id = user.get("userId").getAsString();
		Intent open = new Intent().putExtra("userid", id).putExtra("imgUrlPre", "");
		AppTestSupport.bindCyberService();
		EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
		EditText name = edit.findViewById(R.id.user_name);
		AppTestSupport.waitFor(() -> user.get("nickname").getAsString().equals(name.getText().toString()));

		// the area through the picker
		edit.findViewById(R.id.activity_address).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(CityDialogActivity.class.getName(), pick.getComponent().getClassName());
		CityDialogActivity dialog = areaPicker(pick);
		dialog.findViewById(R.id.btn_ok).performClick();
		shadowOf(edit).receiveResult(pick, 0, shadowOf(dialog).getResultIntent());

		name.setText("龙井客");
		((EditText) edit.findViewById(R.id.email)).setText("longjing@example.com");
		edit.findViewById(R.id.publish_button).performClick();
		AppTestSupport.waitFor(edit::isFinishing);

		// the profile page's query gives them back
		JsonObject me = JsonParser.parseString(AppTestSupport.page(RequestApi.BASE_URL
				+ "rest/myBusiness/queryMyMessage?memberID=" + id)).getAsJsonObject()
				.getAsJsonArray("message").get(0).getAsJsonObject();
		assertEquals("龙井客", me.get("VIP_NICKNAME").getAsString());
		assertEquals("35", me.get("PROVINCE").getAsString());
		assertEquals("3501", me.get("CITY").getAsString());
		assertEquals("350102", me.get("DISTRICT").getAsString());
		EditUserInfoActivity again = Robolectric.buildActivity(EditUserInfoActivity.class, open).setup().get();
		EditText shown = again.findViewById(R.id.user_name);
		AppTestSupport.waitFor(() -> "龙井客".equals(shown.getText().toString()));
	}

	@Test
	public void aPostWithOnePictureReachesTheStandInWithItsPicture() throws Exception {
		String id = signIn().get("userId").getAsString();
		Bimp.tempSelectBitmap.clear();
		ImageItem picture = new ImageItem();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		picture.setBitmap(bitmap);
		Bimp.tempSelectBitmap.add(picture);

		PublishedDynamicActivity publish = Robolectric.buildActivity(PublishedDynamicActivity.class).setup().get();
		((EditText) publish.findViewById(R.id.content_et)).setText("今天的大红袍很香");
		publish.findViewById(R.id.publish_button).performClick();
		AppTestSupport.waitFor(() -> publish.getString(R.string.publish_activity_success).equals(ShadowToast.getTextOfLatestToast()));

		JsonObject post = null;
		synchronized (AppTestSupport.server().state()) {
			for (JsonObject row : rows("legacyDynamics")) {
				if (row.get("MEMBER_ID").getAsString().equals(id)) {
					post = row;
				}
			}
		}
		assertEquals("今天的大红袍很香", post.get("DYNAMIC_TEXT_CONTENT").getAsString());
		JsonArray pictures = post.getAsJsonArray("pictures");
		assertEquals(1, pictures.size());
		assertFalse(AppTestSupport.page(pictures.get(0).getAsString()).isEmpty());
		assertTrue(AppTestSupport.page(RequestApi.PAGE_URL + "dynamics.html").contains("今天的大红袍很香"));
		Bimp.tempSelectBitmap.clear();
	}

	@Test
	public void anEmptyReviewIsRefusedOnThePhone() throws Exception {
		String id = signIn().get("userId").getAsString();
		Intent intent = new Intent().putExtra("productID", "7").putExtra("productType", "1");
		EvaluationActivity review = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();

		review.findViewById(R.id.publish_button).performClick();

		assertEquals(review.getString(R.string.evaluation_text_not_null), ShadowToast.getTextOfLatestToast());
		ServerState state = AppTestSupport.server().state();
		synchronized (state) {
			for (JsonObject row : state.table("legacyComments")) {
				assertFalse(row.get("memberID").getAsString().equals(id));
			}
		}
		assertFalse(review.isFinishing());
	}
}
