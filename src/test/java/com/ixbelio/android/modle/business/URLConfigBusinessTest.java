/*
 * Checks that fetching the URL configuration fills the "URLConfig" preferences with the H5 and
 * share page base addresses, each being the configured root plus the app's server path. The stub
 * server is started first, and the fetch finishes asynchronously.
 */
package com.ixbelio.android.modle.business;

import com.ixbelio.android.modle.Configurator;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.framework.a.a.MySharedPreferences;
import com.ixbelio.test.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class URLConfigBusinessTest {

	@Test
	public void theConfigurationPutsTheServersPageAddressesInTheURLConfigStore() throws Exception {
		AppTestSupport.server();
		final Context context = RuntimeEnvironment.getApplication();

		URLConfigBusiness.getInstance().getURLConfig();
		// Only the share key is waited on; the H5 key is asserted straight after, so both must be
		// stored by the same fetch.
		AppTestSupport.waitFor(() -> MySharedPreferences.getInstance(context, "URLConfig").getString("SharePageBaseUrl") != null);

		assertEquals(Configurator.root() + "AppSrv/App2.1.x/", MySharedPreferences.getInstance(context, "URLConfig").getString("H5PageBaseUrl"));
		assertEquals(Configurator.root() + "AppSrv/App2.1.x/", MySharedPreferences.getInstance(context, "URLConfig").getString("SharePageBaseUrl"));
	}
}
