package elnoren.studio.number.slide.puzzle;

import android.media.MediaPlayer;

/**
 * Completion callback for a sound effect player that releases the player once playback ends,
 * freeing its native resources.
 */
class MainSoundCompletionListener implements MediaPlayer.OnCompletionListener { 
	final NumberPuzzleMain main;
	
	MainSoundCompletionListener(NumberPuzzleMain main){
		this.main=main;
	}
	
	 @Override 
	 public void onCompletion(MediaPlayer mp) { 
		 mp.release();
	 } 
	}
