/*
 * Publishes a short post with two pictures and checks the home feed, and refuses an empty post. It
 * also holds helpers the other editor tests share: picture writes a solid-colour JPEG into the
 * cache dir and returns its path; pickInSheet clicks a named item in the latest dialog; choose
 * answers the selector the page just started; listShows and shows search an adapter's rows for a
 * text. The picture test reads the uploads back from the URLs the feed hands to the viewer to
 * check their size, order and colour.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A short post (茶语): text and pictures chosen in the multi-image selector, published as a multipart post. */
@RunWith(RobolectricTestRunner.class)
public class EditPageChaYuActivityTest {

	/** A picture of this size and colour, as the gallery would hold it. */
	static String picture(Activity activity, String name, int width, int height, int color) throws Exception {
		File file = new File(activity.getCacheDir(), name);
		// ARGB_8888 with eraseColor fills every pixel with the colour, so a pixel sampled anywhere
		// shows it.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG at quality 90 is lossy, so the colour checks later use thresholds, not exact
			// values.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The absolute path is what the selector's result list carries.
		return file.getAbsolutePath();
	}

	/** Clicks the item of this text in the action sheet on screen. */
	static void pickInSheet(String text) {
		// Only the most recent dialog is searched, so the sheet must be the last one shown.
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
		for (int i = 0; i < items.getChildCount(); i++) {
			View item = items.getChildAt(i);
			// Every child of the sheet's content layout is cast to TextView, so a child of another
			// type throws ClassCastException.
			if (text.equals(((TextView) item).getText().toString())) {
				item.performClick();
				return;
			}
		}
		// Failing when no item matches makes a changed label stop the test at once.
		throw new AssertionError("no sheet item " + text);
	}

	/** Answers the multi-image selector the screen has just started with these pictures. */
	static void choose(Activity page, String... paths) {
		// Consumes the next started Intent, so choose must run right after the click that opened
		// the selector and before any other start.
		Intent selector = shadowOf(page).getNextStartedActivity();
		assertEquals(MultiImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
		ArrayList<String> chosen = new ArrayList<String>();
		for (String path : paths) {
			chosen.add(path);
		}
		// RESULT_OK with the paths under EXTRA_RESULT is the selector's answer; the list keeps the
		// order the paths were given in.
		shadowOf(page).receiveResult(selector, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, chosen));
	}

	/** Whether some text on the list's rows (as its adapter makes them) is this text. */
	static boolean listShows(ListView list, String text) {
		// Rows are built fresh from the adapter instead of read from the laid-out list, so rows
		// off screen count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (shows(list.getAdapter().getView(i, null, list), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A depth-first search of the view tree that is true at the first TextView whose whole text
	 * equals the given text; partial matches don't count.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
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
	public void aShortPostWithTwoPicturesHeadsTheHomeFeedWithBothPictures() throws Exception {
		AppTestSupport.configure();
		AppTestSupport.signIn(AppTestSupport.newUser("chayu123"));
		EditPageChaYuActivity page = Robolectric.buildActivity(EditPageChaYuActivity.class).setup().get();
		((EditText) page.findViewById(R.id.weibo_edit)).setText("今天的凤凰单丛，蜜兰香十足");
		// Different sizes and colours let the feed check tell the two uploads apart and see their
		// order.
		String red = picture(page, "red.jpg", 400, 300, Color.rgb(200, 40, 40));
		String green = picture(page, "green.jpg", 300, 500, Color.rgb(40, 160, 60));
		page.findViewById(R.id.addpic_img).performClick();
		pickInSheet(page.getString(R.string.gallrey));
		choose(page, red, green);
		// Two chosen pictures give a grid of two cells.
		assertEquals(2, ((GridView) page.findViewById(R.id.weibo_image_gridview)).getAdapter().getCount());

		page.findViewById(R.id.edit_title_finish).performClick();
		AppTestSupport.waitFor(page::isFinishing);
		assertEquals(page.getString(R.string.teaword_publish_success), ShadowToast.getTextOfLatestToast());

		// Clearing the cached article list makes the main page fetch the feed from the server
		// instead of showing an old copy.
		UserCache.getInstance().clearArticlelistCache();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		ListView feed = (ListView) main.findViewById(R.id.recommend_article_listview);
		AppTestSupport.waitFor(() -> feed.getAdapter().getCount() > 0);
		// Advances the main looper by 500 ms so that work posted after the adapter filled has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View first = feed.getAdapter().getView(0, null, feed);
		assertEquals("今天的凤凰单丛，蜜兰香十足", ((TextView) first.findViewById(R.id.article_content)).getText().toString());
		// The image count shows 2, one for each uploaded picture.
		assertEquals("2", ((TextView) first.findViewById(R.id.article_img_num)).getText().toString());
		first.findViewById(R.id.article_img).performClick();
		Intent show = shadowOf(main).getNextStartedActivity();
		List<String> urls = show.getStringArrayListExtra("imagelist");
		assertEquals(2, urls.size());
		// ImageIO loads each upload from the server URL the feed passed on; the URL order must
		// follow the selection order.
		BufferedImage one = ImageIO.read(new URL(urls.get(0)));
		BufferedImage two = ImageIO.read(new URL(urls.get(1)));
		assertEquals(400, one.getWidth());
		assertEquals(300, two.getWidth());
		// Bits 16 to 23 of the ARGB value are red, sampled at the centre (200,150) of the 400x300
		// picture; above 150 means the red picture comes first.
		assertTrue((one.getRGB(200, 150) >> 16 & 0xff) > 150); // the red one first
		// Bits 8 to 15 are green, sampled at the centre (150,250) of the 300x500 picture.
		assertTrue((two.getRGB(150, 250) >> 8 & 0xff) > 100); // then the green one
	}

	@Test
	public void anEmptyPostIsRefusedAndNothingIsSent() throws Exception {
		// Counting articles first lets the test show that the refused post added none.
		int articles = AppTestSupport.server().state().table("articles").size();
		AppTestSupport.signIn(AppTestSupport.newUser("chayu123"));
		EditPageChaYuActivity page = Robolectric.buildActivity(EditPageChaYuActivity.class).setup().get();
		((EditText) page.findViewById(R.id.weibo_edit)).setText("   ");

		page.findViewById(R.id.edit_title_finish).performClick();
		// Idles for a second instead of waiting on a condition, because nothing should change;
		// this gives any request time to arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("请添加内容或图片", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// The same count as before shows that the blank text was never sent.
		assertEquals(articles, AppTestSupport.server().state().table("articles").size());
	}
}
