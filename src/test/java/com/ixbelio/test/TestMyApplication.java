package com.ixbelio.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.ixbelio.android.MyApplication;

/**
 * The program's application as the host runs it (named in robolectric.properties): before MyApplication starts,
 * it does the installer's part that Robolectric leaves out, signing the installed package (CyberApplication.init
 * reads the signature, as it would on a device).
 */
public class TestMyApplication extends MyApplication {

	@Override
	public void onCreate() {
		PackageInfo installed = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
		if (installed.signatures == null) {
			installed.signatures = new Signature[] { new Signature("308201a2") };
		}
		super.onCreate();
	}
}
