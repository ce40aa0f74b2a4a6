/**
 * Waits about one second, then runs the midlet's destroy hook and tells the platform the midlet
 * has ended.
 */
final class ExitDelayThread extends Thread {

	private HvacCanvas canvas;
	
	ExitDelayThread(HvacCanvas canvas) {
		this.canvas = canvas;
	}
	
	
    public final void run() {
    	canvas.sleepMillis(1000);
		
    	canvas.midlet.destroyApp(false);
		canvas.midlet.notifyDestroyed();	
		
	  }
          

}
