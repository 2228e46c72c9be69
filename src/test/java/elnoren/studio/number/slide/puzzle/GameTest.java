/*
 * Drives NumberPuzzleMain the way a player would. Each test stores a board size in the
 * game_settings preferences, goes through StartTest's splash and menu to get the intent the New
 * game button starts, and builds the game from that intent. The board is then read back as Button
 * texts in row layouts, and the empty cell is the tile showing size * size. Time moves only when
 * pass advances the main looper's clock, so the chronometer and the 7 s solve give exact times.
 * Sounds come from StartTest's static list, which openGame clears so that only the game's own
 * sounds are checked.
 */
package elnoren.studio.number.slide.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The game's jobs, in the game that the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<NumberPuzzleMain> controller;
	private NumberPuzzleMain game;
	/**
	 * Side length of the board opened last; tile and tiles use it to split a flat index into row
	 * index / size and column index % size.
	 */
	private int size;

	/**
	 * StartTest.sounds is static and outlives a test, so the recorder is reset and reinstalled
	 * before each one.
	 */
	@Before
	public void recordSounds() {
		StartTest.recordSounds();
	}

	/**
	 * The same preferences file that the menu and the game read, so values written here are what
	 * the next game starts with.
	 */
	private SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("game_settings", Context.MODE_PRIVATE);
	}

	/** Saves the board size, then opens a new game from the menu that the start opens. */
	private void openGame(int boardSize) throws Exception {
		size = boardSize;
		// commit writes synchronously, so the size is stored before the menu is started.
		settings().edit().putInt("BoardSize", boardSize).commit();
		ActivityController<NumberPuzzleMenuClass> menu = StartTest.startMenu();
		menu.get().findViewById(R.id.new_game).performClick();
		// The menu's onPause is where MenuTest shows it saves its settings, so it runs before the
		// game is built from the recorded intent.
		menu.pause();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(NumberPuzzleMain.class, intent).setup();
		game = controller.get();
		// The host leaves its window GONE, where a device tells the views that it shows.
		game.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		// Drops the sounds played while starting, so a test's first recorded sound is one its own
		// taps caused.
		StartTest.sounds.clear();
	}

	private Button tile(int index) {
		ViewGroup board = game.findViewById(R.id.board);
		// Rows are the board's children and tiles are each row's children; for example, on a 4 x 4
		// board index 6 is row 1, column 2.
		return (Button) ((ViewGroup) board.getChildAt(index / size)).getChildAt(index % size);
	}

	private int[] tiles() {
		int[] tiles = new int[size * size];
		for (int i = 0; i < tiles.length; i++)
			tiles[i] = Integer.parseInt(tile(i).getText().toString());
		return tiles;
	}

	private int gap() {
		int[] tiles = tiles();
		for (int i = 0; i < tiles.length; i++)
			if (tiles[i] == size * size)
				return i;
		throw new AssertionError("no empty cell");
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private void pass(int seconds) {
		// Runs every main-looper task due within that time, which advances the chronometer and any
		// delayed callbacks of the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Taps a cell and checks that nothing moved and the boing played. */
	private void tapMovesNothing(int index) {
		int[] before = tiles();
		String moves = text(R.id.scoremoves);
		StartTest.sounds.clear();
		tile(index).performClick();
		assertArrayEquals(before, tiles());
		assertEquals(moves, text(R.id.scoremoves));
		// Only the first sound is compared, so the boing must be the first media player created
		// after the tap.
		assertEquals(StartTest.sound(R.raw.boing), StartTest.sounds.get(0));
	}

	@Test
	public void newBoardIsShuffledWithBestScores() throws Exception {
		// Stored bests of 125000 and 80 must show as 02:05 and 80 moves, so times are kept in
		// milliseconds: 125000 ms is 125 s, which is 2 min 5 s.
		settings().edit().putInt("GameTimeScore4", 125000).putInt("GameMoveScore4", 80).commit();
		openGame(4);
		int[] tiles = tiles();
		int[] sorted = tiles.clone();
		Arrays.sort(sorted);
		int[] ordered = new int[16];
		for (int i = 0; i < 16; i++)
			ordered[i] = i + 1;
		assertArrayEquals(ordered, sorted);
		// Sorting must give 1 to 16 once each while the raw order differs from it, so the deal is
		// a shuffled permutation with no tile lost or repeated.
		assertFalse(Arrays.equals(ordered, tiles));
		assertEquals(R.drawable.empty_bg, shadowOf(tile(gap()).getBackground()).getCreatedFromResId());
		assertEquals("Best Time:\n02:05", text(R.id.scoretime));
		assertEquals("Best Move:\n80  moves", text(R.id.scoremove));
		pass(3);
		assertEquals("00:03", text(R.id.chronometer));
		assertEquals("fonts/roboto.ttf",
				shadowOf(tile(0).getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void tapsSlideTilesInGapsRowOrColumn() throws Exception {
		openGame(4);
		int gap = gap();
		// A neighbour in the gap's row: the cell to the right when the gap is in column 0,
		// otherwise the cell to the left; gap 8 gives 9, gap 6 gives 5.
		int beside = gap % 4 == 0 ? gap + 1 : gap - 1;
		int number = tiles()[beside];
		tile(beside).performClick();
		assertEquals(Integer.toString(number), tile(gap).getText().toString());
		assertEquals("1 moves", text(R.id.scoremoves));
		assertEquals(Arrays.asList(StartTest.sound(R.raw.click)), StartTest.sounds);

		gap = beside;
		// The cell two rows away in the gap's column, below it when the gap is in the top two
		// rows; gap 5 gives 13, gap 14 gives 6.
		int twoAway = gap / 4 < 2 ? gap + 8 : gap - 8;
		int[] before = tiles();
		tile(twoAway).performClick();
		// A tap two cells away slides both tiles between it and the gap, counting two moves, so
		// the count goes from 1 to 3.
		int step = twoAway > gap ? 4 : -4;
		assertEquals(before[gap + step], tiles()[gap]);
		assertEquals(before[twoAway], tiles()[gap + step]);
		assertEquals(16, tiles()[twoAway]);
		assertEquals("3 moves", text(R.id.scoremoves));

		gap = twoAway;
		// One row down and one column right, wrapping: in neither the gap's row nor its column.
		tapMovesNothing((gap + 5) % 16);
	}

	@Test
	public void pauseStopsClockAndBoard() throws Exception {
		openGame(3);
		pass(3);
		Button pause = game.findViewById(R.id.pause);
		// Pausing freezes the chronometer at 00:03 through 10 s of looper time and swaps the
		// button to its continue image; resuming counts on from 00:03, so 2 s more shows 00:05.
		pause.performClick();
		assertEquals(R.drawable.menu_continue, shadowOf(pause.getBackground()).getCreatedFromResId());
		pass(10);
		assertEquals("00:03", text(R.id.chronometer));
		int gap = gap();
		int[] before = tiles();
		// A tile in the gap's row, which would slide while the game runs, must stay put while
		// paused.
		tile(gap % 3 == 0 ? gap + 1 : gap - 1).performClick();
		assertArrayEquals(before, tiles());
		pause.performClick();
		assertEquals(R.drawable.menu_pause, shadowOf(pause.getBackground()).getCreatedFromResId());
		pass(2);
		assertEquals("00:05", text(R.id.chronometer));
	}

	/** Taps that order a 3 x 3 board, one tile beside the gap at a time, found by breadth-first search. */
	private List<Integer> solution() {
		// Each tile of a 3 x 3 board is one digit, with 9 as the gap, so a board is a
		// nine-character string; larger boards cannot be encoded this way.
		StringBuilder start = new StringBuilder();
		for (int t : tiles())
			start.append(t);
		Map<String, String> from = new HashMap<>();
		ArrayDeque<String> queue = new ArrayDeque<>();
		// from maps each board reached to the board it was reached from; the start's null parent
		// ends the walk back.
		from.put(start.toString(), null);
		queue.add(start.toString());
		String goal = "123456789";
		// Breadth-first order makes the first path to the goal a shortest one; if the goal were
		// unreachable the queue would run empty, poll would give null and indexOf would throw.
		while (!from.containsKey(goal)) {
			String board = queue.poll();
			int gap = board.indexOf('9');
			// Cells next to the gap: above, below, and left or right only within the same row,
			// with -1 marking a step off the board; gap 3 has no left neighbour because 3 % 3 is
			// 0.
			for (int t : new int[] { gap - 3, gap + 3, gap % 3 > 0 ? gap - 1 : -1, gap % 3 < 2 ? gap + 1 : -1 }) {
				if (t < 0 || t > 8)
					continue;
				char[] next = board.toCharArray();
				// Sliding a tile into the gap swaps it with the 9.
				next[gap] = next[t];
				next[t] = '9';
				String key = new String(next);
				if (!from.containsKey(key)) {
					from.put(key, board);
					queue.add(key);
				}
			}
		}
		List<Integer> taps = new ArrayList<>();
		// Walking back from the goal, each board's gap position is the cell that was tapped to
		// reach it, since the tapped tile's cell becomes the new gap; inserting at 0 puts the taps
		// back in forward order.
		for (String board = goal; from.get(board) != null; board = from.get(board))
			taps.add(0, board.indexOf('9'));
		return taps;
	}

	/** Solves the board after 7 s; returns the number of moves it took. */
	private int solve() {
		List<Integer> taps = solution();
		// Time passes before the first tap, so the winning time is exactly 7 s: 7000 ms saved and
		// 00:07 shown.
		pass(7);
		for (int t : taps)
			tile(t).performClick();
		return taps.size();
	}

	@Test
	public void solvedBoardStopsClockAndKeepsBestScores() throws Exception {
		openGame(3);
		int shown = InterstitialAd.shown;
		int moves = solve();
		// A win shows one interstitial, counted by the stub's static counter, which is why the
		// count is read before solving.
		assertEquals(shown + 1, InterstitialAd.shown);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations!"));
		assertTrue(StartTest.sounds.contains(StartTest.sound(R.raw.clap)));
		// Five more seconds still show 00:07, so the clock stopped at the win.
		pass(5);
		assertEquals("00:07", text(R.id.chronometer));
		assertEquals("Best Time:\n00:07", text(R.id.scoretime));
		assertEquals("Best Move:\n" + moves + "  moves", text(R.id.scoremove));
		assertEquals(View.GONE, game.findViewById(R.id.pause).getVisibility());
		assertEquals(View.GONE, game.findViewById(R.id.exit).getVisibility());
		ViewGroup menus = game.findViewById(R.id.gamemenus);
		// After a win the pause and exit buttons are gone, and the third and fourth children of
		// gamemenus carry the play again and exit images.
		assertEquals(R.drawable.menu_play_again, shadowOf(menus.getChildAt(2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.menu_exit, shadowOf(menus.getChildAt(3).getBackground()).getCreatedFromResId());

		controller.pause();
		// 7000 is solve's 7 s in milliseconds, matching the millisecond scale of the 125000 read
		// as 02:05 above.
		assertEquals(7000, settings().getInt("GameTimeScore3", 0));
		assertEquals(moves, settings().getInt("GameMoveScore3", 0));
		// A fresh game reads the bests that the pause saved.
		openGame(3);
		assertEquals("Best Time:\n00:07", text(R.id.scoretime));
		assertEquals("Best Move:\n" + moves + "  moves", text(R.id.scoremove));
	}

	@Test
	public void playAgainRestartsAndExitsShowInterstitial() throws Exception {
		openGame(3);
		solve();
		ViewGroup menus = game.findViewById(R.id.gamemenus);
		menus.getChildAt(2).performClick();
		assertTrue(game.isFinishing());
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// filterEquals compares action, data, type, class and categories but not extras, so play
		// again restarts the same activity.
		assertTrue(again.filterEquals(game.getIntent()));

		openGame(3);
		solve();
		int shown = InterstitialAd.shown;
		((ViewGroup) game.findViewById(R.id.gamemenus)).getChildAt(3).performClick();
		assertTrue(game.isFinishing());
		assertEquals(shown + 1, InterstitialAd.shown);
		openGame(3);
		game.findViewById(R.id.exit).performClick();
		assertTrue(game.isFinishing());
		assertEquals(shown + 2, InterstitialAd.shown);
		openGame(3);
		game.onBackPressed();
		assertTrue(game.isFinishing());
		assertEquals(shown + 3, InterstitialAd.shown);
	}

	@Test
	public void bestTimeDefaultAndTapsAtEdgesOrOnGap() throws Exception {
		openGame(3);
		// With no stored best time for this size, 15:00 is shown.
		assertEquals("Best Time:\n15:00", text(R.id.scoretime));
		// Brings the gap to the start of the second row, then to the end of the first.
		if (gap() / 3 == 0)
			tile(gap() + 3).performClick();
		// With the gap in row 1 or 2, a tap on that row's first cell slides the gap there, to 3 or
		// 6; from 6, a tap on 3 slides it up.
		tile(gap() / 3 * 3).performClick();
		if (gap() == 6)
			tile(3).performClick();
		assertEquals(3, gap());
		// Cell 2 ends the first row and cell 3 starts the second; the indices are adjacent, but
		// the cells share neither a row nor a column, so the wrap must not count as a neighbour.
		tapMovesNothing(2);
		// A tap on 0 moves the gap from 3 up to 0, then a tap on 2 slides both tiles of the first
		// row, leaving the gap at 2.
		tile(0).performClick();
		tile(2).performClick();
		assertEquals(2, gap());
		// The gap itself, right after a move, moves nothing either.
		tapMovesNothing(2);
		tapMovesNothing(3);
		// From the top right corner a tap at the bottom right slides the whole column.
		String moves = text(R.id.scoremoves);
		tile(8).performClick();
		assertEquals(8, gap());
		assertNotEquals(moves, text(R.id.scoremoves));
	}
}
