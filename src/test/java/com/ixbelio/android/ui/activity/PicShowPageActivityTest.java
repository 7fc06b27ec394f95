/*
 * Signs out, clears the cached article list, and waits for the home feed to load from the server.
 * It then taps the picture of the first article that has three or more pictures. The started
 * intent must carry that article's picture list unchanged, and the viewer built from it must hold
 * one page per picture, starting at the first.
 */
package com.ixbelio.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture viewer, opened from an article's picture in the home feed. */
@RunWith(RobolectricTestRunner.class)
public class PicShowPageActivityTest {

	@Test
	public void thePictureViewerOpensAtThePictureTapped() throws Exception {
		AppTestSupport.server();
		// Signed out with no cached articles, the feed must come from the server rather than from
		// an earlier run's cache.
		UserCache.getInstance().setUserLoginInfo(null);
		UserCache.getInstance().clearArticlelistCache();
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		ListView feed = (ListView) main.findViewById(R.id.recommend_article_listview);
		AppTestSupport.waitFor(() -> feed.getAdapter().getCount() > 0);
		int row = 0;
		// Walks the feed to the first article with at least three pictures.
		while (((ArticleMessage) feed.getAdapter().getItem(row)).getImgNum() < 3) {
			row++;
		}
		ArticleMessage article = (ArticleMessage) feed.getAdapter().getItem(row);

		// Taps the article_img view of that row.
		feed.getAdapter().getView(row, null, feed).findViewById(R.id.article_img).performClick();

		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(PicShowPageActivity.class.getName(), shown.getComponent().getClassName());
		// The intent's "imagelist" must equal the article's own list of picture addresses, in the
		// same order.
		assertEquals(article.getImage(), shown.getStringArrayListExtra("imagelist"));
		PicShowPageActivity viewer = Robolectric.buildActivity(PicShowPageActivity.class, shown).setup().get();
		ViewPager pages = (ViewPager) viewer.findViewById(R.id.picshowpage_viewpager);
		assertEquals(article.getImgNum(), pages.getAdapter().getCount());
		// The viewer opens on page 0, the picture that was tapped.
		assertEquals(0, pages.getCurrentItem());
	}
}
