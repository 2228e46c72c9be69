package elnoren.studio.number.slide.puzzle;

/**
 * Bounces activeIndex between 0 and dotsCount-1. For example, 3 dots give 0,1,2,1,0,1,2, and a
 * single dot stays at 0.
 */
class DotsProgressAnimator implements Runnable {
	final DotsProgressBar progressBar;
	
	DotsProgressAnimator(DotsProgressBar progressBar) {
		this.progressBar=progressBar;
	}
	@Override
	public void run() {
		progressBar.activeIndex+=progressBar.step;
    	if(progressBar.activeIndex<0) {
    		progressBar.activeIndex=1;
    		progressBar.step=1;
    	}
    	else if(progressBar.activeIndex>(progressBar.dotsCount-1)) {
    		if(progressBar.dotsCount-2>=0) {
    			progressBar.activeIndex=progressBar.dotsCount-2;
        		progressBar.step=-1;
    			
    		}
    		else {
    			progressBar.activeIndex=0;
        		progressBar.step=1;
    		}
    			
    	}
    	progressBar.invalidate();
    	// Reposts itself every 300 ms, so the loop continues until the runnable is removed from
    	// the handler, which the bar does when it is detached from its window.
    	progressBar.handler.postDelayed(progressBar.animationRunnable,300);
	}
}
