package elnoren.studio.number.slide.puzzle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Game screen. The board is a flat array in row-major order: index = row * boardSize + col. The
 * value tileCount marks the empty cell.
 */
public class NumberPuzzleMain extends Activity implements View.OnClickListener {

	/**
	 * Array of buttons(tiles in the puzzle) List of the buttons. This list is
	 * needed because we can dynamically create buttons so, not known number of
	 * buttons at compile time
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();

	/**
	 * Chronometer used to display elapsed game time
	 */
	Chronometer timer;

	private Typeface typeface;

	private int bestTime;
	private int bestMoves;

	private Boolean soundEnabled;

	/**
	 * Audio media player handle
	 */
	private MediaPlayer player;

	// Variables to hold various parameters
	private Integer[] tiles = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
			32, 33, 34, 35, 36 };
	/**
	 * These defaults are overwritten in onCreate. The tiles array holds 36 values, so boardSize
	 * can be at most 6.
	 */
	private Integer boardSize = 5;
	private Integer tileCount = boardSize * boardSize;
	private Integer emptyIndex = 24;
	private Integer emptyRow = 0;
	private Integer emptyCol = 0;
	private Integer verticalDir = 0;
	private Integer horizontalDir = 0;
	private Integer moveCount = 0;

	/**
	 * Game states
	 */
	private Boolean paused = false;
	private Boolean solved = false;
	/**
	 * TextView to display current number of moves
	 */
	private TextView movesText = null;
	/**
	 * Stores the game's pause time, updated onClick of Pause/Continue button
	 */
	private long pausedElapsed = 0;

	/**
	 * Method to convert time in milli seconds to Time format(hh : mm: ss)
	 * returns the Time string in formated way 00:00:00
	 */
	private String formatTime(final int elapsedTime) {

		// Hours wrap at 24. Minutes and seconds are totals reduced mod 60 below, e.g. 3,725,000 ms
		// gives 01:02:05.
		final int hours = (elapsedTime / (1000 * 60 * 60)) % 24;
		final int minutes = elapsedTime / 60000;
		final int seconds = elapsedTime / 1000;
		String returnStr = "";

		if (hours > 0) {
			returnStr += String.format("%02d:", hours);
		}
		returnStr += String.format("%02d:", minutes % 60);
		returnStr += String.format("%02d", seconds % 60);

		return returnStr;
	}

	/**
	 * Method to find movable suggestions/moves for each tile of puzzle Finds
	 * what tiles can take its place to move for a selected tile index
	 */
	private String movableNeighbors(int index, final int moveTo) {
		// Neighbours are packed as two-digit indices, e.g. index 4 on a 3x3 board gives
		// "03050107". Two digits suffice because tileCount is at most 36.
		String neighbors = "";
		final Integer col = index % boardSize;
		final Integer row = index / boardSize;
		Integer i;

		// Returns empty and clears the direction fields when the tap is on the empty cell itself,
		// so that canMove refuses it.
		if (index == moveTo) {
			verticalDir = horizontalDir = 0;
			return neighbors;
		} else {
			i = col - 1;
			if (i >= 0) {
				neighbors += String.format("%02d", index - 1);
			}
			i = col + 1;
			if (i < boardSize) {
				neighbors += String.format("%02d", index + 1);
			}
			i = index - boardSize;
			if (i >= 0) {
				neighbors += String.format("%02d", i);
			}
			i = index + boardSize;
			if (i < tileCount) {
				neighbors += String.format("%02d", i);
			}
			// A negative moveTo, as shuffle passes, skips direction updates. Only one direction
			// can become nonzero, because a cell in both the empty row and the empty column is the
			// empty cell, which returned above. This relies on emptyRow and emptyCol matching
			// emptyIndex.
			if (moveTo >= 0) {
				verticalDir = horizontalDir = 0;
				if (emptyCol == moveTo % boardSize) {
					verticalDir = 1;
					if (index > moveTo)
						verticalDir = -1;
				}
				if (emptyRow == moveTo / boardSize) {
					horizontalDir = 1;
					if (index > moveTo)
						horizontalDir = -1;
				}
			}
		}
		return neighbors;
	}

	/**
	 * Method for changing typeface for all the TextViews elements present in
	 * XML layout file
	 */
	private void applyTypeface(View v, Typeface typeface) {
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					applyTypeface(child, typeface);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(typeface);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Get the elapsed time of the game, while paused and resumed, in
	 * milli-seconds
	 * 
	 * @return Elapsed time in milli-seconds
	 */
	private int readTimeMillis() {
		// Parses the chronometer's "MM:SS" or "H:MM:SS" text. Any other shape yields 0.
		int milliseconds = 0;
		final String[] t = timer.getText().toString().split(":");

		if (t.length == 2)
			milliseconds = Integer.parseInt(t[0]) * 60 * 1000
					+ Integer.parseInt(t[1]) * 1000;
		else if (t.length == 3)
			milliseconds = Integer.parseInt(t[0]) * 60 * 60 * 1000
					+ Integer.parseInt(t[1]) * 60 * 1000
					+ Integer.parseInt(t[2]) * 1000;
		return milliseconds;
	}

	/**
	 * Method that actually select the tile for movement checking all the
	 * condition for regular tile to move on EMPTY space Swapping tile's number
	 * with that of EMPTY space
	 */
	private Boolean moveTile(final int toMove) {
		if (!canMove(toMove))
			return false;
		if (verticalDir + horizontalDir == 0) {
			tiles[emptyIndex] = tiles[toMove];
			tiles[toMove] = tileCount;
		} else if (verticalDir < 0) {
			// Java evaluates the left index before the right side changes i. Each step therefore
			// copies the tile one row nearer toMove into the current cell, then marks that cell
			// empty. moveCount rises once per tile shifted.
			for (int i = emptyIndex; i > toMove; moveCount++) {
				tiles[i] = tiles[i -= boardSize];
				tiles[i] = tileCount;
			}
		} else if (verticalDir > 0) {
			for (int i = emptyIndex; i < toMove; moveCount++) {
				tiles[i] = tiles[i += boardSize];
				tiles[i] = tileCount;
			}
		} else if (horizontalDir < 0) {
			for (int i = emptyIndex; i > toMove; moveCount++) {
				tiles[i] = tiles[--i];
				tiles[i] = tileCount;
			}
		} else if (horizontalDir > 0) {
			for (int i = emptyIndex; i < toMove; moveCount++) {
				tiles[i] = tiles[++i];
				tiles[i] = tileCount;
			}
		}

		// Row and column must be recomputed with emptyIndex, because movableNeighbors compares
		// against them on the next tap.
		emptyIndex = toMove;
		emptyCol = emptyIndex % boardSize;
		emptyRow = emptyIndex / boardSize;
		refreshTiles();
		movesText.setText(Integer.toString(moveCount) + " moves");
		solved = isSolved();
		return true;
	}

	/**
	 * Method that check whether selected tile can be moved or not if tile taking
	 * position of EMPTY space satisfies the condition, for regular tile to be
	 * moved at EMPTY space
	 */
	private Boolean canMove(final int selected) {
		// Called with the empty cell as index so that verticalDir and horizontalDir are set as a
		// side effect for moveTile to read.
		final String moves = movableNeighbors(emptyIndex, selected);
		final String test = String.format("%02d", selected);

		for (int i = 0; i < moves.length(); i += 2) {
			if (moves.substring(i, i + 2).equals(test)) {
				return true;
			}
		}

		// A tap anywhere in the empty cell's row or column is accepted, which lets several tiles
		// slide at once.
		return (verticalDir + horizontalDir != 0);
	}

	/**
	 * Method used at end of each game/puzzle allowing user to play more, replay
	 * or exit of game Here checking for best Time and Move score and displaying
	 * it to user
	 */
	private void showGameOverMenu() {
		// set the first row of game buttons to inactive mode
		for (int i = 0; i < boardSize; i++) {
			// Tiles 1 and 2 share ids with the Play Again and Exit buttons added below. Once
			// solved is set, onClick would treat them as menu choices, so the first row's
			// listeners are removed.
			buttons.get(i).setOnClickListener(null);
		}

		// hide the game controls
		findViewById(R.id.pause).setVisibility(View.GONE);
		findViewById(R.id.exit).setVisibility(View.GONE);

		// show PLAY and EXIT menu
		final ViewGroup layout = findViewById(R.id.gamemenus);
		// Dynamically adding PLAY Play Again Button
		Button button = new Button(this);
		button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(R.drawable.menu_play_again);
		// onClick matches ids 1 and 2 only while solved is true.
		button.setId(1);
		button.setOnClickListener(this);
		layout.addView(button);
		// Dynamically adding EXIT Button
		button = new Button(this);
		button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		button.setBackgroundResource(R.drawable.menu_exit);
		button.setId(2);
		button.setOnClickListener(this);
		layout.addView(button);

		// check the time/moves score and display it
		final int newScore = readTimeMillis();
		// Best scores only ever decrease from the stored values, whose defaults are 900000 ms and
		// 500 moves.
		if (newScore < bestTime) {
			bestTime = newScore;
		}
		if (moveCount < bestMoves) {
			bestMoves = moveCount;
		}
		((TextView) findViewById(R.id.scoretime)).setText("Best Time:\n"
				+ formatTime(bestTime));
		((TextView) findViewById(R.id.scoremove)).setText("Best Move:\n"
				+ Integer.toString(bestMoves) + "  moves");

		// Showing interstitial(full)ad to display full screen ad
		InterstitialAds.showInterstitial();
	}

	/**
	 * Method to enable full screen mode.
	 */
	private void enableFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Method to create the game puzzle board when the game is first run, and
	 * every time when game replay option is selected. Here we also create the
	 * tile buttons dynamically according to the board size.
	 */
	private void setupBoard() {
		final RelativeLayout lg = findViewById(R.id.logo);
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Initialize the moves text and time, and start the game timer
		movesText = findViewById(R.id.scoremoves);

		timer = findViewById(R.id.chronometer);
		timer.start();
		// Base set to now so the display starts at 00:00. The null format keeps the default text
		// that readTimeMillis parses.
		timer.setBase(SystemClock.elapsedRealtime());
		timer.setFormat(null);
		pausedElapsed = 0;

		int buttonId = 0;
		// Screen width minus a 48dp margin, split across the columns, e.g. (1080 - 48*3) / 5 = 187
		// px.
		final int buttonWidth = (int) ((dm.widthPixels - 48 * dm.density) / boardSize);

		// Filled once per activity; a restart launches a fresh instance.
		for (int i = 0; i < tileCount; i++) {
			buttons.add(new Button(this));
		}

		for (final Button button : buttons) {
			// define the button
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.width = buttonWidth;
			params.height = buttonWidth;
			button.setText(Integer.toString(tiles[buttonId]));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			button.setTextColor(Color.BLACK);
			button.setGravity(Gravity.CENTER);
			if (tiles[buttonId] < tileCount) {
				button.setBackgroundResource(R.drawable.number_bg);
			} else
				button.setBackgroundResource(R.drawable.empty_bg);
			button.setLayoutParams(params);
			buttonId++;
			// Ids run from 1, so onClick subtracts 1 to get the tile index.
			button.setId(buttonId);
		}

		// hiding logo and shrinking text if screen height is 800 pixels or less
		if (dm.heightPixels <= 800) {
			lg.setVisibility(View.GONE);
			int fs;
			if (dm.heightPixels < 480) {
				fs = 12;
			} else {
				fs = 14;
			}
			((TextView) findViewById(R.id.scoretime)).setTextSize(fs);
			((TextView) findViewById(R.id.scoremoves)).setTextSize(fs);
			((TextView) findViewById(R.id.scoremove)).setTextSize(fs);
			timer.setTextSize(fs);
		}
	}

	/**
	 * Method to finally check whether the player has solved the puzzle and
	 * finished it successfully or not
	 */
	private Boolean isSolved() {
		int i;
		// Integer is unboxed against int here, so values are compared. Solved means every cell
		// holds index+1, with the empty value last.
		for (i = 0; i < tileCount; i++) {
			if (tiles[i] != i + 1) {
				break;
			}
		}
		if (i == tileCount) {
			timer.stop();
			Toast.makeText(this,
					"Congratulations!\nPUZZLE COMPLETED", Toast.LENGTH_LONG)
					.show();

			// Release the player if it's already running
			if (player != null) {
				player.release();
				player = null;
			}
			// Creating a player to play a completion success sound
			if (soundEnabled) {
				player = MediaPlayer.create(this, R.raw.clap);
				player.setOnCompletionListener(new MainMusicCompletionListener(
						NumberPuzzleMain.this));
				player.start();
			}
			return true;
		}
		return false;
	}

	/**
	 * Method to be called from onClickListener to set the game's play in Pause
	 * or Continue mode
	 */
	private void togglePause() {
		final Button pauseButton = findViewById(R.id.pause);

		paused = !paused;
		if (paused) {
			// Stores minus the elapsed time. For example, pausing at 30 s stores -30000, and
			// resuming sets the base to now - 30000 so the display continues at 00:30.
			pausedElapsed = timer.getBase() - SystemClock.elapsedRealtime();
			timer.stop();
			pauseButton.setBackgroundResource(R.drawable.menu_continue);
		} else {

			timer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
			timer.start();

			pauseButton.setBackgroundResource(R.drawable.menu_pause);
		}
	}

	/**
	 * Method to create a new game puzzle in random mode This method is
	 * automatically called whenever a new game puzzle need to be created
	 */
	private void shuffle() {
		// Creating random combinations
		int count, selected, lastselected;

		final Random rnd = new Random(System.currentTimeMillis());
		// Between 100*boardSize and 100*boardSize+199 random moves, e.g. 400 to 599 on a 4x4
		// board.
		final int qty = rnd.nextInt(200) + 100 * boardSize;

		// Only legal slides are applied, starting from the ordered board, so every shuffle stays
		// solvable.
		for (count = lastselected = 0; count < qty; count++) {
			do {
				final String neighbors = movableNeighbors(emptyIndex, -1);
				final int randomInt = rnd.nextInt(neighbors.length() / 2);
				selected = Integer.parseInt(neighbors.substring(randomInt * 2,
						(randomInt * 2) + 2));
			} while (lastselected == selected);// don't select the previously
												// selected index

			// Move the selected tile into the empty space
			tiles[emptyIndex] = tiles[selected];
			tiles[selected] = tileCount;
			// Update the empty space to appear where the selected tile moved
			emptyIndex = selected;
			lastselected = selected;
		}

		// Syncs row and column with the final emptyIndex for the first canMove.
		emptyCol = emptyIndex % boardSize;
		emptyRow = emptyIndex / boardSize;
		return;
	}

	/**
	 * Method to refresh tiles and display (number and background)
	 */
	private void refreshTiles() {
		for (int i = 0; i < tileCount; i++) {
			buttons.get(i).setText(Integer.toString(tiles[i]));
			if (tiles[i] < tileCount) {
				buttons.get(i).setBackgroundResource(R.drawable.number_bg);
			} else {
				buttons.get(i).setBackgroundResource(R.drawable.empty_bg);
			}
		}
	}

	/**
	 * Method to start the game run all over again This method is implemented
	 * due to requirements of game replay functionality
	 */
	public void restartGame() {
		// To restart game run we will just finish/close the current instance of
		// game/activity and start
		// a new one
		Intent irestart = getIntent();
		// Relaunches with the same intent, so the new instance re-reads settings and reshuffles.
		finish();
		startActivity(irestart);
	}

	/**
	 * On backpressed, closing the current game run and showing an
	 * interstitial ad
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		InterstitialAds.showInterstitial();
	}

	/**
	 * Buttons OnClick action Overridden method calls fuctions to respond when
	 * selected button by user.
	 */
	@Override
	public void onClick(final View v) {
		// game solved, check menu buttons
		if (solved) {
			// play again, reset game
			if (v.getId() == 1) {
				restartGame();
				// exit
			} else if (v.getId() == 2) {
				onBackPressed();
			}
		} // game pause/continue button
		else if (v.getId() == R.id.pause)
			togglePause();
		// game exit button
		else if (v.getId() == R.id.exit)
			onBackPressed();
		// button clicked is not game status button, (is a tile)
		else {
			if (paused)
				return;// not if paused
			// Tile ids are one-based.
			final Boolean moved = moveTile(v.getId() - 1);
			if (soundEnabled) {
				// Play tile moving sound if the condition satisfies
				if (moved) {
					player = MediaPlayer.create(this, R.raw.click);
				} else {
					player = MediaPlayer.create(this, R.raw.boing);
				}
				player.setOnCompletionListener(new MainSoundCompletionListener(
						NumberPuzzleMain.this));
				player.start();
			}
			if (solved)
				showGameOverMenu();
		}
	}

	/**
	 * on Create, this is first run of the game. set the font and dimension
	 * according to device
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enableFullscreen();
		setContentView(R.layout.main_game);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");

		// set Best Time and Best Moves score
		final SharedPreferences settings = getSharedPreferences("game_settings",
				MODE_PRIVATE);
		boardSize = settings.getInt("BoardSize", 3);
		soundEnabled = settings.getBoolean("SoundFX", true);
		bestTime = settings.getInt("GameTimeScore"
				+ Integer.toString(boardSize), 900000);
		bestMoves = settings.getInt("GameMoveScore"
				+ Integer.toString(boardSize), 500);
		// Must follow the boardSize read, since the field initializers assumed 5. The empty cell
		// starts last, as in the solved order.
		tileCount = boardSize * boardSize;
		emptyIndex = tileCount - 1;

		((TextView) findViewById(R.id.scoretime)).setText("Best Time:\n"
				+ formatTime(bestTime));
		((TextView) findViewById(R.id.scoremove)).setText("Best Move:\n"
				+ Integer.toString(bestMoves) + "  moves");

		// Must run before setupBoard, which labels the buttons from tiles.
		shuffle();

		setupBoard();

		final LinearLayout lne = findViewById(R.id.board);
		int buttonId = 0;
		// Rows are filled in index order, so on-screen positions match the row-major indices.
		for (int i = 0; i < boardSize; i++) {
			LinearLayout linLayout = new LinearLayout(this);
			linLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams linLayoutParam2 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			linLayout.setId(i + 1);
			for (int j = 0; j < boardSize; j++) {
				linLayout.addView(buttons.get(buttonId));
				buttons.get(buttonId).setOnClickListener(this);
				buttonId++;
			}
			linLayout.setLayoutParams(linLayoutParam2);
			lne.addView(linLayout);
		}
		findViewById(R.id.pause).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		applyTypeface(findViewById(R.id.gamepuzzle), typeface);
		// Loading banner ad
		AdView mAdView = findViewById(R.id.adView);
		InterstitialAds.loadBanner(mAdView);
		
		// Loading interstitial ad before it can be shown with call to show later.
		InterstitialAds.loadInterstitial(this);
	}

	/**
	 * Method to be called on exit or closing of app
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		final SharedPreferences gamesettings = getSharedPreferences(
				"game_settings", MODE_PRIVATE);
		final SharedPreferences.Editor editor = gamesettings.edit();
		// Scores are stored per board size and written both here and in onStop.
		editor.putInt("GameTimeScore" + Integer.toString(boardSize), bestTime);
		editor.putInt("GameMoveScore" + Integer.toString(boardSize), bestMoves);
		// Commit the edits
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		enableFullscreen();
	}

	@Override
	public void onStop() {
		super.onStop();
		final SharedPreferences gamesettings = getSharedPreferences(
				"game_settings", MODE_PRIVATE);
		final SharedPreferences.Editor editor = gamesettings.edit();
		editor.putInt("GameTimeScore" + Integer.toString(boardSize), bestTime);
		editor.putInt("GameMoveScore" + Integer.toString(boardSize), bestMoves);
		// Commit the edits
		editor.commit();
	}

}
