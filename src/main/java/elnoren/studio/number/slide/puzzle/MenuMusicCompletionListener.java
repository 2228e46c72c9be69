package elnoren.studio.number.slide.puzzle;

import android.media.MediaPlayer;

/**
 * Releases the menu's music player when the track finishes playing, so a finished player must not
 * be restarted.
 */
class MenuMusicCompletionListener implements MediaPlayer.OnCompletionListener { 
	final NumberPuzzleMenuClass menu;
	
	MenuMusicCompletionListener(NumberPuzzleMenuClass menu){
		this.menu=menu;
	}
	
	 @Override 
	 public void onCompletion(MediaPlayer mp) { 
		 mp.release();
	 } 
	}
