/*
 * Walks the my tab of a signed-in user. It loads the URL configuration, checks the zone page's
 * address, fetches the page to find the user's nickname and edit call, then calls the web view's
 * bridge methods as the page would. The second half follows an article's author and checks both
 * sides through the following and fans pages that those bridge methods open.
 */
package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.framework.a.a.MySharedPreferences;
import com.google.gson.JsonObject;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.URLConfigBusiness;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TeamanInfoPageActivity;
import com.ixbelio.android.ui.widget.IxbelioWebView;
import com.ixbelio.stub.server.ServerState;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "my" tab: the user's zone page from the H5 base, its link to the profile screen and its 关注 / 粉丝 lists. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	@Test
	public void theMyTabShowsTheUsersZoneWhoseEditLinkOpensTheProfile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppTestSupport.server();
		URLConfigBusiness.getInstance().getURLConfig();
		// The zone address is built from the saved H5 base, so the test waits until the
		// configuration request has stored it in preferences.
		AppTestSupport.waitFor(() -> MySharedPreferences.getInstance(context, "URLConfig").getString("H5PageBaseUrl") != null);
		JsonObject user = AppTestSupport.newUser("zone1234");
		LoginUserInfoMessage info = AppTestSupport.signIn(user);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();

		main.findViewById(R.id.main_tab_my).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.Mypage_web_content) != null);
		IxbelioWebView zone = (IxbelioWebView) main.findViewById(R.id.Mypage_web_content);

		String url = shadowOf(zone).getLastLoadedUrl();
		// The address is the base plus myZoom.jsp with userId, token and the app's version name as
		// query parameters. With user id 7, token t and version 1.0 it ends in
		// myZoom.jsp?userId=7&token=t&version=1.0.
		assertEquals(MySharedPreferences.getInstance(context, "URLConfig").getString("H5PageBaseUrl") + "myZoom.jsp?userId=" + info.getUserId()
				+ "&token=" + info.getToken() + "&version=" + main.getPackageManager()
						.getPackageInfo(main.getPackageName(), 0).versionName, url);
		String page;
		// The \A delimiter makes the whole response one token, so next() returns the full page.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			page = s.next();
		}
		assertTrue(page, page.contains(user.get("nickname").getAsString()));
		assertTrue(page, page.contains("h5CommonWeb.editUserInfo('" + info.getUserId() + "')"));

		// Calling the bridge method directly does what the page's editUserInfo call does; it must
		// start the profile screen.
		zone.editUserInfo("" + info.getUserId());
		assertEquals(TeamanInfoPageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// follow the author of an article (user 13) from its page: my 关注 lists them, and their 粉丝 list me
		ArticleContentPageActivity article = Robolectric.buildActivity(ArticleContentPageActivity.class,
				new Intent(context, ArticleContentPageActivity.class).putExtra("articleId", 3)).setup().get();
		TextView author = (TextView) article.findViewById(R.id.articlecontentpage_author_name);
		// Waiting for the author's name means the article has loaded before the follow button is
		// pressed.
		AppTestSupport.waitFor(() -> author.getText().length() > 0);
		article.findViewById(R.id.articlecontentpage_attention_bt).performClick();
		ServerState state = AppTestSupport.server().state();
		// The follow is done once the server's follows table holds a row for this user.
		AppTestSupport.waitFor(() -> state.find("follows", "userId", info.getUserId()) != null);
		// Attention and Fans start the H5 screen with a Url extra, and each page is fetched. The
		// user's following page must link user 13 through gotoZoom under the author's shown name,
		// and user 13's fans page must hold the user's nickname.
		zone.Attention("" + info.getUserId());
		String following = AppTestSupport.page(shadowOf(main).getNextStartedActivity().getStringExtra("Url"));
		assertTrue(following, following.contains("h5CommonWeb.gotoZoom('13')\">" + author.getText() + "<"));
		zone.Fans("13");
		String fans = AppTestSupport.page(shadowOf(main).getNextStartedActivity().getStringExtra("Url"));
		assertTrue(fans, fans.contains("')\">" + user.get("nickname").getAsString() + "<"));
	}
}
