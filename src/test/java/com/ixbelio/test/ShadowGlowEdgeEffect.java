package com.ixbelio.test;

import android.widget.EdgeEffect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEdgeEffect;

/**
 * The host's over-scroll edge as a device has it. Robolectric's own shadow switches the edge effect off, so a pull
 * past the last page of a ViewPager leaves its edge "finished" and SplashActivity never sees the user swipe past its
 * last page; this one gives the edge the glow behaviour, so the pull is seen as on a device.
 */
@Implements(EdgeEffect.class)
public class ShadowGlowEdgeEffect extends ShadowEdgeEffect {

	/** EdgeEffect.TYPE_GLOW */
	private static final int TYPE_GLOW = 0;

	@Override
	@Implementation
	protected int getCurrentEdgeEffectBehavior() {
		// Always glow, so a pull past the last page is seen instead of being left finished.
		return TYPE_GLOW;
	}
}
