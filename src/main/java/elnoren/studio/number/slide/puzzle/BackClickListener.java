/*
 * Click handler that gives a button the same behavior as the system back key on the privacy policy
 * screen.
 */
package elnoren.studio.number.slide.puzzle;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final NumberPuzzlePrivacyPolicyActivity activity;
	BackClickListener(NumberPuzzlePrivacyPolicyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
