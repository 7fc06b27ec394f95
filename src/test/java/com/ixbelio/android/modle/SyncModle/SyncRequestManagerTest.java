/*
 * Robolectric tests checking what business callbacks receive. A refused version check must give
 * the server's own description to the failure callback. The status named retn 3 must sign the user
 * out, report please_login_again and store no feedback. Each test waits on the failure field,
 * which both callbacks write.
 */
package com.ixbelio.android.modle.SyncModle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ChkverMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.FeedbackBusiness;
import com.ixbelio.android.modle.business.UpdateBusiness;
import com.ixbelio.teaman.R;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply statuses as SyncRequestManager hands them on. */
@RunWith(RobolectricTestRunner.class)
public class SyncRequestManagerTest {

	private String failure;

	@Test
	public void aRefusalReachesTheCallerWithTheServersDesc() throws Exception {
		AppTestSupport.server();
		UpdateBusiness.getInstance().setOnUpdateVersionCallBack(new UpdateBusiness.OnUpdateVersionCallBack() {
			@Override
			public void onUpdateVersionFailed(String action, String errMsg) {
				failure = errMsg;
			}

			@Override
			public void onUpdateVersionSucceed(String action, ChkverMessage messages) {
				failure = "succeeded";
			}
		});

		UpdateBusiness.getInstance().updateVersion("9", 1);
		// A success writes "succeeded", so the wait ends either way and the assertion shows what
		// happened.
		AppTestSupport.waitFor(() -> failure != null);

		assertEquals("已经是最新的版本", failure);
	}

	@Test
	public void retn3SignsTheUserOut() throws Exception {
		// The row count taken before the request lets the last assertion show that nothing was
		// stored.
		int feedbacks = AppTestSupport.server().state().table("feedbacks").size();
		LoginUserInfoMessage user = new LoginUserInfoMessage();
		user.setUserId(1);
		user.setToken("token-of-an-ended-session");
		// A cached signed-in user lets the sign-out show as the cache turning null.
		UserCache.getInstance().setUserLoginInfo(user);
		FeedbackBusiness.getInstance().setOnFeedbackCallBack(new FeedbackBusiness.OnFeedbackCallBack() {
			@Override
			public void onFeedbackSucceed(String action) {
				failure = "succeeded";
			}

			@Override
			public void onFeedbackFailed(String action, String message) {
				failure = message;
			}
		});

		FeedbackBusiness.getInstance().feedback(1, "茶汤偏苦");
		AppTestSupport.waitFor(() -> failure != null);

		// The expected text comes from the app's resources, not from the server.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login_again), failure);
		assertNull(UserCache.getInstance().getUserLoginInfo());
		assertEquals(feedbacks, AppTestSupport.server().state().table("feedbacks").size());
	}
}
