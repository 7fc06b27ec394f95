package com.ixbelio.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.framework.a.a.a_2;
import com.google.gson.JsonObject;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.URLConfigBusiness;
import com.ixbelio.android.ui.activity.MainPageActivity;
import com.ixbelio.android.ui.activity.TeamanInfoPageActivity;
import com.ixbelio.android.ui.widget.IxbelioWebView;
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

/** The "my" tab: the user's zone page from the H5 base, and its link to the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

	@Test
	public void theMyTabShowsTheUsersZoneWhoseEditLinkOpensTheProfile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppTestSupport.server();
		URLConfigBusiness.getInstance().getURLConfig();
		AppTestSupport.waitFor(() -> a_2.a(context, "URLConfig").a("H5PageBaseUrl") != null);
		JsonObject user = AppTestSupport.newUser("zone1234");
		LoginUserInfoMessage info = AppTestSupport.signIn(user);
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();

		main.findViewById(R.id.main_tab_my).performClick();
		AppTestSupport.waitFor(() -> main.findViewById(R.id.Mypage_web_content) != null);
		IxbelioWebView zone = (IxbelioWebView) main.findViewById(R.id.Mypage_web_content);

		String url = shadowOf(zone).getLastLoadedUrl();
		assertEquals(a_2.a(context, "URLConfig").a("H5PageBaseUrl") + "myZoom.jsp?userId=" + info.getUserId()
				+ "&token=" + info.getToken() + "&version=" + main.getPackageManager()
						.getPackageInfo(main.getPackageName(), 0).versionName, url);
		String page;
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			page = s.next();
		}
		assertTrue(page, page.contains(user.get("nickname").getAsString()));
		assertTrue(page, page.contains("h5CommonWeb.editUserInfo('" + info.getUserId() + "')"));

		zone.editUserInfo("" + info.getUserId());
		assertEquals(TeamanInfoPageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
