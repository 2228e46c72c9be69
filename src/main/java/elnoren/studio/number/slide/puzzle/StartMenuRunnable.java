/*
 * Runnable posted by the splash screen that opens the menu activity and then finishes the splash,
 * so going back from the menu does not return to it.
 */
package elnoren.studio.number.slide.puzzle;

import android.content.Intent;

class StartMenuRunnable implements Runnable {
    final NumberPuzzleSplashScreenActivity splash;

    StartMenuRunnable(NumberPuzzleSplashScreenActivity splash){
        this.splash=splash;
    }

    @Override
    public void run() {
        Intent intent = new Intent(splash, NumberPuzzleMenuClass.class);
        splash.startActivity(intent);
        splash.finish();
    }
}
