package com.ixbelio.android.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelio.android.ui.widget.BadgeView;
import com.ixbelio.teaman.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the message centre, chat, group and scan tests share: the discovery tab's entries and the unread badges. */
public final class SocialScreens {

	private SocialScreens() {
	}

	/** The main page the app opens on, showing the discovery tab. */
	public static ActivityController<MainPageActivity> discoveryTab() {
		// setup() runs create, start and resume, so the tab views exist before the click.
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		main.get().findViewById(R.id.main_tab_discovery).performClick();
		// The tab switch posts work to the main looper. Idling runs it, so the discovery entries
		// exist before callers click them.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** What an entry of the discovery tab (e.g. R.id.message_layout) starts. */
	public static Intent fromDiscoveryTab(int entry) {
		ActivityController<MainPageActivity> main = discoveryTab();
		main.get().findViewById(entry).performClick();
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		// The main page is torn down here, so only the returned intent outlives this call. Callers
		// build the target activity from it.
		main.pause().stop().destroy();
		return started;
	}

	/** The number on the unread badge of a view, null when the badge is hidden. */
	public static String badgeOn(View target) {
		// The badge must be a sibling of the target under a ViewGroup parent. A badge anywhere
		// else is not found, and null is returned.
		ViewGroup container = (ViewGroup) target.getParent();
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			if (child instanceof BadgeView && child.getVisibility() == View.VISIBLE) {
				return ((BadgeView) child).getText().toString();
			}
		}
		return null;
	}
}
