/**
 * Keeps the splash up for about 1.5 seconds, then moves the canvas to page 5.
 */
final class SplashDelayThread extends Thread {

	private HvacCanvas canvas;
	
	SplashDelayThread(HvacCanvas canvas) {
		this.canvas = canvas;
	}
	
	
    public final void run() {
    	canvas.sleepMillis(1500);
        canvas.goToPage(5);
	  }
          

}
