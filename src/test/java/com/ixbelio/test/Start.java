package com.ixbelio.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.android.ui.activity.SplashActivity;
import com.ixbelio.android.ui.activity.StartPageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): runs the program in its host. It starts the stand-in server, builds the application
 * and StartPageActivity under Robolectric, lets the start chain run (the 1.5 s timer; the first-run intro, whose
 * pages it swipes through and past, or the auto-login of a saved account), follows every activity that a screen
 * starts, and prints the screen it reaches: its activity and the texts shown on it.
 * Run: mvn -B -q verify -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * (the plain test run leaves this class out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGlowEdgeEffect.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The server must be up before the start chain makes its first request.
		AppTestSupport.server();
		Activity screen = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// Each screen runs until it starts another; a screen that starts none within 5 seconds is
		// the one reported.
		for (Intent next = next(screen); next != null; next = next(screen)) {
			// The next screen's class comes from the started intent's component name.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
		}
		List<String> texts = new ArrayList<String>();
		texts(screen.getWindow().getDecorView(), texts);
		StringBuilder out = new StringBuilder("\n==== Teaman reached " + screen.getClass().getName() + "\n");
		for (String text : texts) {
			out.append("  ").append(text).append('\n');
		}
		// The last toast is printed because a start that stops early often only says why in a
		// toast.
		if (ShadowToast.getLatestToast() != null) {
			out.append("  (last toast) ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.println(out);
	}

	/**
	 * Runs the screen as the host would (its timers, the replies of the stand-in; an intro is swiped page by page
	 * and past its last page) until it starts another activity, which it returns; null when it starts none
	 * within 5 seconds.
	 */
	private static Intent next(Activity screen) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The intro is swiped on every turn; past its last page the edge pull lets
			// SplashActivity go on.
			if (screen instanceof SplashActivity) {
				AppTestSupport.swipeLeft(pager(screen.getWindow().getDecorView()));
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/**
	 * Depth-first search of the view tree; gives the first ViewPager found, or null when there is
	 * none.
	 */
	private static ViewPager pager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager found = pager(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the text views on the screen under a view, in the order of the view tree. */
	private static void texts(View view, List<String> out) {
		// Views that are hidden or entirely off-screen are skipped together with their children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
