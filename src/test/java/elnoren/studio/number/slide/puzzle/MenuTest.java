/*
 * Checks each button of NumberPuzzleMenuClass by clicking it and reading either the intent the
 * application records as started next or the drawable the button's background came from
 * afterwards. Each test gets a fresh menu through StartTest's splash path, with the sound recorder
 * installed first so the menu's sounds are captured. Settings are read from game_settings only
 * after controller.pause, because the menu writes them when paused.
 */
package elnoren.studio.number.slide.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's jobs, from the menu that the start opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<NumberPuzzleMenuClass> controller;
	private NumberPuzzleMenuClass menu;

	@Before
	public void openMenu() throws Exception {
		StartTest.recordSounds();
		controller = StartTest.startMenu();
		menu = controller.get();
	}

	/**
	 * Returns the next recorded intent, or null if the click started nothing; each call takes one
	 * intent off the queue.
	 */
	private Intent tap(int id) {
		menu.findViewById(id).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Resource id of the drawable the background was inflated from, which tells a button's states
	 * apart.
	 */
	private int background(int id) {
		return shadowOf(menu.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private SharedPreferences settings() {
		return menu.getSharedPreferences("game_settings", Context.MODE_PRIVATE);
	}

	@Test
	public void boardSizeCyclesAndNewGameUsesIt() {
		// The size starts at 3 and cycles 4, 5, 6, 3, so five taps end on 4.
		assertEquals(R.drawable.menu_board_size_3, background(R.id.board_size));
		int[] images = { R.drawable.menu_board_size_4, R.drawable.menu_board_size_5,
				R.drawable.menu_board_size_6, R.drawable.menu_board_size_3, R.drawable.menu_board_size_4 };
		for (int image : images) {
			tap(R.id.board_size);
			assertEquals(image, background(R.id.board_size));
		}
		Intent game = tap(R.id.new_game);
		// The chosen size is stored when the menu pauses, so the preference is read only after
		// pause.
		controller.pause();
		assertEquals(4, settings().getInt("BoardSize", 0));
		assertEquals(NumberPuzzleMain.class.getName(), game.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(NumberPuzzleMain.class, game).setup().get();
		LinearLayout board = main.findViewById(R.id.board);
		// A 4 x 4 board is built as 4 row layouts of 4 tiles each.
		assertEquals(4, board.getChildCount());
		assertEquals(4, ((ViewGroup) board.getChildAt(0)).getChildCount());
	}

	@Test
	public void soundEffectsToggleAndSilenceTaps() {
		assertEquals(R.drawable.menu_sound_fx_on, background(R.id.soundfx));
		tap(R.id.soundfx);
		// The tap that turns sound off still plays a click, and the board size tap after it adds
		// none, so the list holds exactly one sound.
		assertEquals(StartTest.sound(R.raw.click), StartTest.sounds.get(0));
		assertEquals(R.drawable.menu_sound_fx_off, background(R.id.soundfx));
		tap(R.id.board_size);
		controller.pause();
		assertEquals(1, StartTest.sounds.size());
		assertFalse(settings().getBoolean("SoundFX", true));
	}

	@Test
	public void howToPlayShowsRulesAndExitCloses() {
		Intent rules = tap(R.id.howtoplay);
		assertEquals(NumberPuzzleHowtoPlay.class.getName(), rules.getComponent().getClassName());
		Activity howto = Robolectric.buildActivity(NumberPuzzleHowtoPlay.class, rules).setup().get();
		ViewGroup content = howto.findViewById(android.R.id.content);
		// The rules text is the first child of the layout's root view.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(howto.getString(R.string.rules), text.getText().toString());
		tap(R.id.exit_game);
		// Exit finishes the menu itself rather than starting another activity.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void moreAppsOpensStorePage() {
		Intent store = tap(R.id.more_apps);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The developer id in the store query comes from the moreapp string resource.
		assertEquals("https://play.google.com/store/apps/developer?id=" + menu.getString(R.string.moreapp),
				store.getData().toString());
	}

	@Test
	public void bannerGetsItsRequest() {
		// The stub AdView keeps the last request it received, so a non-null value means the menu
		// called loadAd.
		assertNotNull(((AdView) menu.findViewById(R.id.adView)).lastRequest);
	}

	private NumberPuzzlePrivacyPolicyActivity openPrivacy() {
		Intent privacy = tap(R.id.privacy);
		return Robolectric.buildActivity(NumberPuzzlePrivacyPolicyActivity.class, privacy).setup().get();
	}

	@Test
	public void privacyOnlineLoadsHostedPageUntilFinished() {
		NumberPuzzlePrivacyPolicyActivity policy = openPrivacy();
		WebView web = policy.findViewById(R.id.webView1);
		// With a network, the hosted page loads and a dialog shows until onPageFinished dismisses
		// it; a load error is shown as a toast of its description.
		assertEquals("http://privacy.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, "x");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "Page not found", "x");
		assertEquals("Page not found", ShadowToast.getTextOfLatestToast());
		policy.findViewById(R.id.fback).performClick();
		assertTrue(policy.isFinishing());
	}

	@Test
	public void privacyOfflineLoadsBundledPage() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) menu
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the page falls back to the bundled asset and a toast asks for a
		// connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		NumberPuzzlePrivacyPolicyActivity policy = openPrivacy();
		WebView web = policy.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please connect to internet!"));
		// Opening the asset throws if the file is not packaged, so this checks that the fallback
		// page exists.
		policy.getAssets().open("Privacypolicy.html").close();
	}
}
