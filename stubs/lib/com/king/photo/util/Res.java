/*
 * Stand-in for Res of the com.king.photo picture picker (demo code that no registry serves): the picker looks its
 * resources up by name through the context given at start.
 */
package com.king.photo.util;

import android.content.Context;

public class Res {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}
}
