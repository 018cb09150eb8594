/*
 * Covers the app's start under Robolectric. start() resolves the launcher intent from the package
 * manager and launches the splash screen. openHome() follows the splash to the home screen and
 * waits until its product grid fills. The first test takes the guide path of a fresh install. The
 * second sets isFirst to false, so the splash waits two seconds and then opens the home by itself.
 */
package com.zenmelia.yuetaovip;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.zenmelia.yuetaovip.ui.LoadingActivity;
import com.zenmelia.yuetaovip.ui.MainActivity;
import com.zenmelia.yuetaovip.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the Application named in the manifest, then the manifest's launcher screen
 * as Android opens it, with the shop server replacement running. `mvn test -Dtest=StartTest`.
 */
public class StartTest extends AppTest {

	/** Launches the launcher activity that the manifest names. */
	public static LoadingActivity start() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the launcher is any other activity, so the test opens what Android would open.
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		return launch(LoadingActivity.class, launch);
	}

	/** Opens the home screen the splash started and waits for its products from the server. */
	public static MainActivity openHome(LoadingActivity splash) {
		MainActivity main = follow(splash);
		final GridView grid = (GridView) main.findViewById(R.id.gv_home);
		// The grid is filled from the server asynchronously, so this waits for an adapter with at
		// least one product.
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		System.out.println("home: city " + text(main, R.id.tv_left) + ", " + grid.getAdapter().getCount() + " products");
		return main;
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageOpensTheHome() {
		LoadingActivity splash = start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof YuetaovipApplication);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_loading);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		// This jumps to the last of the three pages. The loop keeps the last child that has a
		// click listener, which is the view that opens the home.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		View last = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				last = pager.getChildAt(i);
			}
		}
		// last stays null if no page has a listener, and the click then throws.
		last.performClick();
		assertTrue(splash.isFinishing());
		MainActivity main = openHome(splash);
		assertFalse(text(main, R.id.tv_left).isEmpty());
	}

	@Test
	public void laterLaunchOpensTheHomeAfterTwoSecondsAndIgnoresBack() {
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "isFirst", false);
		LoadingActivity splash = start();
		// Back is ignored on the splash and must not finish it.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());
		// Idling 1900 ms starts nothing, and 200 ms more finishes the splash, which brackets the 2
		// s delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		openHome(splash);
	}
}
