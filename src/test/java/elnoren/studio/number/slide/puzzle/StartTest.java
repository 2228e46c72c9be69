/*
 * Starts the app as the launcher does and provides the helpers the other tests share. launch
 * resolves the launcher activity from the manifest, startGranted answers its permission request
 * and runs its 3 s delay, and startMenu builds the menu from the resulting intent. The static
 * sounds list is filled by a ShadowMediaPlayer info provider that records each data source a
 * player is given, and sound builds the matching source for a raw id. The tests here check the
 * splash itself: its request code, the refusal path, cancelling with back, and the
 * DotsProgressBar's bouncing index and cleanup.
 */
package elnoren.studio.number.slide.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start, as a user starts it: the launcher activity from the manifest. This class is the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The two storage permissions the splash asks for, used when a test grants or refuses them
	 * without a recorded request.
	 */
	static final String[] STORAGE = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	/** Starts the launcher activity that the package manager resolves, not a named class. */
	static ActivityController<Activity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// resolveActivity must find the manifest's launcher; a null result would throw here.
		ActivityInfo info = app.getPackageManager().resolveActivity(main, 0).activityInfo;
		// Setting the class makes the intent name the resolved component explicitly, as a
		// launcher's would.
		main.setClassName(info.packageName, info.name);
		@SuppressWarnings("unchecked")
		Class<Activity> launcher = (Class<Activity>) Class.forName(info.name);
		return Robolectric.buildActivity(launcher, main).setup();
	}

	/** The user grants what the splash asks for, its 3 s pass; returns the intent the splash started then. */
	static Intent startGranted(Activity splash) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		// When the splash asked for nothing, there is no request to answer and only the timer
		// runs.
		if (request != null) {
			shadowOf(app).grantPermissions(request.requestedPermissions);
			// 0 is PERMISSION_GRANTED, one entry for each of the two requested permissions.
			splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { 0, 0 });
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(app).getNextStartedActivity();
		// A permission request appears as an activity start of its own ahead of the splash's, so
		// it is skipped to return the splash's intent.
		if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()))
			next = shadowOf(app).getNextStartedActivity();
		return next;
	}

	/** The menu as the start opens it. */
	static ActivityController<NumberPuzzleMenuClass> startMenu() throws Exception {
		Intent menu = startGranted(launch().get());
		return Robolectric.buildActivity(NumberPuzzleMenuClass.class, menu).setup();
	}

	/** Sounds of the media players created since the last call; the host knows every sound. */
	static final List<DataSource> sounds = new ArrayList<>();

	static void recordSounds() {
		sounds.clear();
		// Each media player looks up its data source here, so every player created is recorded;
		// MediaInfo(100, 0) gives a 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sounds.add(source);
			return new ShadowMediaPlayer.MediaInfo(100, 0);
		});
	}

	static DataSource sound(int raw) {
		Application app = RuntimeEnvironment.getApplication();
		// Builds the android.resource URI of a raw id in the same form as a recorded source, for
		// equality checks against sounds.
		return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + raw));
	}

	@Test
	public void startOpensMenuAfterSplash() throws Exception {
		Activity splash = launch().get();
		// 201 is the request code the splash uses; the refusal test sends the same code back.
		assertEquals(201, shadowOf(splash).getLastRequestedPermission().requestCode);
		Intent next = startGranted(splash);
		assertTrue(splash.isFinishing());
		Activity front = Robolectric.buildActivity(NumberPuzzleMenuClass.class, next).setup().get();
		System.out.println("Activity in front: " + front.getClass().getName());
		assertEquals(NumberPuzzleMenuClass.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void refusedPermissionsToastAndCloseSplash() throws Exception {
		Activity splash = launch().get();
		// -1 is PERMISSION_DENIED for both; the splash must show a toast and finish.
		splash.onRequestPermissionsResult(201, STORAGE, new int[] { -1, -1 });
		assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringSplashCancelsMenu() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		Activity splash = launch().get();
		// Back is pressed before the 3 s delay ends, and idling 5 s, past that delay, must still
		// start nothing.
		splash.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void dotsBounceBetweenEnds() {
		Activity splash = Robolectric.buildActivity(NumberPuzzleSplashScreenActivity.class).setup().get();
		// With three dots the index goes 0, 1, 2, then back to 1, 0 and up again, one step per 300
		// ms; a single dot stays at 0.
		assertEquals("0,1,2,1,0,1", bounce(splash, 3));
		assertEquals("0,0,0", bounce(splash, 1));
	}

	@Test
	public void dotsStopWhenSplashCloses() throws Exception {
		ActivityController<Activity> splash = launch();
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.get().findViewById(android.R.id.content)).getChildAt(0);
		// The bar is the second child of the splash layout.
		DotsProgressBar bar = (DotsProgressBar) layout.getChildAt(1);
		startGranted(splash.get());
		splash.pause().stop().destroy();
		// After destroy no animation step is left posted on the bar's handler.
		assertFalse(bar.handler.hasCallbacks(bar.animationRunnable));
	}

	private static String bounce(Activity context, int dots) {
		DotsProgressBar bar = new DotsProgressBar(context);
		bar.setDotsCount(dots);
		StringBuilder seen = new StringBuilder();
		// Step 0 reads the index before any time passes and each later step advances 300 ms first,
		// giving six samples for several dots and three for one.
		for (int step = 0; step < (dots == 1 ? 3 : 6); step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step == 0 ? 0 : 300));
			seen.append(step == 0 ? "" : ",").append(bar.activeIndex);
		}
		// Removes the pending step so the animation does not keep posting once the bar is no
		// longer checked.
		bar.handler.removeCallbacks(bar.animationRunnable);
		return seen.toString();
	}
}
