/*
 * Opens the scan screen as the discovery tab would, then hands it a picture file as if it had been
 * chosen from the gallery. A picture of the user's own QR code must start H5PageActivity on that
 * user's zone page and finish the scan screen. A plain coloured picture must start nothing and
 * show "扫描失败". The scan helper writes the bitmap to a PNG file, taps the gallery button, checks
 * the GET_CONTENT intent, and delivers the file's URI back as the result.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The discovery tab's scan: a QR code read from a chosen picture opens the address it holds. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodePageActivityTest {

	/** The scan screen as the discovery tab's title icon opens it, given this picture from the gallery. */
	private static ScanQRCodePageActivity scan(Bitmap picture) throws Exception {
		// Camera permission is granted up front so the scan screen can start with the permission
		// already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		ScanQRCodePageActivity scan = Robolectric.buildActivity(ScanQRCodePageActivity.class,
				SocialScreens.fromDiscoveryTab(R.id.title_img_layout)).setup().get();
		// The picture is written as a PNG file in the activity's cache directory; PNG is lossless,
		// so the quality value of 100 has no effect.
		File file = new File(scan.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		scan.findViewById(R.id.title_right).performClick();
		Intent gallery = shadowOf(scan).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// Delivers the file's URI back to the scan screen as an OK result for the gallery intent,
		// which triggers decoding.
		shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return scan;
	}

	@Test
	public void scanningThePictureOfMyQrCodeOpensMyZone() throws Exception {
		JsonObject me = AppTestSupport.newUser("erweima1");
		AppTestSupport.signIn(me);
		// configure runs after signIn, before the info and QR screens are built.
		AppTestSupport.configure();
		TeamanInfoPageActivity info = Robolectric.buildActivity(TeamanInfoPageActivity.class).setup().get();
		info.findViewById(R.id.myQR_enter_layout).performClick();
		MyQRcodePageActivity card = Robolectric.buildActivity(MyQRcodePageActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// The bitmap is taken from the image view of the user's own QR card, exactly as the card
		// displays it.
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.myRQcode_img)).getDrawable()).getBitmap();

		ScanQRCodePageActivity scan = scan(code);

		Intent zone = shadowOf(scan).getNextStartedActivity();
		assertEquals(H5PageActivity.class.getName(), zone.getComponent().getClassName());
		String url = zone.getStringExtra("Url");
		// The URL also serves as the failure message; for userId 42 it must end with
		// "othersZoom.jsp?userId=42".
		assertTrue(url, url.endsWith("othersZoom.jsp?userId=" + me.get("userId").getAsInt()));
		assertTrue(AppTestSupport.page(url).contains(me.get("nickname").getAsString()));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void aPictureWithoutACodeOpensNothing() throws Exception {
		// A uniformly coloured 200×200 bitmap holds no code to decode.
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 180, 120));

		ScanQRCodePageActivity scan = scan(photo);

		assertNull(shadowOf(scan).getNextStartedActivity());
		assertEquals("扫描失败", ShadowToast.getTextOfLatestToast());
	}
}
