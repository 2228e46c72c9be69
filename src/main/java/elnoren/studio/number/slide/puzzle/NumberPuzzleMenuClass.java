package elnoren.studio.number.slide.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

/**
 * Main menu. Board size and sound choices are kept in the same preferences file the game screen
 * reads.
 */
public class NumberPuzzleMenuClass extends Activity implements View.OnClickListener {

	/**
	 * Game settings variables
	 */
	private Integer boardSize;
	private Boolean soundFx;

	/**
	 * Audio media player handle
	 */
	private MediaPlayer player;

	/**
	 * Method to change button's background on any user selected value
	 */
	private void updateButtons() {
		final Button bs = findViewById(R.id.board_size);
		// Any value other than 3, 4 or 5 shows the size-6 image.
		if (boardSize == 3) {
			bs.setBackgroundResource(R.drawable.menu_board_size_3);
		} else if (boardSize == 4) {
			bs.setBackgroundResource(R.drawable.menu_board_size_4);
		} else if (boardSize == 5) {
			bs.setBackgroundResource(R.drawable.menu_board_size_5);
		} else
			bs.setBackgroundResource(R.drawable.menu_board_size_6);
		final Button s = findViewById(R.id.soundfx);
		if (soundFx) {
			s.setBackgroundResource(R.drawable.menu_sound_fx_on);
		} else {
			s.setBackgroundResource(R.drawable.menu_sound_fx_off);
		}
	}

	/**
	 * Method to enable full screen mode.
	 */
	private void enableFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Method called onClick of any Buttons of game menu
	 * 
	 * @param v
	 *            View instance
	 */
	@Override
	public void onClick(final View v) {

		// Every menu tap plays the click before its action runs.
		if (soundFx) {
			player = MediaPlayer.create(this, R.raw.click);
			player.setOnCompletionListener(new MenuMusicCompletionListener(
					NumberPuzzleMenuClass.this));
			player.start();
		}

		switch (v.getId()) {
		case R.id.new_game:
			startActivity(new Intent(this, NumberPuzzleMain.class));
			break;
		case R.id.board_size:
			// Cycles 3, 4, 5, 6, then back to 3.
			boardSize++;
			if (boardSize > 6)
				boardSize = 3;
			final Button b = findViewById(R.id.board_size);
			if (boardSize == 3) {
				b.setBackgroundResource(R.drawable.menu_board_size_3);
			} else if (boardSize == 4) {
				b.setBackgroundResource(R.drawable.menu_board_size_4);
			} else if (boardSize == 5) {
				b.setBackgroundResource(R.drawable.menu_board_size_5);
			} else
				b.setBackgroundResource(R.drawable.menu_board_size_6);

			break;
		case R.id.soundfx:
			final Button bsfx = findViewById(R.id.soundfx);
			soundFx = !soundFx;
			if (soundFx) {
				bsfx.setBackgroundResource(R.drawable.menu_sound_fx_on);
			} else {
				bsfx.setBackgroundResource(R.drawable.menu_sound_fx_off);
			}
			break;
		case R.id.howtoplay:
			Intent intent=new Intent(this, NumberPuzzleHowtoPlay.class);
			startActivity(intent);
			break;
		case R.id.more_apps:
			// Any exception from starting the view intent is swallowed, so the tap just does
			// nothing.
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/developer?id="
								+ getResources().getString(R.string.moreapp))));
			} catch (final Exception e) {
			}
			break;
		case R.id.exit_game:
			finish();
			break;
		}

	}

	/**
	 * Overriding onCreate method to set the various settings while first
	 * creation of the game
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableFullscreen();
		setContentView(R.layout.main_menu);

		// read board size and sound settings
		final SharedPreferences settings = getSharedPreferences("game_settings",
				MODE_PRIVATE);
		// Defaults match the ones the game screen uses for the same keys.
		boardSize = settings.getInt("BoardSize", 3);
		soundFx = settings.getBoolean("SoundFX", true);

		// Dynamically setting onClick of all the buttons of menu
		Button b = findViewById(R.id.new_game);
		b.setOnClickListener(this);

		b = findViewById(R.id.board_size);
		b.setOnClickListener(this);

		b = findViewById(R.id.soundfx);
		b.setOnClickListener(this);

		b = findViewById(R.id.howtoplay);
		b.setOnClickListener(this);

		b = findViewById(R.id.more_apps);
		b.setOnClickListener(this);

		b = findViewById(R.id.exit_game);
		b.setOnClickListener(this);

		findViewById(R.id.privacy)
				.setOnClickListener(new PrivacyPolicyClickListener(this));
		updateButtons();
		// Loading banner ad
		AdView mAdView = findViewById(R.id.adView);
		InterstitialAds.loadBanner(mAdView);
	}

	/**
	 * Overriding onDestroy method to be called on exit or closing of app
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/**
	 * Overriding method to store the set values for board size, sound effects
	 * on, in default preference file
	 */
	@Override
	public void onPause() {
		super.onPause();
		final SharedPreferences gamesettings = getSharedPreferences(
				"game_settings", MODE_PRIVATE);
		final SharedPreferences.Editor editor = gamesettings.edit();
		// Written in onPause, which runs before the started game's onCreate reads these keys, so a
		// new game sees the current choice.
		editor.putInt("BoardSize", boardSize);
		editor.putBoolean("SoundFX", soundFx);
		// Commit the edits
		editor.commit();
	}

	/**
	 * Overriding onResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		enableFullscreen();
	}

	/**
	 * On exit, being on default game menu page, storing values for board size
	 * and sound effects in default preference file
	 */
	@Override
	public void onStop() {
		super.onStop();
		final SharedPreferences gamesettings = getSharedPreferences(
				"game_settings", MODE_PRIVATE);
		final SharedPreferences.Editor editor = gamesettings.edit();
		editor.putInt("BoardSize", boardSize);
		editor.putBoolean("SoundFX", soundFx);
		// Commit the edits
		editor.commit();
	}

}
