package com.ixbelio.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.android.volley.RequestQueue;
import com.ixbelio.android.MyApplication;
import com.zenrodor.aloha.framework.network.RequestManager;

import java.lang.reflect.Field;

/**
 * The program's application as the host runs it (named in robolectric.properties): before MyApplication starts,
 * it does the installer's part that Robolectric leaves out, signing the installed package (CyberApplication.init
 * reads the signature, as it would on a device). Each test is a new process: the old version's request queue, kept
 * in a static field, is stopped and dropped, so a reply that a finished test never took holds up no later request.
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		PackageInfo installed = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
		// Set only when the package has no signature, so one already given is kept.
		if (installed.signatures == null) {
			installed.signatures = new Signature[] { new Signature("308201a2") };
		}
		try {
			// The field names must match RequestManager's static fields; a rename makes this throw
			// and stop the start.
			Field queue = RequestManager.class.getDeclaredField("mRequestQueue");
			Field images = RequestManager.class.getDeclaredField("mImageLoader");
			queue.setAccessible(true);
			images.setAccessible(true);
			// Stopped before it is dropped, so its threads no longer take requests.
			if (queue.get(null) != null) {
				((RequestQueue) queue.get(null)).stop();
			}
			queue.set(null, null);
			images.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Runs after the signature is set, because CyberApplication.init reads it during this
		// call.
		super.onCreate();
	}
}
