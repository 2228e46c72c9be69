package elnoren.studio.number.slide.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as a user starts it: the launcher activity from the manifest. This class is the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	static final String[] STORAGE = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	/** Starts the launcher activity that the package manager resolves, not a named class. */
	static ActivityController<Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		main.setClassName(info.packageName, info.name);
		@SuppressWarnings("unchecked")
		Class<Activity> launcher = (Class<Activity>) Class.forName(info.name);
		return Robolectric.buildActivity(launcher, main).setup();
	}

	/** The user grants storage, the splash's 3 s pass; returns the intent the splash started then. */
	static Intent startGranted(Activity splash) {
		assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		splash.onRequestPermissionsResult(201, STORAGE, new int[] { 0, 0 });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Application app = RuntimeEnvironment.getApplication();
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()))
			next = shadowOf(app).getNextStartedActivity();
		return next;
	}

	/** The menu as the start opens it. */
	static ActivityController<NumberPuzzleMenuClass> startMenu() throws Exception {
		Intent menu = startGranted(launch().get());
		return Robolectric.buildActivity(NumberPuzzleMenuClass.class, menu).setup();
	}

	/** Media players created since the last call; the host knows every sound the app plays. */
	static int players;

	static void countPlayers() {
		players = 0;
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			players++;
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	@Test
	public void startOpensMenuAfterSplash() throws Exception {
		Activity splash = launch().get();
		Intent next = startGranted(splash);
		assertTrue(splash.isFinishing());
		Activity front = Robolectric.buildActivity(NumberPuzzleMenuClass.class, next).setup().get();
		System.out.println("Activity in front: " + front.getClass().getName());
		assertEquals(NumberPuzzleMenuClass.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusedPermissionsToastAndCloseSplash() throws Exception {
		Activity splash = launch().get();
		splash.onRequestPermissionsResult(201, STORAGE, new int[] { -1, -1 });
		assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringSplashCancelsMenu() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Activity splash = launch().get();
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void dotsBounceBetweenEnds() {
		Activity splash = Robolectric.buildActivity(NumberPuzzleSplashScreenActivity.class).setup().get();
		assertEquals("0,1,2,1,0,1", bounce(splash, 3));
		assertEquals("0,0,0", bounce(splash, 1));
	}

	private static String bounce(Activity context, int dots) {
		DotsProgressBar bar = new DotsProgressBar(context);
		bar.setDotsCount(dots);
		StringBuilder seen = new StringBuilder();
		for (int step = 0; step < (dots == 1 ? 3 : 6); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 0 ? 0 : 300));
			seen.append(step == 0 ? "" : ",").append(bar.activeIndex);
		}
		bar.handler.removeCallbacks(bar.animationRunnable);
		return seen.toString();
	}
}
