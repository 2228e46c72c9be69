/*
 * Click handler on the menu screen that launches the privacy policy activity, with an intent built
 * from the application context.
 */
package elnoren.studio.number.slide.puzzle;

import android.content.Intent;
import android.view.View;

class PrivacyPolicyClickListener implements View.OnClickListener {
	final NumberPuzzleMenuClass menu;
	
	PrivacyPolicyClickListener(NumberPuzzleMenuClass menu){
		this.menu = menu;
	}
	
	@Override
	public void onClick(View v) {
		menu.startActivity(new Intent(menu.getApplicationContext(),NumberPuzzlePrivacyPolicyActivity.class));
	}
}
