/*
 * Activity that only inflates the how_to_play layout when created; it keeps no state and handles
 * no input.
 */
package elnoren.studio.number.slide.puzzle;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the rules of the game, opened from the menu's How to play button.
 */
public class NumberPuzzleHowtoPlay extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_play);
	}
}
